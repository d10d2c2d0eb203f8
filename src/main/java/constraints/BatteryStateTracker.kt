/*
 * Follows one device constraint by registering for the system broadcasts its kind selects, keeping
 * the latest answer in state. The MultiplexReceiver it registers is handed this tracker, and the
 * tests show broadcasts moving state.
 */
package constraints

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.receiver.MultiplexReceiver

/**
 * Tracks one device constraint from system broadcasts: [kind] 0 power connection, 1 battery level,
 * anything else storage level. The state is true when connected, okay or enough storage.
 */
class BatteryStateTracker(private val context: Context, val kind: Int) {
    /**
     * Null until the first matching broadcast or setState call, so readers must treat null as
     * unknown.
     */
    var state: Boolean? = null
        private set

    fun setState(value: Boolean) {
        state = value
    }

    fun startTracking() {
        val actions = when (kind) {
            // Kind 0 listens to both the connect and disconnect actions and the charging and
            // discharging ones.
            0 -> listOf(Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED,
                "android.os.action.CHARGING", "android.os.action.DISCHARGING")
            1 -> listOf(Intent.ACTION_BATTERY_OKAY, Intent.ACTION_BATTERY_LOW)
            else -> listOf(Intent.ACTION_DEVICE_STORAGE_OK, Intent.ACTION_DEVICE_STORAGE_LOW)
        }
        val filter = IntentFilter()
        actions.forEach(filter::addAction)
        // Not exported, so only the system and this app can deliver to it.
        context.registerReceiver(MultiplexReceiver(5, this), filter, Context.RECEIVER_NOT_EXPORTED)
    }
}
