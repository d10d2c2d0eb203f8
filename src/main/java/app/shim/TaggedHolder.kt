/*
 * Holds an integer kind tag and an untyped value, and implements many unrelated platform and
 * library callback interfaces on one class. Each constructor picks a kind and fills value. Each
 * interface method casts value to the one type it needs and forwards to it, so a method only works
 * on an instance whose value has that type; otherwise the cast throws ClassCastException. Only
 * logEvent, collect and toString branch on kind; every other method ignores it and depends on
 * value alone.
 */
package app.shim

import B5.A_2

import E2.D_2
import E2.EventRecorder
import E2.LogEventTask
import E2.MeasurementClient
import E2.MeasurementLogger
import E2.MeasurementService
import E2.a0_2
import E2.z_2

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.security.keystore.KeyGenParameterSpec
import android.text.Layout
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.Window
import android.view.accessibility.AccessibilityNodeInfo

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.work.impl.WorkDatabase_Impl

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.behavior.SwipeDismissBehavior

import contacts.Contact

import io.flutter.embedding.engine.systemchannels.TextInputChannel
import io.flutter.plugin.editing.InputTarget
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.MinMax
import io.flutter.plugin.editing.TextInputPlugin
import io.sentry.EnvelopeSender
import io.sentry.IScopes
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForgetDirPath
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForgetFactory
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.replay.util.TextLayout
import io.sentry.protocol.SentryStackFrame
import io.sentry.util.Objects

import java.io.File
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlin.coroutines.coroutineContext
import kotlin.math.ceil

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import org.linphone.mediastream.Version

/**
 * Both fields are public and value is mutable, so constructors and callers can replace value after
 * creation; every method reads it again on each call and never caches it.
 */
