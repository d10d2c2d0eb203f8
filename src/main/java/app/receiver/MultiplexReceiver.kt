/*
 * Routes each broadcast to one of several handlers chosen by the integer type fixed at
 * construction, casting the stored target to the class that handler expects. Types 0 to 5 cover
 * closing a web view activity, measurement trigger and batch notifications, two SMS retrieval
 * flows, foreground service commands and charging, battery and storage constraint trackers, and
 * every other type falls through to a shutdown handler. Each target must be the class its type
 * casts to, or the cast throws when a broadcast arrives.
 */
package app.receiver

import measurement.BatchTask
import measurement.MeasurementFlags
import measurement.MeasurementService
import logging.LogProvider
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.I3_2
import com.pravera.flutter_foreground_task.service.ForegroundService
import constraints.BatteryLevelTracker
import constraints.BatteryStateTracker
import constraints.PowerConnectionTracker
import constraints.StorageLevelTracker
import smsretrieval.SmsListenerHolder
import smsconsent.ConsentListenerHolder
import foregroundtask.ServiceCommand
import io.flutter.plugins.urllauncher.WebViewActivity
import shutdown.ShutdownHandler

/**
 * Broadcast receiver shared by several components: [type] selects the handler
 * and [target] is the object that handler works on.
 */
class MultiplexReceiver : BroadcastReceiver {
    /**
     * Chooses the branch in onReceive; any value other than 0 to 5 reaches the shutdown branch.
     */
    @JvmField
    val type: Int

    /**
     * The object the selected branch casts and acts on, so its class has to match the type.
     */
    @JvmField
    var target: Any? = null

    /**
     * Leaves target null, so it is only usable for a type whose branch never reads target before
     * it is set.
     */
    constructor(type: Int) : super() {
        this.type = type
    }

    constructor(type: Int, target: Any?) : super() {
        this.type = type
        this.target = target
    }

