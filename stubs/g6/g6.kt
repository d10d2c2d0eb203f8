// Stand-in for kotlinx flow's safe collector: it hands values on until m() releases it.
package g6

import f6.e_2
import kotlin.coroutines.CoroutineContext

class l_2(private val collector: e_2, val context: CoroutineContext) : e_2 {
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
