// Stand-in for the Linphone SDK's CoreManager, which no registry serves: it holds the running core
// and heals its network.
package org.linphone.core.tools.service

import android.content.Context
import android.util.Log
import org.linphone.core.Core

class CoreManager(val context: Context, val core: Core) {
    init {
        current = this
    }

    fun healNetwork() {
        Log.i("CoreManager", "healNetwork")
        core.isNetworkReachable = true
    }

    companion object {
        private var current: CoreManager? = null

        @JvmStatic
        fun instance(): CoreManager = current!!
    }
}
