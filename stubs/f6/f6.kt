// Stand-in for kotlinx flow's Flow (d_2) and FlowCollector (e_2).
package f6

interface d_2 {
    suspend fun i(collector: e_2)
}

interface e_2 {
    suspend fun emit(value: Any?)
}
