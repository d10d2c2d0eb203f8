// Stand-in for the Sentry SDK's options, logger, hub and cached-envelope sender; no Sentry server
// is reached, and the logger writes through android.util.Log.
package io.sentry

import android.util.Log
import java.io.File

enum class SentryLevel(val priority: Int) { DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR) }

class ILogger {
    fun k(level: SentryLevel, message: String) {
        Log.println(level.priority, "Sentry", message)
    }
}

open class B_2

open class SentryOptions {
    @JvmField var cacheDirPath: String? = null
    @JvmField val inAppIncludes = ArrayList<String>()
    @JvmField val inAppExcludes = ArrayList<String>()
    @JvmField var serializer: Any? = null
    @JvmField var flushTimeoutMillis = 15000L
    @JvmField var maxQueueSize = 30
    private val logger = ILogger()

    fun getCacheDirPath() = cacheDirPath
    fun getInAppIncludes(): List<String> = inAppIncludes
    fun getInAppExcludes(): List<String> = inAppExcludes
    fun getLogger() = logger
    fun getSerializer() = serializer
    fun getFlushTimeoutMillis() = flushTimeoutMillis
    fun getMaxQueueSize() = maxQueueSize
}

/** Sends envelopes through the hub. */
class s_2(val hub: B_2, val serializer: Any?, val logger: ILogger, val flushTimeoutMillis: Long, val maxQueueSize: Int)

/** Sends the envelopes cached under [path]. */
class M0_2(val logger: ILogger, val path: String, val sender: s_2, val directory: File)

interface N0_2 {
    fun l(hub: B_2, sentryOptions: SentryOptions): M0_2?

    companion object {
        fun t(path: String?, logger: ILogger): Boolean {
            if (path.isNullOrEmpty()) {
                logger.k(SentryLevel.INFO, "No cached dir path is defined in options.")
                return false
            }
            return true
        }
    }
}
