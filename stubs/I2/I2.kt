// Stand-in for Play services' Task (i_2) and its completion listener (d_2).
package I2

interface d_2 {
    fun onComplete(task: i_2)
}

class i_2 {
    private val listeners = ArrayList<d_2>()

    fun addOnCompleteListener(listener: d_2) {
        listeners.add(listener)
    }

    fun complete() {
        listeners.forEach { it.onComplete(this) }
    }
}
