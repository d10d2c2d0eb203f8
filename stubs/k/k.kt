// Stand-in for AppCompat's delegate (q_2: window u, panels V, P has an action bar, b0 destroyed)
// and its panels (p_2: feature id a, menu h, open o).
package k

import android.view.Window

class p_2(@JvmField val a: Int, @JvmField var h: o.l_2?) {
    @JvmField
    var o = true
}

class q_2(@JvmField val u: Window) {
    @JvmField var V: Array<p_2?>? = null
    @JvmField var P = false
    @JvmField var b0 = false

    /** Tells the window callback that an open panel closed. */
    fun k(featureId: Int, panel: p_2?, menu: o.l_2?) {
        if (panel != null && !panel.o) return
        val closed = menu ?: panel?.h ?: return
        if (!b0) u.callback?.onPanelClosed(featureId, closed)
    }

    /** Closes the panel, telling the window callback when [callback] is set. */
    fun m(panel: p_2, callback: Boolean) {
        if (callback) k(panel.a, panel, null)
        panel.o = false
    }
}
