/*
 * Runnable that passes kind to MeasurementService.onNotice, taking the service directly or from a
 * MultiplexReceiver's target.
 */
package measurement

import app.receiver.MultiplexReceiver

/**
 * Hands a notice of [kind] to the measurement service, given directly or as the target of the app
 * receiver.
 */
class BatchTask(private val kind: Int, private val target: Any?) : Runnable {
    override fun run() {
        // Any other target fails the cast below with ClassCastException.
        val service = if (target is MultiplexReceiver) target.target else target
        (service as MeasurementService).onNotice(kind)
    }
}
