// Stand-in for AppCompat's menu (a submenu when it has a parent) and the menu presenter callback.
package androidx.appcompat.view.menu

import android.content.Context

open class MenuBuilder(context: Context, private val parent: MenuBuilder? = null) :
    com.android.internal.view.menu.MenuBuilder(context) {
    override fun getRootMenu(): MenuBuilder = parent?.getRootMenu() ?: this
}

interface MenuPresenter {
    interface Callback {
        fun onCloseMenu(menu: MenuBuilder, closeAll: Boolean)

        fun onOpenSubMenu(menu: MenuBuilder): Boolean
    }
}
