// Stand-in for play services' base client.
package com.google.android.gms.common.internal

import android.os.IInterface

open class a_2(private val service: IInterface) {
    /** The connected service. */
    fun q(): IInterface = service
}
