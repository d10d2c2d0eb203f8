/*
 * Robolectric tests that drive MultiplexReceiver through real broadcasts from each class that
 * registers it. They check the result through that class's state, its log lines or a recorded
 * Flutter result. Every broadcast goes through send, which idles the main looper, so delivery has
 * finished before the asserts run.
 */
package app.receiver

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.pravera.flutter_foreground_task.service.ForegroundService
import constraints.BatteryStateTracker
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.urllauncher.WebViewActivity
import measurement.MeasurementFlags
import measurement.MeasurementService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import shutdown.ShutdownHandler
import smsconsent.ConsentListenerHolder
import smsplugin.SmsRetrievalClient
import smsretrieval.SmsListenerHolder

@RunWith(RobolectricTestRunner::class)
class MultiplexReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Records each callback of the fake Flutter result as "success <value>" or "error <code>", in
     * call order.
     */
    private val answers = ArrayList<String>()
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { answers += "success $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += "error $errorCode" }
    }

    /**
     * Robolectric queues broadcasts on the main looper; without idling, the receivers would not
     * yet have run when the asserts read their effects.
     */
    private fun send(intent: Intent) {
        context.sendBroadcast(intent)
        ShadowLooper.idleMainLooper()
    }

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Builds an SMS-retrieved broadcast carrying a Status with the given code; tests add a message
     * or a consent intent on top.
     */
    private fun sms(status: Int) = Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status(status))

    @Test
    fun webViewActivityFinishesOnCloseAction() {
        // A created WebViewActivity must finish when a broadcast with action "close action"
        // arrives.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).create().get()
        send(Intent("close action"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun measurementNoticesRunBatchTasksWhenFlagged() {
        val service = MeasurementService(context)
        service.start()
        // With both flags on, each notice logs its receiver line and then the upload line that
        // onNotice writes for kind 5 or 6.
        send(Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE"))
        send(Intent("com.google.android.gms.measurement.BATCHES_AVAILABLE"))
        // Once both flags are off, the next two notices add no line at all, so the expected list
        // holds one pair per kind.
        service.config.turnedOff += listOf(MeasurementFlags.TRIGGER_NOTIFICATIONS, MeasurementFlags.BATCH_NOTIFICATIONS)
        send(Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE"))
        send(Intent("com.google.android.gms.measurement.BATCHES_AVAILABLE"))
        // Called directly, without registering, to reach the checks for a null intent, an intent
        // with no action and an unknown action, each logging one line.
        val receiver = MultiplexReceiver(service)
        receiver.onReceive(context, null)
        receiver.onReceive(context, Intent())
        receiver.onReceive(context, Intent("unknown"))
        assertEquals(
            listOf(
                "App receiver notified triggers are available", "Uploading triggers",
                "[sgtm] App Receiver notified batches are available", "Uploading batches",
                "App receiver called with null intent", "App receiver called with null action",
                "App receiver called with unknown action"
            ),
            logs(MeasurementService.TAG)
        )
    }

    @Test
    fun smsRetrieverAnswersPendingResultOnce() {
        val client = SmsRetrievalClient(null)
        SmsListenerHolder(client).start(context)
        client.pendingResult = result
        // A success status with a message answers the pending result with the message text, then
        // clears it.
        send(sms(CommonStatusCodes.SUCCESS).putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "code 1234"))
        assertNull(client.pendingResult)
        // Set again because the last answer cleared it; the timeout then answers error 408 and
        // clears it once more.
        client.pendingResult = result
        send(sms(CommonStatusCodes.TIMEOUT))
        assertNull(client.pendingResult)
        assertEquals(listOf("success code 1234", "error 408"), answers)
    }

    @Test
    fun smsConsentStartsIntentForResultOrTimesOut() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val client = SmsRetrievalClient(activity)
        ConsentListenerHolder(client).start(context)
        // No pending result is set yet, and no success line appears: a successful consent
        // broadcast starts the consent intent for result, with request code 2.
        send(sms(CommonStatusCodes.SUCCESS).putExtra("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT", Intent("consent")))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, started.requestCode)
        assertEquals("consent", started.intent.action)
        client.pendingResult = result
        send(sms(CommonStatusCodes.TIMEOUT))
        assertEquals(listOf("error 408"), answers)
        assertNull(client.pendingResult)
    }

    @Test
    fun foregroundServiceRunsCommandsFromItsOwnPackage() {
        Robolectric.buildService(ForegroundService::class.java).create()
        val pressed = Intent(ForegroundService.ACTION_BUTTON_PRESSED).putExtra("intentData", "stop")
        // Intent(pressed) makes a copy, so setting the package here leaves pressed itself without
        // one for the next send.
        send(Intent(pressed).setPackage(context.packageName))
        // Without a package the service logs a refusal that compares null with the app's package,
        // and the task is not called.
        send(pressed)
        assertEquals(listOf("onNotificationButtonPressed(stop)"), logs("ForegroundTask"))
        assertEquals(
            "This intent has not sent from the current package. (null != ${context.packageName})",
            logs("ForegroundService").single()
        )
        // After release, a broadcast that would otherwise be accepted reaches no task, so the task
        // log stays at one line.
        ForegroundService.task!!.release()
        send(Intent(pressed).setPackage(context.packageName))
        assertEquals(1, logs("ForegroundTask").size)
    }

    @Test
    fun constraintTrackersFollowSystemBroadcasts() {
        // One tracker for each kind from 0 to 2; each registers only its own actions, so every
        // broadcast below changes exactly one state.
        val trackers = (0..2).map { BatteryStateTracker(context, it).apply { startTracking() } }
        listOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_BATTERY_LOW, Intent.ACTION_DEVICE_STORAGE_OK).forEach { send(Intent(it)) }
        assertEquals(listOf(true, false, true), trackers.map { it.state })
        listOf("android.os.action.DISCHARGING", Intent.ACTION_BATTERY_OKAY, Intent.ACTION_DEVICE_STORAGE_LOW).forEach { send(Intent(it)) }
        assertEquals(listOf(false, true, false), trackers.map { it.state })
        // Sent straight to the battery-level tracker, this broadcast must leave state at true, the
        // value BATTERY_OKAY set above.
        MultiplexReceiver(5, trackers[1]).onReceive(context, Intent(Intent.ACTION_BATTERY_CHANGED))
        assertEquals(true, trackers[1].state)
    }

    @Test
    fun shutdownBroadcastRunsTheShutdownWork() {
        var runs = 0
        ShutdownHandler { runs++ }.start(context)
        // One shutdown broadcast runs the work exactly once.
        send(Intent(Intent.ACTION_SHUTDOWN))
        assertEquals(1, runs)
    }
}
