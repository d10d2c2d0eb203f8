// Stand-in for Flutter's text input plugin, its input target, its editing state and the bounds
// finder of its transform; Flutter's Dart side is not here.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.flutter.embedding.engine.systemchannels.TextInputChannel
import kotlin.math.max
import kotlin.math.min

/**
 * Where text input goes: [kind] of this holder, the client [id] and the target [type] (1 none,
 * 2 framework client, 3 virtual display platform view, 4 physical display platform view).
 */
class InputTarget(@JvmField val kind: Int, @JvmField val id: Int, @JvmField val type: Int)

/**
 * The editable text, set from the framework's state. Nothing edits it from the keyboard here, so
 * the plugin that adds or removes itself as its listener is never told of a change.
 */
class ListenableEditingState(state: TextInputChannel.TextEditState?, view: View) : SpannableStringBuilder() {
    init {
        if (state != null) setEditingState(state)
    }

    fun addEditingStateListener(listener: TextInputPlugin) {}

    fun removeEditingStateListener(listener: TextInputPlugin) {}

    fun setEditingState(state: TextInputChannel.TextEditState) {
        // Flutter also applies the selection and composing region; this stub copies only the text.
        replace(0, length, state.text)
    }
}

/** The text input plugin of [mView]. */
class TextInputPlugin(@JvmField val mView: View) {
    @JvmField val mImm: InputMethodManager = mView.context.getSystemService(InputMethodManager::class.java)!!
    @JvmField var inputTarget = InputTarget(2, 0, 1)
    @JvmField var configuration: TextInputChannel.Configuration? = null
    @JvmField var mEditable = ListenableEditingState(null, mView)
    @JvmField var mRestartInputPending = false
    @JvmField var lastClientRect: Rect? = null
    @JvmField var mLastKnownFrameworkTextEditingState: TextInputChannel.TextEditState? = null
    @JvmField var isInputConnectionLocked = true

    /** Clears the input client. */
    fun notifyViewExited() {
        inputTarget = InputTarget(2, 0, 1)
        configuration = null
    }

    /** Takes the configuration's autofill. */
    fun updateAutofillConfigurationIfNeeded(configuration: TextInputChannel.Configuration) {
        // Flutter builds its autofill data here; this stub only logs whether autofill is set.
        Log.d("TextInputPlugin", "autofill " + (configuration.autofill != null))
    }
}

/**
 * Transforms points by the column-major 4x4 [matrix] and widens [bounds] (left, right, top,
 * bottom) to hold them; [isAffine] says the matrix is affine, so w is 1.
 */
class MinMax {
    @JvmField var isAffine = false
    @JvmField var matrix: DoubleArray? = null
    @JvmField var bounds: DoubleArray? = null

    fun inspect(x: Double, y: Double) {
        val m = matrix!!
        val bounds = bounds!!
        val w = if (isAffine) 1.0 else 1.0 / (m[3] * x + m[7] * y + m[15])
        val tx = (m[0] * x + m[4] * y + m[12]) * w
        val ty = (m[1] * x + m[5] * y + m[13]) * w
        bounds[0] = min(bounds[0], tx)
        bounds[1] = max(bounds[1], tx)
        bounds[2] = min(bounds[2], ty)
        bounds[3] = max(bounds[3], ty)
    }
}
