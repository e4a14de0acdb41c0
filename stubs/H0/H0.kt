// Stand-in for a play services API: its client, proxy, callback binder and parcel writer.
package H0

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

class k_2(service: IBinder) : com.google.android.gms.common.internal.a_2(z_2(service))

// Its interface token is its class name.
class z_2(remote: IBinder) : F0.a_2(remote, z_2::class.java.name)

class g_2(kind: Int, callback: M0.e_2) : Binder()

object e_2 {
    fun b(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
