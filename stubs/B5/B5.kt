// Stand-in for a kotlinx flow collector that hands each value on to the collector it wraps.
package B5

import kotlinx.coroutines.flow.FlowCollector

class A_2(private val downstream: FlowCollector<Any?>, val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
