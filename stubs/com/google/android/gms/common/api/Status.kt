// Stand-in for Play services' Status and CommonStatusCodes, which the SMS retriever puts in its
// broadcast; Play services are not on this machine.
package com.google.android.gms.common.api

import java.io.Serializable

class Status(val statusCode: Int) : Serializable

object CommonStatusCodes {
    const val SUCCESS = 0
    const val TIMEOUT = 15
}
