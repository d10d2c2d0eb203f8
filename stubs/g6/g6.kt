// Stand-in for kotlinx flow's safe collector, which kotlinx keeps internal: it hands values on
// until it is released.
package g6

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

class SafeCollector(private val collector: FlowCollector<Any?>, val context: CoroutineContext) : FlowCollector<Any?> {
    var released = false
        private set

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector released" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
