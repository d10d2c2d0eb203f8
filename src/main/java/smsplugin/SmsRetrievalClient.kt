/*
 * Shared state for the SMS plugin: the activity that can start consent screens and the Flutter
 * result still owed an answer.
 */
package smsplugin

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

/**
 * The SMS plugin's client: the result that Flutter waits on and the activity it is attached to.
 */
class SmsRetrievalClient(var activity: Activity?) {
    /**
     * Null when no answer is owed; the receivers clear it after answering.
     */
    var pendingResult: MethodChannel.Result? = null
}
