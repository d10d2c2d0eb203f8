/*
 * Flag set where every flag counts as enabled until its name is added to turnedOff.
 */
package measurement

/**
 * The measurement flags: each is on unless its name is in [turnedOff].
 */
class MeasurementFlags {
    val turnedOff = HashSet<String>()

    /**
     * Only the flag name decides the answer.
     */
    fun isEnabled(appId: String?, flag: String) = flag !in turnedOff

    companion object {
        const val TRIGGER_NOTIFICATIONS = "measurement.trigger_notifications"
        const val BATCH_NOTIFICATIONS = "measurement.batch_notifications"
    }
}
