// Stand-in for androidx.core's accessibility view command.
package U

import android.view.View

interface o_2 {
    fun a(view: View): Boolean
}
