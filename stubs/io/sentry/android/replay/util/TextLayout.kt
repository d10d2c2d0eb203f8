// Stand-in for Sentry replay's text layout, which comes in an Android archive that Maven puts on
// no class path.
package io.sentry.android.replay.util

interface TextLayout {
    fun getLineTop(line: Int): Int
    fun getPrimaryHorizontal(line: Int, offset: Int): Float
    fun getLineBottom(line: Int): Int
    fun getLineStart(line: Int): Int
    fun getLineCount(): Int
    fun getDominantTextColor(): Int?
    fun getLineVisibleEnd(line: Int): Int
    fun getEllipsisCount(line: Int): Int
}
