/*
 * Singleton logger whose get returns itself and whose debug writes Android debug lines under the
 * given tag.
 */
package logging

import android.util.Log

/**
 * The log that the constraint trackers write to.
 */
object LogProvider {
    fun get() = this

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
