/*
 * Robolectric tests for TaggedHolder wrapped round library objects: Flutter text input, a
 * play-services Task with a latch, measurement event logging, Sentry stack frames and cached
 * envelopes, and Kotlin flows. A shadow of InputMethodManager counts restartInput calls, so the
 * text-input test can see when input was restarted. Several tests set internal fields of the
 * wrapped objects directly before calling through the holder.
 */
package app.shim

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.work.impl.WorkDatabase_Impl
import com.google.android.gms.tasks.Task
import io.flutter.embedding.engine.systemchannels.TextInputChannel
import io.flutter.plugin.editing.TextInputPlugin
import io.sentry.ILogger
import io.sentry.NoOpScopes
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForgetDirPath
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@Implements(InputMethodManager::class)
class CountingInputMethodManager : ShadowInputMethodManager() {
    @Implementation
    override fun restartInput(view: View) {
        restarts++
    }

    companion object {
        /**
         * Kept in the companion so tests can reset and read it; all instances share it.
         */
        var restarts = 0
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CountingInputMethodManager::class])
class TaggedHolderLibraryTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun textInputAttachUpdateAndTransform() {
        val plugin = TextInputPlugin(View(context))
        val holder = TaggedHolder(0, plugin)
        // The client starts with the text "abcdef" and a selection from 1 to 3.
        val configuration = TextInputChannel.Configuration(TextInputChannel.Configuration.Autofill(TextInputChannel.TextEditState("abcdef", 1, 3)))
        holder.attachInputClient(7, configuration)
        assertSame(configuration, plugin.configuration)
        // Attaching records client id 7 and a target type of 2, copies the text into the editable
        // and marks a restart as pending.
        assertEquals(listOf(7, 2), listOf(plugin.inputTarget.id, plugin.inputTarget.type))
        assertEquals("abcdef", plugin.mEditable.toString())
        assertTrue(plugin.mRestartInputPending)
        plugin.mRestartInputPending = false
        CountingInputMethodManager.restarts = 0
        // Clearing the flag and the counter and setting a known framework state gives the updates
        // below a fixed starting point.
        plugin.mLastKnownFrameworkTextEditingState = TextInputChannel.TextEditState("abcdef", 1, 3)
        holder.updateEditingState(TextInputChannel.TextEditState("xbcx", 1, 3))
        // The first update must cause no restart.
        assertEquals(0, CountingInputMethodManager.restarts)
        holder.updateEditingState(TextInputChannel.TextEditState("xbdx", 1, 3))
        holder.updateEditingState(TextInputChannel.TextEditState("xbdx", 1, 2))
        // The next two updates, one changing the text and one changing only the selection, restart
        // input once each.
        assertEquals(2, CountingInputMethodManager.restarts)
        assertEquals("xbdx", plugin.mEditable.toString())
        assertFalse(plugin.mRestartInputPending)

