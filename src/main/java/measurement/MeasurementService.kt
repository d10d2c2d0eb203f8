/*
 * Holds the measurement side's logger, flags and main-thread Handler, and on start registers one
 * MultiplexReceiver for both the trigger and the batch notices. Notices come back through
 * onNotice, which logs an upload line for the kind.
 */
package measurement

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.receiver.MultiplexReceiver

/**
 * The measurement service's app side: its logger, its flags and its scheduler. When it starts it
 * registers the app receiver for the triggers and batches notices.
 */
class MeasurementService(private val context: Context) {
    val logger = Logger()
    val config = MeasurementFlags()
    /**
     * Posts to the main looper, so work scheduled here runs on the main thread.
     */
    val scheduler = Handler(Looper.getMainLooper())

    fun start() {
        val filter = IntentFilter("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")
        filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE")
        // One receiver takes both actions; not exported, so other apps can't send it these
        // notices.
        context.registerReceiver(MultiplexReceiver(this), filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Takes a notice handed on by a BatchTask: 5 triggers, 6 batches available.
     */
    fun onNotice(kind: Int) {
        // Any kind other than 5, not only 6, logs the batches line.
        Log.i(TAG, if (kind == 5) "Uploading triggers" else "Uploading batches")
    }

    /**
     * Writes each message at the priority fixed at construction, under TAG.
     */
    class Channel(private val priority: Int) {
        fun log(message: String) {
            Log.println(priority, TAG, message)
        }
    }

    class Logger {
        val errorLog = Channel(Log.ERROR)
        val verboseLog = Channel(Log.VERBOSE)
    }

    companion object {
        const val TAG = "MeasurementService"

        /**
         * Throws IllegalStateException for null; any non-null value passes.
         */
        fun checkInitialized(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }
    }
}
