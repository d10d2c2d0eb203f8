// Stand-in for Play services measurement (the service, its logger and scheduler, the event
// recorder, the logging task); the measurement service is not on this machine, so each action
// writes a log line.
package E2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.TimeUnit

class z_2(@JvmField val a: Int)

class D_2(@JvmField val a: Int)

class a0_2(@JvmField val duration: Long, @JvmField val unit: TimeUnit)

class LogChannel(private val priority: Int) {
    fun log(arg: Any?, message: String) {
        Log.println(priority, "Measurement", "$message: $arg")
    }
}

class MeasurementLogger {
    @JvmField
    val warnLog = LogChannel(Log.WARN)
}

class MeasurementService {
    @JvmField
    val logger = MeasurementLogger()

    companion object {
        @JvmStatic
        fun checkInitialized(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }
    }
}

class Scheduler {
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: Runnable) {
        handler.post(task)
    }
}

class MeasurementClient(@JvmField var service: MeasurementService?) {
    private val scheduler = Scheduler()

    fun scheduler() = scheduler
}

class EventRecorder {
    fun logEvent(origin: String, name: String, params: Bundle?, b: Boolean, c: Boolean, timestamp: Long) {
        Log.i("Measurement", "Logging event: origin=$origin, name=$name, params=$params")
    }
}

class LogEventTask(holder: Any?, private val appId: String?, private val name: String?, private val params: Bundle?) :
    Runnable {
    override fun run() {
        Log.i("Measurement", "Logging event: appId=$appId, name=$name, params=$params")
    }
}
