// Stand-in for Material's SwipeDismissBehavior: its swipe direction (c: 0 start to end, 1 end to
// start, 2 any) and whether it may dismiss a view (r).
package com.google.android.material.behavior

import android.view.View

open class SwipeDismissBehavior<V : View> {
    @JvmField
    var c = 2

    open fun r(view: View) = true
}
