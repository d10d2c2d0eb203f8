/*
 * Robolectric tests for TaggedHolder wrapped round Android and AndroidX objects: a key spec,
 * accessibility item info, a contacts query, swipe dismissal, text layout metrics, an AppCompat
 * menu panel and fragment result routing. Each test builds the wrapped object by hand, sometimes
 * setting its internal fields directly. It then compares TaggedHolder's answer with the object's
 * own or with worked values.
 */
package app.shim

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Color
import android.net.Uri
import android.provider.ContactsContract
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.behavior.SwipeDismissBehavior
import contacts.Contact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TaggedHolderAndroidTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun masterKeyDescriptionWithoutKeyStore() {
        val spec = KeyGenParameterSpec.Builder("key", KeyProperties.PURPOSE_ENCRYPT).build()
        // For this spec under Robolectric, the expected text reports isKeyStoreBacked=false.
        assertEquals("MasterKey{keyAlias=key, isKeyStoreBacked=false}", TaggedHolder(spec, "key").toString())
    }

    @Test
    fun collectionItemInfoKeepsItsValues() {
        // The arguments map in order to selected, row index, row span, column index and column
        // span, and the holder's kind is 10.
        val holder = TaggedHolder.collectionItemInfo(true, 1, 2, 3, 4)
        val info = holder.value as AccessibilityNodeInfo.CollectionItemInfo
        assertEquals(listOf(10, 1, 2, 3, 4), listOf(holder.kind, info.rowIndex, info.rowSpan, info.columnIndex, info.columnSpan))
        assertTrue(info.isSelected)
    }

    /**
     * Five fake phone rows: Ann's spaced number equals Ann Work's once the spaces go, and Broken
     * has a non-numeric contact id.
     */
    class Phones : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("display_name", "data1", "photo_uri", "contact_id", "name_raw_contact_id")).apply {
                addRow(arrayOf("Ann", "0912 345 678", null, "1", "1"))
                addRow(arrayOf("Bob", "0912000", null, "2", "2"))
                addRow(arrayOf("Ann Work", "0912345678", null, "3", "3"))
                addRow(arrayOf("Broken", "111", null, "x", "4"))
                addRow(arrayOf("Late", "222", null, "5", "5"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun contactsAreKeyedByNumberWithoutSpaces() {
        // Registered under the contacts authority, so the holder's contacts query is answered by
        // Phones.
        Robolectric.setupContentProvider(Phones::class.java, ContactsContract.AUTHORITY)
        @Suppress("UNCHECKED_CAST")
        val contacts = TaggedHolder(context).value as List<Contact>
        // One contact per space-free number: Ann Work's later row replaces Ann, Bob stays, and the
        // rows for Broken and Late are expected to be left out.
        assertEquals(listOf("Ann Work 0912345678", "Bob 0912000"), contacts.map { "${it.name} ${it.number}" })
    }

    @Test
    fun swipeDismissMovesViewByDirectionAndLayoutDirection() {
        // Each triple is swipe direction, right-to-left layout and expected left edge. The
        // 40-pixel view moves by its own width, to the right for direction 0 in left-to-right
        // layout, and flipping either the direction or the layout reverses the sign.
        for ((direction, rtl, offset) in listOf(Triple(0, false, 40), Triple(1, false, -40), Triple(0, true, -40), Triple(1, true, 40))) {
            val view = object : View(context) {
                override fun getLayoutDirection() = if (rtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
            }
            view.layout(0, 0, 40, 10)
            assertTrue(TaggedHolder(0, SwipeDismissBehavior<View>().apply { swipeDirection = direction }).perform(view))
            assertEquals(offset, view.left)
            // A dismissed view also ends fully transparent.
            assertEquals(0f, view.alpha)
        }
        val kept = object : SwipeDismissBehavior<View>() {
            override fun canSwipeDismissView(view: View) = false
        }
        // When the behavior refuses the view, perform returns false.
        assertFalse(TaggedHolder(0, kept).perform(View(context)))
    }

    @Test
    fun textLayoutMetricsAndDominantColor() {
        val text = SpannableString("hello world")
        // This red has zero alpha and covers five characters; green covers five and blue two.
        text.setSpan(ForegroundColorSpan(0x00FF0000), 0, 5, 0)
        text.setSpan(ForegroundColorSpan(Color.GREEN), 6, 11, 0)
        text.setSpan(ForegroundColorSpan(Color.BLUE), 0, 2, 0)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, TextPaint(), 1000).build()
        val holder = TaggedHolder(0, layout)
        // The expected answer is red with full alpha, 0xFFFF0000, not the span's own zero alpha.
        assertEquals(0xFFFF0000.toInt(), holder.getDominantTextColor())
        assertEquals(
            listOf(layout.lineCount, layout.getLineTop(0), layout.getLineBottom(0), layout.getLineStart(0), layout.getLineVisibleEnd(0), layout.getEllipsisCount(0)),
            listOf(holder.getLineCount(), holder.getLineTop(0), holder.getLineBottom(0), holder.getLineStart(0), holder.getLineVisibleEnd(0), holder.getEllipsisCount(0))
        )
        // The holder takes one extra leading argument, 0 here, before the character offset.
        assertEquals(layout.getPrimaryHorizontal(6), holder.getPrimaryHorizontal(0, 6))
        // Text with no color spans gives null.
        assertNull(TaggedHolder(0, StaticLayout.Builder.obtain("plain", 0, 5, TextPaint(), 100).build()).getDominantTextColor())
    }

    class MenuActivity : Activity() {
        val events = ArrayList<String>()
        /**
         * Returns true because adding to an ArrayList returns true.
         */
        override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = events.add("opened $featureId")
        override fun onPanelClosed(featureId: Int, menu: Menu) {
            events += "closed $featureId"
        }
    }

    @Test
    fun menuPanelClosesAndMenuOpenedIsTold() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).create().get()
        val root = MenuBuilder(activity)
        val sub = MenuBuilder(activity, root)
        // Feature 0's panel owns root, and sub's parent is root, so closing sub reaches the same
        // panel.
        val panel = AppCompatDelegateImpl.PanelFeatureState(0, root)
        val delegate = AppCompatDelegateImpl(activity.window).apply { mPanels = arrayOf(null, panel) }
        val holder = TaggedHolder(0, delegate)
        // A menu that belongs to no panel closes without any event.
        holder.onCloseMenu(MenuBuilder(activity), true)
        holder.onCloseMenu(root, false)
        assertFalse(panel.isOpen)
        panel.isOpen = true
        // Reopened by hand and then closed through the submenu, which again logs "closed 0".
        holder.onCloseMenu(sub, false)
        assertEquals(listOf("closed 0", "closed 0"), activity.events)
        assertFalse(panel.isOpen)
        activity.events.clear()
        // With no action bar the call returns true and tells the activity nothing.
        assertTrue(holder.onOpenSubMenu(root))
        delegate.mHasActionBar = true
        // With an action bar, opening the submenu tells the activity, with feature 108.
        assertTrue(holder.onOpenSubMenu(sub))
        // Opening root itself, and any call after the delegate is destroyed, add no event.
        holder.onOpenSubMenu(root)
        delegate.mDestroyed = true
        holder.onOpenSubMenu(root)
        assertEquals(listOf("opened 108"), activity.events)
    }

    @Test
    fun activityResultGoesToTheLatestLaunchingFragment() {
        val manager = FragmentManager()
        val results = ArrayList<String>()
        manager.mFragmentStore.active["f1"] = object : Fragment() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                results += "$requestCode $resultCode ${data?.action}"
            }
        }
        // Launches are queued as fragment key and request code; "gone" has no active fragment.
        manager.mLaunchedFragments.add(FragmentManager.LaunchedFragmentInfo("f1", 7))
        manager.mLaunchedFragments.add(FragmentManager.LaunchedFragmentInfo("gone", 8))
        val holder = TaggedHolder(0, manager)
        // Results go to launches in the order they were added: the first reaches f1 with code 7
        // and RESULT_OK (-1), the second finds no fragment for "gone", and the third finds the
        // queue empty.
        repeat(3) { holder.onActivityResult(ActivityResult(Activity.RESULT_OK, Intent("picked"))) }
        assertEquals(listOf("7 -1 picked"), results)
        assertEquals(
            listOf("Activity result delivered for unknown Fragment gone", "No Activities were started for result for $holder"),
            ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        )
    }
}
