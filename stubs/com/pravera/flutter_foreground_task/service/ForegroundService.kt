// Stand-in for the foreground task plugin's service and its running task; Flutter's Dart side,
// which the task would call, is not here, so the task logs each call.
package com.pravera.flutter_foreground_task.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.util.Log
import app.receiver.MultiplexReceiver

class ForegroundService : Service() {
    private val receiver = MultiplexReceiver(4, this)

    override fun onCreate() {
        super.onCreate()
        task = ForegroundTask()
        val filter = IntentFilter(ACTION_NOTIFICATION_PRESSED)
        filter.addAction(ACTION_BUTTON_PRESSED)
        registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        task?.release()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_NOTIFICATION_PRESSED = "onNotificationPressed"
        const val ACTION_BUTTON_PRESSED = "onNotificationButtonPressed"

        /** The running task. */
        @JvmField
        var task: ForegroundTask? = null
    }
}

class ForegroundTask {
    var isReleased = false
        private set

    fun invokeMethod(method: String, data: Any?) {
        Log.i("ForegroundTask", "$method($data)")
    }

    fun release() {
        isReleased = true
    }
}
