// Stand-in for the URL launcher plugin's web view activity: it closes on the "close action"
// broadcast.
package io.flutter.plugins.urllauncher

import android.app.Activity
import android.content.IntentFilter
import android.os.Bundle
import app.receiver.MultiplexReceiver

class WebViewActivity : Activity() {
    private val receiver = MultiplexReceiver(0, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The plugin's activity also loads a WebView; this one doesn't.
        registerReceiver(receiver, IntentFilter("close action"), RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
