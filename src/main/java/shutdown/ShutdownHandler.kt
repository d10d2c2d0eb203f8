/*
 * Registers for the shutdown broadcast on start and runs work whenever onBroadcastReceived is
 * called.
 */
package shutdown

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.receiver.MultiplexReceiver

/**
 * Runs [work] when the device shuts down.
 */
class ShutdownHandler(private val work: Runnable) {
    fun start(context: Context) {
        context.registerReceiver(
            MultiplexReceiver(6, this), IntentFilter(Intent.ACTION_SHUTDOWN), Context.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Runs work on the calling thread; every call runs it again.
     */
    fun onBroadcastReceived() {
        work.run()
    }
}