        // Column-major 4 by 4: x scaled by 2, y by 3, translated by 10.2 and 5, with w at index
        // 15.
        val matrix = doubleArrayOf(2.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 10.2, 5.0, 0.0, 1.0)
        holder.updateTransform(10.0, 4.0, matrix)
        // The 10 by 4 box maps its corners to (10.2, 5) and (30.2, 17); left and top round down
        // and right and bottom round up, giving 10, 5, 31, 17.
        assertEquals(Rect(10, 5, 31, 17), plugin.lastClientRect)
        matrix[15] = 2.0
        holder.updateTransform(10.0, 4.0, matrix)
        // With w at 2 every coordinate is halved, so (5.1, 2.5) and (15.1, 8.5) round out to 5, 2,
        // 16, 9.
        assertEquals(Rect(5, 2, 16, 9), plugin.lastClientRect)
    }

    @Test
    fun completedTaskCountsDownAndProviderBuildsFromContext() {
        val latch = CountDownLatch(1)
        val task = Task<Any?>()
        // Completing the task calls the holder, which counts the latch down to zero.
        task.addOnCompleteListener(TaggedHolder(0, latch))
        task.complete()
        assertEquals(0, latch.count)
        val built = TaggedHolder(0, F1.c_2(context)).get() as E1.d_2
        // assertSame checks that the built object keeps the very context passed in, not an equal
        // copy.
        assertSame(context, built.a)
        assertEquals(listOf(10, 9), listOf(built.b.a, built.c.a))
    }

    @Test
    fun logEventRecordsSchedulesOrWarns() {
        // An empty app id on a kind-5 holder returns without throwing.
        TaggedHolder(5, E2.EventRecorder()).logEvent("", "ignored", null)
        // A non-empty app id on a fresh kind-5 holder must throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { TaggedHolder(5, E2.EventRecorder()).logEvent("app", "open", null) }
        val receiver = E2.MeasurementClient(E2.MeasurementService())
        TaggedHolder(0, receiver).logEvent("app", "open", null)
        // Runs whatever the call posted to the main looper before the next calls.
        ShadowLooper.idleMainLooper()
        TaggedHolder(0, receiver).logEvent(null, "open", null)
        receiver.service = null
        TaggedHolder(0, receiver).logEvent(null, "lost", null)
        // Exactly three lines are expected, none naming "ignored" or "lost"; the null-app-id
        // "open" call is the one reported as having an unknown app id.
        assertEquals(
            listOf(
                "Logging event: origin=auto, name=_err, params=null",
                "Logging event: appId=app, name=open, params=null",
                "AppId not known when logging event: open"
            ),
            logs("Measurement")
        )
    }

    @Test
    fun stackFramesAndInAppRules() {
        val options = SentryOptions()
        options.addInAppInclude("com.app")
        // com.app is both included and excluded, and com.lib is only excluded.
        options.addInAppExclude("com.app")
        options.addInAppExclude("com.lib")
        val holder = TaggedHolder(0, options)
        val trace = arrayOf(
            StackTraceElement("com.app.Main", "run", "Main.kt", 10),
            StackTraceElement("io.sentry.Hub", "capture", "Hub.java", 5),
            StackTraceElement("io.sentry.samples.Demo", "call", null, -2),
            StackTraceElement("com.lib.Util", "help", null, -1),
            null
        )
        // The null entry gives no frame, and the frames come back in reverse order, with the
        // io.sentry.Hub entry left out.
        val frames = holder.buildStackFrames(trace, false)!!
        assertEquals(listOf("com.lib.Util", "io.sentry.samples.Demo", "com.app.Main"), frames.map { it.module })
        // com.lib is not in app; the samples frame matches neither rule and stays null; com.app
        // counts as in app even though it is also excluded.
        assertEquals(listOf(false, null, true), frames.map { it.isInApp })
        // Line numbers -1 and -2 become null, and -2 also marks its frame as native.
        assertEquals(listOf(null, null, 10), frames.map { it.lineno })
        assertEquals(listOf(false, true, false), frames.map { it.isNative })
        // Passing true turns one more entry into a frame, four in all.
        assertEquals(4, holder.buildStackFrames(trace, true)!!.size)
        val many = holder.buildStackFrames(Array(150) { StackTraceElement("a.B", "m", null, it) }, false)!!
        assertEquals(listOf(100, 99), listOf(many.size, many[0].lineno))
        // An empty trace gives null, not an empty list.
        assertNull(holder.buildStackFrames(arrayOf(), false))
        assertEquals(true, holder.isInApp(""))
    }

    @Test
    fun cachedEnvelopeSenderNeedsCacheDir() {
        val logged = ArrayList<String>()
        val options = SentryOptions()
        // Debug is on, so the options pass their messages to this logger.
        options.setDebug(true)
        options.setLogger(object : ILogger {
            override fun log(level: SentryLevel, message: String, vararg args: Any?) {
                // Formats with the args, so the asserts compare finished messages.
                logged += message.format(*args)
            }

            override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
                logged += message
            }

            override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
                logged += message.format(*args)
            }

            override fun isEnabled(level: SentryLevel?) = true
        })
        val holder = TaggedHolder(0, SendFireAndForgetDirPath { options.cacheDirPath })
        // With no cache dir set, create gives null and logs why.
        assertNull(holder.create(NoOpScopes.getInstance(), options))
        assertEquals(listOf("No cache dir path is defined in options."), logged)
        options.cacheDirPath = context.cacheDir.path
        holder.create(NoOpScopes.getInstance(), options)!!.send()
        // Once a cache dir is set, the sender's send logs that it is processing that directory.
        assertTrue("Processing dir. " + context.cacheDir.path in logged)
    }

    @Test
    fun flowsCollectAndHoldersByKind() = runBlocking {
        val collected = ArrayList<Any?>()
        val collector = FlowCollector<Any?> { collected += it }
        // Collecting the kind-14 holder adds 1 and 2 before the block's 3.
        TaggedHolder(14, g1.e_2(1, 2)).collect(collector)
        var safe: g6.SafeCollector? = null
        val block: suspend FlowCollector<Any?>.() -> Unit = {
            safe = this as g6.SafeCollector
            emit(3)
            error("block failed")
        }
        // The cast to Function2 picks the constructor that takes a two-argument function; collect
        // fails with the block's error, yet the value emitted before the error is kept.
        assertTrue(runCatching { TaggedHolder(block as Function2<*, *, *>).collect(collector) }.isFailure)
        assertEquals(listOf(1, 2, 3), collected)
        // The collector the block ran on is released even though the block threw.
        assertTrue(safe!!.released)

        // With a single Int the value depends on the kind: 24 and 28 build objects, 25 gives null
        // and 3 an empty HashMap.
        assertTrue(TaggedHolder(24).value is io.sentry.transport.m_2)
        assertNull(TaggedHolder(25).value)
        assertEquals(TimeUnit.MINUTES, (TaggedHolder(28).value as E2.a0_2).unit)
        assertEquals(HashMap<Any?, Any?>(), TaggedHolder(3).value)
        val database = WorkDatabase_Impl()
        // A WorkDatabase_Impl passed in is kept as the same instance.
        assertSame(database, TaggedHolder(database).value)
    }
}
