// Stand-in for AppCompat's menu (l_2, a submenu when it has a parent; k() its root menu) and the
// menu presenter callback (w_2).
package o

import android.content.Context
import com.android.internal.view.menu.MenuBuilder

open class l_2(context: Context, private val parent: l_2? = null) : MenuBuilder(context) {
    fun k(): l_2 = parent?.k() ?: this
}

interface w_2 {
    fun b(menu: l_2, closeAll: Boolean)

    fun q(menu: l_2): Boolean
}
