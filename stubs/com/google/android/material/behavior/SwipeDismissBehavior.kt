// Stand-in for Material's SwipeDismissBehavior: its swipe direction (0 start to end, 1 end to
// start, 2 any) and whether it may dismiss a view.
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
    @JvmField
    var swipeDirection = 2

    open fun canSwipeDismissView(view: View) = true
}
