// Stand-in for Tink's shaded protobuf null check.
package com.google.crypto.tink.shaded.protobuf

object p0_2 {
    @JvmStatic
    fun <T> t(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
