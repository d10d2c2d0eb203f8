// Stand-in for a Sentry transport part that TaggedHolder(24) holds.
package io.sentry.transport

class m_2
