// Stand-in for a kotlinx flow collector that hands each value on to the collector it wraps.
package B5

import f6.e_2

class A_2(private val downstream: e_2, val kind: Int) : e_2 {
    override suspend fun emit(value: Any?) {
        downstream.emit(value)
    }
}
