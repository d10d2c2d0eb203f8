/*
 * Log tag constants, one holder object per constraint kind.
 */
package constraints

object PowerConnectionTracker {
    const val TAG = "PowerConnectionTracker"
}

object BatteryLevelTracker {
    const val TAG = "BatteryLevelTracker"
}

object StorageLevelTracker {
    const val TAG = "StorageLevelTracker"
}
