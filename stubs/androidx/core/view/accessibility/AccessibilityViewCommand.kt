// Stand-in for androidx.core's accessibility view command, called with the view it acts on.
package androidx.core.view.accessibility

import android.view.View

interface AccessibilityViewCommand {
    /**
     * AndroidX's perform also takes CommandArguments; this stub passes only the view.
     */
    fun perform(view: View): Boolean
}
