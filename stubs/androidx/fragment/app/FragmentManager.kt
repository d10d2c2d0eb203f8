// Stand-in for androidx.fragment: the fragment manager with its launched requests and fragment
// store, the request info (who launched it, its request code) and the fragment.
package androidx.fragment.app

import android.content.Intent
import android.util.Log
import java.util.ArrayDeque

open class Fragment {
    /** The activity result of a request that this fragment launched. */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // AndroidX's Fragment does nothing here; this stub logs the result.
        Log.d("Fragment", "onActivityResult($requestCode, $resultCode, $data)")
    }
}

class FragmentStore {
    @JvmField
    val active = HashMap<String, Fragment>()

    fun findFragmentByWho(who: String?) = active[who]
}

class FragmentManager {
    @JvmField
    val mLaunchedFragments = ArrayDeque<LaunchedFragmentInfo>()

    @JvmField
    val mFragmentStore = FragmentStore()

    class LaunchedFragmentInfo(@JvmField val mWho: String, @JvmField val mRequestCode: Int)
}
