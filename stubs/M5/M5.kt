// Stand-in for Kotlin's suspend lambda base class: a suspend block with a receiver is a Function2.
package M5

typealias i_2 = Function2<*, *, *>
