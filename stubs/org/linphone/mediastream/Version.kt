// Stand-in for the Linphone SDK's Version helper, which no registry serves.
package org.linphone.mediastream

import android.os.Build

object Version {
    @JvmStatic
    fun sdkAboveOrEqual(version: Int) = Build.VERSION.SDK_INT >= version
}
