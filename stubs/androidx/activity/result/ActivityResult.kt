// Stand-in for androidx.activity's ActivityResult and its callback.
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)

interface ActivityResultCallback<O> {
    fun onActivityResult(result: O)
}
