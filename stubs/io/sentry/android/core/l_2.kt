// Stand-in for Sentry Android's holder of the options (q).
package io.sentry.android.core

class l_2(@JvmField val q: io.sentry.SentryOptions)
