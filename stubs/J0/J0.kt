// Stand-in for a play services call's request.
package J0

import android.os.Parcel
import android.os.Parcelable

class c_2 : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}
}
