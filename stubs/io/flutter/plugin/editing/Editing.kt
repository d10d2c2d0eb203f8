// Stand-in for Flutter's text input plugin (h_2) and its editing state (e_2); Flutter's Dart side
// is not here.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The editable text, set from the framework's state. Nothing edits it from the keyboard here, so
 * the plugin that adds (a) or removes (e) itself as its listener is never told of a change.
 */
class e_2(state: p5.o_2?, view: View) : SpannableStringBuilder() {
    init {
        if (state != null) f(state)
    }

    fun a(listener: h_2) {}

    fun e(listener: h_2) {}

    fun f(state: p5.o_2) {
        replace(0, length, state.a)
    }
}

/** The text input plugin of view [a]. */
class h_2(@JvmField val a: View) {
    @JvmField val b: InputMethodManager = a.context.getSystemService(InputMethodManager::class.java)!!
    @JvmField var e = B4.i_2(2, 0, 1)
    @JvmField var f: p5.m_2? = null
    @JvmField var h = e_2(null, a)
    @JvmField var i = false
    @JvmField var l: Rect? = null
    @JvmField var n: p5.o_2? = null
    @JvmField var o = true

    /** Clears the input client. */
    fun d() {
        e = B4.i_2(2, 0, 1)
        f = null
    }

    /** Takes the configuration's autofill. */
    fun e(configuration: p5.m_2) {
        Log.d("TextInputPlugin", "autofill " + (configuration.j != null))
    }
}
