// Stand-in for kotlinx flow's safe collector: it hands values on until m() releases it.
package g6

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

class l_2(private val collector: FlowCollector<Any?>, val context: CoroutineContext) : FlowCollector<Any?> {
    var released = false
        private set

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector released" }
        collector.emit(value)
    }

    fun m() {
        released = true
    }
}
