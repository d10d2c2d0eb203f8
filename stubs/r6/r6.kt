// Stand-in for a library constant: the default duration, in the unit its caller gives.
package r6

object e_2 {
    @JvmField
    val h = 1L
}