    /**
     * Presets type 1, the measurement branch, so the service becomes the target without passing
     * the number.
     */
    constructor(service: MeasurementService) : super() {
        type = 1
        target = service
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (type) {
            0 -> {
                // The web view activity finishes only for the "close action" action; other actions
                // are ignored.
                if ("close action" == intent!!.action) (target as WebViewActivity).finish()
            }

            1 -> {
                val service = target as MeasurementService
                if (intent == null) {
                    val logger = service.logger
                    // The logger is checked before every use in this branch, so each path that
                    // logs repeats the check.
                    MeasurementService.checkInitialized(logger)
                    logger.errorLog.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = service.logger
                        MeasurementService.checkInitialized(logger)
                        logger.errorLog.log("App receiver called with null action")
                    } else {
                        // Only the two measurement actions post work, and only when their flag is
                        // on; any other action is logged as an error.
                        when (action) {
                            "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                                I3_2.b()
                                // The flag gates the task, so with it off the broadcast is dropped
                                // without any log entry.
                                if (service.config.isEnabled(null, MeasurementFlags.TRIGGER_NOTIFICATIONS)) {
                                    val logger = service.logger
                                    MeasurementService.checkInitialized(logger)
                                    logger.verboseLog.log("App receiver notified triggers are available")
                                    val scheduler = service.scheduler
                                    MeasurementService.checkInitialized(scheduler)
                                    // Work is posted to the scheduler instead of running inside
                                    // onReceive, and the first argument to BatchTask differs
                                    // between the two actions, 5 here and 6 below.
                                    scheduler.post(BatchTask(5, service))
                                }
                            }
                            "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                                if (service.config.isEnabled(null, MeasurementFlags.BATCH_NOTIFICATIONS)) {
                                    val logger = service.logger
                                    MeasurementService.checkInitialized(logger)
                                    logger.verboseLog.log("[sgtm] App Receiver notified batches are available")
                                    val scheduler = service.scheduler
                                    MeasurementService.checkInitialized(scheduler)
                                    // This task receives the receiver itself, where the trigger
                                    // case passes the service.
                                    scheduler.post(BatchTask(6, this))
                                }
                            }
                            else -> {
                                val logger = service.logger
                                MeasurementService.checkInitialized(logger)
                                logger.errorLog.log("App receiver called with unknown action")
                            }
                        }
                    }
                }
            }

            2 -> {
                // Type 2 answers a pending SMS retriever request held by the listener's client.
                if (intent != null && intent.action == "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") {
                    val extras = intent.extras
                    // The status extra is read first, because it decides whether a message or a
                    // timeout is reported.
                    val status = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as Status

                    val statusCode = status.statusCode
                    // Status codes other than SUCCESS and TIMEOUT are ignored, which leaves any
                    // pending result waiting.
                    if (statusCode != CommonStatusCodes.SUCCESS) {
                        if (statusCode == CommonStatusCodes.TIMEOUT) {
                            try {
                                val listener = target as SmsListenerHolder
                                val client = listener.client
                                // Completing and then clearing pendingResult means each request is
                                // answered once, so a second broadcast finds null and does
                                // nothing.
                                client.pendingResult?.error("408", "Timeout exception", null)
                                client.pendingResult = null
                            } catch (e: Exception) { }
                        }
                    } else {
                        // On success the message extra is read, and a missing message leaves the
                        // result pending.
                        val received = extras!!.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                        if (received != null) {
                            val listener = target as SmsListenerHolder
                            val message = received as String
                            val client = listener.client
                            client.pendingResult?.success(message)
                            client.pendingResult = null
                        }
                    }
                }
            }

            3 -> {
                // Type 3 runs the same status checks as type 2, but on success it starts a consent
                // screen instead of returning text.
                if (intent != null && intent.action == "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") {
                    val extras = intent.extras
                    val status = extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as Status

                    val statusCode = status.statusCode
                    if (statusCode != CommonStatusCodes.SUCCESS) {
                        if (statusCode == CommonStatusCodes.TIMEOUT) {
                            try {
                                val listener = target as ConsentListenerHolder
                                val client = listener.client
                                client.pendingResult?.error("408", "Timeout exception", null)
                                client.pendingResult = null
                            } catch (e: Exception) { }
                        }
                    } else {
                        // The consent intent is started for result with request code 2 from the
                        // client's activity, and nothing happens if there is no activity or no
                        // intent.
                        extras!!.getParcelable<Intent>("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT")?.let {
                            val listener = target as ConsentListenerHolder
                            listener.client.activity?.startActivityForResult(it, 2)
                        }
                    }
                }
            }
            // Type 4 turns intents aimed at this app into commands for the running foreground
            // task, and any exception is logged instead of thrown.
            4 -> {
                if (intent != null) {
                    try {
                        val intentPackage = intent.getPackage()
                        val packageName = (target as ForegroundService).getPackageName()
                        // An intent whose package is null or another package's name is only
                        // logged, so only intents aimed at this package run a command.
                        if (intentPackage != packageName) {
                            Log.d(
                                "ForegroundService",
                                "This intent has not sent from the current package. (" + intentPackage + " != " + packageName + ")"
                            )
                        } else {
                            val action = intent.action
                            if (action != null) {
                                val intentData = intent.getStringExtra("intentData")
                                // Without a current task, or with a released one, the command is
                                // built or skipped but never invoked.
                                val task = ForegroundService.task
                                if (task != null) {
                                    val command =
                                        ServiceCommand(
                                            task,
                                            action,
                                            intentData,
                                            0
                                        )
                                    if (!task.isReleased) {
                                        command.invoke()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("ForegroundService", e.message, e)
                    }
                }
            }
            // Type 5 feeds one BatteryStateTracker, and its kind chooses which pair of actions
            // maps to true and false.
            5 -> {
                val tracker = target as BatteryStateTracker
                val receivedIntent = intent!!
                when (tracker.kind) {

                    // Kind 0 follows power and charging, and both the connect and charging actions
                    // set true.
                    0 -> {
                        val action = receivedIntent.action
                        if (action != null) {
                            LogProvider.get().debug(PowerConnectionTracker.TAG, "Received $action")
                            when (action) {
                                // Actions outside the listed ones are logged but leave the state
                                // unchanged.
                                Intent.ACTION_POWER_CONNECTED -> tracker.setState(true)
                                Intent.ACTION_POWER_DISCONNECTED -> tracker.setState(false)
                                "android.os.action.CHARGING" -> tracker.setState(true)
                                "android.os.action.DISCHARGING" -> tracker.setState(false)
                            }
                        }
                    }

                    // Kind 1 sets true on battery okay and false on battery low.
                    1 -> {
                        if (receivedIntent.action != null) {
                            LogProvider.get().debug(BatteryLevelTracker.TAG, "Received " + receivedIntent.action)
                            when (receivedIntent.action) {
                                Intent.ACTION_BATTERY_OKAY -> tracker.setState(true)
                                Intent.ACTION_BATTERY_LOW -> tracker.setState(false)
                            }
                        }
                    }

                    else -> {
                        if (receivedIntent.action != null) {
                            LogProvider.get().debug(StorageLevelTracker.TAG, "Received " + receivedIntent.action)
                            when (receivedIntent.action) {
                                Intent.ACTION_DEVICE_STORAGE_OK -> tracker.setState(true)
                                Intent.ACTION_DEVICE_STORAGE_LOW -> tracker.setState(false)
                            }
                        }
                    }
                }
            }
            else -> (target as ShutdownHandler).onBroadcastReceived()
        }
    }
}
