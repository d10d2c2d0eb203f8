// Stand-in for androidx.activity's ActivityResult (a_2: result code q, data r) and its callback.
package h

import android.content.Intent

class a_2(@JvmField val q: Int, @JvmField val r: Intent?)

interface b_2 {
    fun c(result: Any?)
}
