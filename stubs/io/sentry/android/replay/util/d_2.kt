// Stand-in for Sentry replay's text layout.
package io.sentry.android.replay.util

interface d_2 {
    fun d(line: Int): Int
    fun e(line: Int, offset: Int): Float
    fun f(line: Int): Int
    fun g(line: Int): Int
    fun h(): Int
    fun j(): Int?
    fun k(line: Int): Int
    fun m(line: Int): Int
}
