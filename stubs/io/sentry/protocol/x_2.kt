// Stand-in for Sentry's stack frame: file q, function r, module s, line t, in-app x, native z.
package io.sentry.protocol

class x_2 {
    @JvmField var q: String? = null
    @JvmField var r: String? = null
    @JvmField var s: String? = null
    @JvmField var t: Int? = null
    @JvmField var x: Boolean? = null
    @JvmField var z: Boolean? = null
}
