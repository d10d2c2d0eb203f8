// Stand-in for androidx.fragment: the fragment manager (L_2) with its launched requests (E) and
// fragment store (c), the request info (H_2: who q, request code r) and the fragment (u_2).
package h0

import android.content.Intent
import android.util.Log
import java.util.ArrayDeque

class H_2(@JvmField val q: String, @JvmField val r: Int)

open class u_2 {
    /** The activity result of a request that this fragment launched. */
    open fun D(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("Fragment", "onActivityResult($requestCode, $resultCode, $data)")
    }
}

class FragmentStore {
    @JvmField
    val active = HashMap<String, u_2>()

    fun s(who: String?) = active[who]
}

class L_2 {
    @JvmField
    val E = ArrayDeque<H_2>()

    @JvmField
    val c = FragmentStore()
}
