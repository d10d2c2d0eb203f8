// Stand-in for Play services measurement internals (flag check I3_2, transform bounds B1_2); the
// measurement service is not on this machine.
package com.google.android.gms.internal.measurement

import android.util.Log
import kotlin.math.max
import kotlin.math.min

object I3_2 {
    @JvmStatic
    fun b() {
        Log.v("Measurement", "trigger flags checked")
    }
}

/**
 * Transforms points by the column-major 4x4 matrix [r] and widens [s] (left, right, top, bottom)
 * to hold them; [q] says the matrix is affine, so w is 1.
 */
class B1_2 {
    @JvmField var q = false
    @JvmField var r: DoubleArray? = null
    @JvmField var s: DoubleArray? = null

    fun d(x: Double, y: Double) {
        val m = r!!
        val bounds = s!!
        val w = if (q) 1.0 else 1.0 / (m[3] * x + m[7] * y + m[15])
        val tx = (m[0] * x + m[4] * y + m[12]) * w
        val ty = (m[1] * x + m[5] * y + m[13]) * w
        bounds[0] = min(bounds[0], tx)
        bounds[1] = max(bounds[1], tx)
        bounds[2] = min(bounds[2], ty)
        bounds[3] = max(bounds[3], ty)
    }
}
