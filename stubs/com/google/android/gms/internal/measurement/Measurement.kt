// Stand-in for a Play services measurement internal, the flag check I3_2; the measurement service
// is not on this machine.
package com.google.android.gms.internal.measurement

import android.util.Log

object I3_2 {
    @JvmStatic
    fun b() {
        Log.v("Measurement", "trigger flags checked")
    }
}
