// Stand-in for AppCompat's delegate (its window, panels, whether it has an action bar and whether
// it is destroyed) and its panels (feature id, menu, open).
package androidx.appcompat.app

import android.view.Window
import androidx.appcompat.view.menu.MenuBuilder

class AppCompatDelegateImpl(@JvmField val mWindow: Window) {
    @JvmField var mPanels: Array<PanelFeatureState?>? = null
    @JvmField var mHasActionBar = false
    @JvmField var mDestroyed = false

    /** Tells the window callback that an open panel closed. */
    fun callOnPanelClosed(featureId: Int, panel: PanelFeatureState?, menu: MenuBuilder?) {
        // AppCompat looks a null panel up in mPanels by featureId; this stub does not.
        if (panel != null && !panel.isOpen) return
        val closed = menu ?: panel?.menu ?: return
        if (!mDestroyed) mWindow.callback?.onPanelClosed(featureId, closed)
    }

    /** Closes the panel, telling the window callback when [doCallback] is set. */
    fun closePanel(panel: PanelFeatureState, doCallback: Boolean) {
        if (doCallback) callOnPanelClosed(panel.featureId, panel, null)
        panel.isOpen = false
    }

    class PanelFeatureState(@JvmField val featureId: Int, @JvmField var menu: MenuBuilder?) {
        @JvmField
        var isOpen = true
    }
}