class TaggedHolder(@JvmField val kind: Int, @JvmField var value: Any?) :
    MenuPresenter.Callback, TextLayout, SendFireAndForgetFactory, ActivityResultCallback<Any?>,
    Flow<Any?>, AccessibilityViewCommand, F1.b_2, OnCompleteListener<Any?>, p.m_2 {

    companion object {
        @JvmField
        var instance: TaggedHolder? = null

        /**
         * Wraps an accessibility collection item with kind 10; the heading flag is always passed
         * as false, and selected goes last to match the order obtain expects.
         */
        @JvmStatic
        fun collectionItemInfo(
            selected: Boolean,
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int
        ): TaggedHolder {
            return TaggedHolder(
                10,
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected)
            )
        }
    }

    /**
     * The key spec is not kept. Only the alias is stored, with kind 1, which is the kind toString
     * reports on.
     */
    constructor(spec: KeyGenParameterSpec, keyAlias: String) : this(1, keyAlias)

    /**
     * The primary constructor runs first with a null value, and the when below then replaces it.
     * Kind 24 and kind 28 get dedicated objects, kind 25 stays null, and every other kind gets an
     * empty HashMap.
     */
    constructor(kind: Int) : this(kind, null) {
        value =
            when (kind) {
                24 -> io.sentry.transport.m_2()
                25 -> null
                28 -> a0_2(r6.e_2.h, TimeUnit.MINUTES)

                else -> HashMap<Any?, Any?>()
            }
    }

    /**
     * Stores the database with kind 0, then passes it to g1.b_2 together with the argument 3.
     */
    constructor(database: WorkDatabase_Impl) : this(0, database) {
        g1.b_2(database, 3)
    }

    /**
     * Loads the phone contacts, keyed by their number without spaces.
     */
    constructor(context: Context) : this(12, ArrayList<Any?>()) {
        // On API M and newer the runtime permission is checked through the context; older versions
        // ask PackageManager for this package. The result is only printed, and the query below
        // runs either way.
        val granted: Boolean =
            if (Version.sdkAboveOrEqual(Build.VERSION_CODES.M)) {
                context.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED
            } else {
                context.getPackageManager()
                    .checkPermission("android.permission.READ_CONTACTS", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
            }
        println("THE CONTACT PERMISSION: " + granted)
        // Keyed by the number with spaces removed. A later row with the same number replaces the
        // earlier contact but keeps the first row's position. For example, "555 0100" and then
        // "5550100" both map to key "5550100", and the second contact wins.
        val contactsByNumber = LinkedHashMap<String?, Contact>()
        var cursor: Cursor? = null
        try {
            // Rows come sorted by display_name ascending, so the final list follows name order,
            // subject to the duplicate rule above.
            cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC")
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    val name = cursor.getString(cursor.getColumnIndex("display_name"))
                    val number = cursor.getString(cursor.getColumnIndex("data1"))
                    // The photo URI is read, but the result is not used.
                    cursor.getString(cursor.getColumnIndex("photo_uri"))
                    val contactId = cursor.getString(cursor.getColumnIndex("contact_id"))
                    val rawContactId = cursor.getString(cursor.getColumnIndex("name_raw_contact_id"))
                    val contact = Contact()
                    contact.name = name
                    // These parsed values are discarded, but a non-numeric id throws here. The
                    // catch then ends the loop, and the contacts collected before that row are
                    // still kept.
                    Integer.valueOf(contactId)
                    Integer.valueOf(rawContactId)
                    // Only space characters are removed; other separators stay. For example, "+1
                    // 555 0100" becomes "+15550100".
                    if (!number.contains(" ")) {
                        contact.number = number
                    } else {
                        contact.number = number.replace(" ", "")
                    }
                    contactsByNumber.put(contact.number, contact)
                }
            }
        } catch (e: Exception) {
            // Any failure during the query or the loop is printed and swallowed, so the
            // constructor never throws from here.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        // Replaces the initial empty list with the map's contacts in insertion order. This also
        // runs after a failure, because it follows the try/finally.
        value = ArrayList(contactsByNumber.values)
    }

    /**
     * Kind 16 is not matched in collect, so a suspending lambda stored here runs as the flow's
     * block there.
     */
    constructor(function: Function2<*, *, *>) : this(16, function)

    /**
     * Dismisses the view immediately, with no animation: it moves one full width sideways and
     * becomes fully transparent. Direction 0 in RTL or direction 1 in LTR moves it left; every
     * other case moves it right. For example, a 200px-wide view with direction 0 in LTR is offset
     * by +200. Returns false, and changes nothing, when the behavior refuses the view.
     */
    override fun perform(view: View): Boolean {
        val behavior = value as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
            val direction: Int = behavior.swipeDirection
            val offset =
                if (direction == 0 && isRtl || direction == 1 && !isRtl) {
                    -view.getWidth()
                } else {
                    view.getWidth()
                }
            view.offsetLeftAndRight(offset)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    override fun getLineTop(line: Int): Int {
        return (value as Layout).getLineTop(line)
    }

    /**
     * The line argument is ignored. Layout computes the horizontal position from the character
     * offset alone.
     */
    override fun getPrimaryHorizontal(line: Int, offset: Int): Float {
        return (value as Layout).getPrimaryHorizontal(offset)
    }

    /**
     * Searches the delegate's panels in order for the one whose menu is the root menu (when a
     * submenu closes) or the menu itself. A null panel array counts as zero panels. If no panel
     * matches, nothing is closed.
     */
    override fun onCloseMenu(menu: MenuBuilder, closeAll: Boolean) {
        val root: MenuBuilder = menu.getRootMenu()
        val isSubMenu: Boolean = root !== menu
        val delegate = value as AppCompatDelegateImpl
        val menuToFind = if (isSubMenu) root else menu
        var panel: AppCompatDelegateImpl.PanelFeatureState?
        val panels = delegate.mPanels
        val count = panels?.size ?: 0
        var index = 0
        while (true) {
            if (index < count) {
                panel = panels?.get(index)
                if (panel != null && panel.menu === menuToFind) {
                    break
                } else {
                    index++
                }
            } else {
                panel = null
                break
            }
        }
        if (panel != null) {
            if (isSubMenu) {
                // For a submenu, the root's panel is told closed with the root menu and is then
                // closed with true, whatever closeAll says.
                delegate.callOnPanelClosed(panel.featureId, panel, root)
                delegate.closePanel(panel, true)
            } else {
                delegate.closePanel(panel, closeAll)
            }
        }
    }

    /**
     * Only a root menu notifies the window callback, and only when there is an action bar and the
     * delegate is not destroyed. Submenus just get true back, meaning the open is accepted.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        if (menu === menu.getRootMenu()) {
            val delegate = value as AppCompatDelegateImpl
            if (delegate.mHasActionBar) {
                val callback: Window.Callback? =
                    delegate.mWindow.callback
                if (callback != null && !delegate.mDestroyed) {
                    callback.onMenuOpened(108, menu)
                }
            }
        }
        return true
    }

    /**
     * pollLast removes the most recently launched entry, so results are matched last-in,
     * first-out. The entry is removed even when its fragment can no longer be found.
     */
    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        val fragmentManager = value as FragmentManager
        val launchedInfo: FragmentManager.LaunchedFragmentInfo? = fragmentManager.mLaunchedFragments.pollLast()

        if (launchedInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this)
            return
        }

        val who: String? = launchedInfo.mWho
        val fragment: Fragment? = fragmentManager.mFragmentStore.findFragmentByWho(who)

        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who)
            return
        }
        fragment.onActivityResult(launchedInfo.mRequestCode, activityResult.resultCode, activityResult.data)
    }

    override fun getEllipsisCount(line: Int): Int {
        return (value as Layout).getEllipsisCount(line)
    }

    /**
     * Decides whether the input method must restart by comparing the previous composing region
     * with the new one. A restart is needed when their lengths differ or any character differs.
     * For example, a previous region "ab" at 3..5 and a new "ab" at 0..2 need no restart. The
     * comparison is skipped when a restart is already pending, when there is no previous state, or
     * when the previous region is empty or negative.
     */
    fun updateEditingState(state: TextInputChannel.TextEditState) {
        val plugin = value as TextInputPlugin
        val view = plugin.mView
        if (!plugin.mRestartInputPending) {
            val previous: TextInputChannel.TextEditState? = plugin.mLastKnownFrameworkTextEditingState
            if (previous != null) {
                val start: Int = previous.composingStart
                if (start >= 0) {
                    val end: Int = previous.composingEnd
                    if (end > start) {
                        val length: Int = end - start
                        var changed = true
                        if (length == state.composingEnd - state.composingStart) {
                            changed = false
                            for (index in 0 until length) {
                                if (previous.text[index + start] != state.text[index + state.composingStart]) {
                                    changed = true
                                    break
                                }
                            }
                        }
                        plugin.mRestartInputPending = changed
                    }
                }
            }
        }
        // The new state is recorded before it is pushed into the editable, so the next call
        // compares against it.
        plugin.mLastKnownFrameworkTextEditingState = state
        plugin.mEditable.setEditingState(state)

        // A pending restart is always consumed here, including one set earlier by
        // attachInputClient, and the flag is then cleared.
        if (plugin.mRestartInputPending) {
            plugin.mImm.restartInput(view)
            plugin.mRestartInputPending = false
        }
    }

    /**
     * Counts the latch down whether the task succeeded, failed or was cancelled; the task's result
     * is not read.
     */
    override fun onComplete(task: Task<Any?>) {
        (value as CountDownLatch).countDown()
    }

    override fun get(): Any? {
        val context = (value as F1.c_2).q as Context
        return E1.d_2(context, z_2(10), D_2(9))
    }

    /**
     * Picks the color of the longest ForegroundColorSpan. On equal lengths the first span returned
     * wins, and spans whose start or end is -1 are skipped. Returns null for unstyled text or text
     * with no such span.
     */
    override fun getDominantTextColor(): Int? {
        val layout = value as Layout
        val text = layout.getText()
        if (text !is Spanned) {
            return null
        }
        var longestSpan = Integer.MIN_VALUE
        var color: Int? = null
        for (span in text.getSpans(
            0,
            layout.getText().length,
            ForegroundColorSpan::class.java
        )) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            if (start != -1 && end != -1) {
                val spanLength = end - start
                if (spanLength > longestSpan) {
                    longestSpan = spanLength
                    color = span.getForegroundColor()
                }
            }
        }
        if (color != null) {
            // OR-ing with 0xFF000000 forces full alpha. For example, 0x00FF0000 becomes
            // 0xFFFF0000.
            return color or -16777216
        } else {
            return null
        }
    }

    override fun getLineVisibleEnd(line: Int): Int {
        return (value as Layout).getLineVisibleEnd(line)
    }

    /**
     * Kind 5 accepts only an empty app id, and logs an "_err" event with origin "auto" stamped
     * with the current time. Any other kind treats value as a measurement client. An empty app id
     * then only logs a warning, when a service exists; otherwise a LogEventTask carrying this
     * holder is posted to the client's scheduler.
     */
    fun logEvent(appId: String?, eventName: String?, params: Bundle?) {
        when (kind) {
            5 -> {
                val empty = TextUtils.isEmpty(appId)
                val receiver = value as EventRecorder
                if (!empty) {
                    throw IllegalStateException("Unexpected call on client side")
                }
                receiver.logEvent("auto", "_err", params, true, true, System.currentTimeMillis())
            }

            else -> {
                val receiver = value as MeasurementClient
                if (TextUtils.isEmpty(appId)) {
                    val service = receiver.service
                    if (service != null) {
                        val measurementLogger: MeasurementLogger = service.logger
                        MeasurementService.checkInitialized(measurementLogger)
                        measurementLogger.warnLog.log(eventName, "AppId not known when logging event")
                    }
                } else {
                    receiver.scheduler().post(LogEventTask(this, appId, eventName, params))
                }
            }
        }
    }

    override fun getLineBottom(line: Int): Int {
        return (value as Layout).getLineBottom(line)
    }

    override fun getLineStart(line: Int): Int {
        return (value as Layout).getLineStart(line)
    }

    override fun getLineCount(): Int {
        return (value as Layout).getLineCount()
    }

    /**
     * Order matters here. The listener is removed from the old editable before it is replaced, and
     * added to the new one only after configuration is done. The new editable is seeded from the
     * autofill edit state when autofill is present, otherwise from null. The restart flag is set
     * so the next updateEditingState restarts input.
     */
    fun attachInputClient(clientId: Int, configuration: TextInputChannel.Configuration) {
        val plugin = value as TextInputPlugin
        plugin.notifyViewExited()
        plugin.configuration = configuration
        plugin.inputTarget = InputTarget(2, clientId, 2)
        plugin.mEditable.removeEditingStateListener(plugin)
        val autofill = configuration.autofill

        plugin.mEditable = ListenableEditingState(if (autofill != null) autofill.editState else null, plugin.mView)

        plugin.updateAutofillConfigurationIfNeeded(configuration)
        plugin.mRestartInputPending = true
        if (plugin.inputTarget.type == 3) {
            plugin.isInputConnectionLocked = false
        }
        plugin.lastClientRect = null
        plugin.mEditable.addEditingStateListener(plugin)
    }

    /**
     * Computes the screen rectangle of a width by height box under a 4x4 transform. Bounds start
     * at the transformed origin: x is m[12]/m[15] and y is m[13]/m[15], with bounds holding minX,
     * maxX, minY and maxY. The other three corners go to MinMax, which shares the same bounds
     * array. The transform counts as affine when m[3] and m[7] are 0 and m[15] is 1.
     */
    fun updateTransform(width: Double, height: Double, matrix: DoubleArray) {
        val plugin = value as TextInputPlugin
        val bounds = DoubleArray(4)
        val isAffine = matrix[3] == 0.0 && matrix[7] == 0.0 && matrix[15] == 1.0
        bounds[0] = matrix[12] / matrix[15]
        bounds[1] = bounds[0]
        bounds[2] = matrix[13] / matrix[15]
        bounds[3] = bounds[2]
        val minMax = MinMax()
        minMax.isAffine = isAffine
        minMax.matrix = matrix
        minMax.bounds = bounds
        minMax.inspect(width, 0.0)
        minMax.inspect(width, height)
        minMax.inspect(0.0, height)
        // Scales to pixels, truncating left and top and rounding right and bottom up. For example,
        // at density 2.0, x bounds 10.3..20.2 give left 20 and right 41.
        val density: Double = plugin.mView.getContext().getResources().getDisplayMetrics().density.toDouble()
        plugin.lastClientRect = Rect(
            (bounds[0] * density).toInt(),
            (bounds[2] * density).toInt(),
            ceil(bounds[1] * density).toInt(),
            ceil(bounds[3] * density).toInt()
        )
    }

    /**
     * Returns null for a null or empty array. Null elements are skipped, and so are io.sentry
     * frames unless includeSentryFrames is set or they are under io.sentry.samples or
     * io.sentry.mobile. At most 100 frames are kept; with 150 eligible elements, the first 100 are
     * kept. The list is reversed before return, so the last kept element comes first.
     */
    fun buildStackFrames(stacktraceFrames: Array<StackTraceElement?>?, includeSentryFrames: Boolean): ArrayList<SentryStackFrame>? {
        if ((stacktraceFrames != null) && (stacktraceFrames.size > 0)) {
            val stackFrames: ArrayList<SentryStackFrame> = ArrayList<SentryStackFrame>()
            for (stackTraceElement: StackTraceElement? in stacktraceFrames) {
                if (stackTraceElement != null) {
                    val className: String = stackTraceElement.getClassName()
                    val isSentryElement = className.startsWith("io.sentry.")
                    val isSentrySampleElement = (className.startsWith("io.sentry.samples."))
                    val isSentryMobileElement = className.startsWith("io.sentry.mobile.")
                    if (!includeSentryFrames &&
                        isSentryElement &&
                        !isSentrySampleElement &&
                        !isSentryMobileElement
                    ) continue
                    val frame: SentryStackFrame = SentryStackFrame()
                    frame.setInApp(isInApp(className))
                    frame.setModule(className)
                    frame.setFunction(stackTraceElement.getMethodName())
                    frame.setFilename(stackTraceElement.getFileName())
                    val lineno: Int = stackTraceElement.getLineNumber()
                    if (lineno >= 0) {
                        frame.setLineno(lineno)
                    }
                    frame.setNative(stackTraceElement.isNativeMethod())
                    stackFrames.add(frame)

                    // We need to throttle this groups of frames
                    if (stackFrames.size >= 100) {
                        break
                    }
                }
            }
            stackFrames.reverse()
            return stackFrames
        }
        return null
    }

    /**
     * A null or empty name counts as in-app. Include prefixes are checked before exclude prefixes,
     * so with include "a.b" and exclude "a", class "a.b.C" is true. A name matching neither list
     * returns null, leaving the decision open.
     */
    fun isInApp(className: String?): Boolean? {
        if ((className == null) || className.isEmpty()) {
            return true
        }
        val options: SentryOptions = value as SentryOptions
        for (include in options.getInAppIncludes()) {
            if (className.startsWith(include)) {
                return true
            }
        }
        for (exclude in options.getInAppExcludes()) {
            if (className.startsWith(exclude)) {
                return false
            }
        }
        return null
    }

    /**
     * Both arguments must be non-null or requireNonNull throws. The directory is only checked
     * here; the returned task reads and sends its envelopes each time it runs, not at creation.
     */
    override fun create(scopes: IScopes, sentryOptions: SentryOptions): SendFireAndForget? {
        Objects.requireNonNull(scopes, "Hub is required")
        Objects.requireNonNull(sentryOptions, "SentryOptions is required")
        val dirPath = value as SendFireAndForgetDirPath
        val cacheDirPath: String? = dirPath.getDirPath()
        // When there is no cache dir, or hasValidPath rejects it, an error is logged and null is
        // returned.
        if ((cacheDirPath != null) &&
            hasValidPath(cacheDirPath, sentryOptions.getLogger())
        ) {
            val sender = EnvelopeSender(
                scopes, sentryOptions.getSerializer(), sentryOptions.getLogger(),
                sentryOptions.getFlushTimeoutMillis(), sentryOptions.getMaxQueueSize()
            )
            // Sends the envelopes cached in that directory.
            return SendFireAndForget { sender.processDirectory(File(cacheDirPath)) }
        }
        sentryOptions.getLogger().log(SentryLevel.ERROR, "No cache dir path is defined in options.")
        return null
    }

    /**
     * Kind 14 hands collection to value, wrapping the collector with A_2. Any other kind treats
     * value as a suspending block and runs it against a SafeCollector bound to the caller's
     * coroutine context.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            14 -> {
                (value as g1.e_2).collect(A_2(collector, 1))
                return
            }
        }
        // The finally block releases the collector even when the block throws or is cancelled.
        val safeCollector = g6.SafeCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            val block = value as suspend FlowCollector<Any?>.() -> Unit
            block(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * For kind 1, every call loads the Android key store to report whether the alias exists. Any
     * of the four checked failures reports false instead of throwing. Every other kind uses the
     * default Object string.
     */
    override fun toString(): String {
        when (kind) {
            1 ->
                return "MasterKey{" +
                    "keyAlias=" +
                    value +
                    ", isKeyStoreBacked=" +
                    try {
                        val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                        keyStore.load(null)
                        keyStore.containsAlias(value as String)
                    } catch (ignored: KeyStoreException) {
                        false
                    } catch (ignored: CertificateException) {
                        false
                    } catch (ignored: NoSuchAlgorithmException) {
                        false
                    } catch (ignored: IOException) {
                        false
                    } +
                    '}'
        }
        return super.toString()
    }
}
