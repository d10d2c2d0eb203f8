/*
 * A no-argument function that calls the foreground task's method named by action, passing data,
 * which may be null.
 */
package foregroundtask

import com.pravera.flutter_foreground_task.service.ForegroundTask

/**
 * A notification action for the running foreground task: it hands [action] and [data] to the
 * task. [kind] 0 is the only command.
 */
class ServiceCommand(
    private val task: ForegroundTask,
    private val action: String,
    private val data: String?,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        task.invokeMethod(action, data)
    }
}
