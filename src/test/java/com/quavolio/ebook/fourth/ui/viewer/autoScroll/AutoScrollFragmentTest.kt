/*
 * Drives an AutoScrollFragment placed in the viewer that ViewerHostActivity hosts, and reads the
 * outcome from the viewer's view model and views. Each test stores a purchase, starts the host on
 * its pk under "KEY_PK", and commits the bar into the viewer's auto_scroll_container before acting
 * on it. The first test follows one run from start, through page turns, a speed step and pause, to
 * close; the second pushes the speed past both ends.
 */
package com.quavolio.ebook.fourth.ui.viewer.autoScroll

import android.content.Intent
import android.os.Looper
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import app.constants.ViewIds
import app.reader.viewer.SHOP_USER_NO
import app.reader.viewer.ViewerHostActivity
import app.reader.viewer.ViewerTestData
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Auto scroll as a viewer runs it: the bar starts the viewer turning pages at the stored speed, its
 * progress follows the pages, pause and the speed buttons reach the viewer, and close stops it and
 * hands the menu back.
 */
@RunWith(RobolectricTestRunner::class)
class AutoScrollFragmentTest {
    @Before
    fun openStore() {
        // Runs before each test, so Realm is ready before the purchase is stored.
        Realm.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun autoScrollAdvancesAndStops() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        // setup() carries the activity through create, start and resume, so its viewer and view
        // model exist on the next lines.
        val activity = Robolectric.buildActivity(ViewerHostActivity::class.java, Intent().putExtra("KEY_PK", purchase.pk)).setup().get()
        val viewer = activity.viewer
        val viewModel = viewer.viewModel
        viewModel.isAutoScroll.value = true

        val bar = AutoScrollFragment.newInstance(viewer.javaClass.toString())
        // commitNow adds the bar synchronously, so its binding is set when the asserts below read
        // it.
        viewer.childFragmentManager.beginTransaction().replace(ViewIds.auto_scroll_container, bar).commitNow()
        // Set after the bar is attached; the bar's progress maximum follows it, so 50 pages give a
        // maxProgress of 50.0.
        viewModel.totalPage.value = 50

        assertEquals(AutoScrollFragment.AutoScrollStatus.START, viewModel.useAutoScrollChange.value)
        assertEquals(AutoScrollFragment.EPUB_DEFAULT_SPEED, viewModel.lastAutoScrollSpeed)
        val progress = viewer.requireView().findViewById<CircularProgressIndicator>(ViewIds.cp_auto_scroll)
        assertEquals(50.0, progress.maxProgress, 0.0)

        // The viewer turns two pages: the bar's progress follows.
        viewModel.onNextPage()
        viewModel.onNextPage()
        // Runs the work the page turns queued on the main looper; two turns put currentProgress at
        // 2.0.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2.0, progress.currentProgress, 0.0)

        bar.binding!!.ibSpeedPlus.performClick()
        assertEquals(AutoScrollFragment.EPUB_DEFAULT_SPEED + 1, viewModel.lastAutoScrollSpeed)
        // The same button toggles: the first click pauses, the second starts again.
        bar.binding!!.ibAutoScroll.performClick()
        assertEquals(AutoScrollFragment.AutoScrollStatus.PAUSE, viewModel.useAutoScrollChange.value)
        bar.binding!!.ibAutoScroll.performClick()
        assertEquals(AutoScrollFragment.AutoScrollStatus.START, viewModel.useAutoScrollChange.value)

        bar.binding!!.ivToolbarClose.performClick()
        // Lets the close finish on the main looper before the status, the flag and the empty
        // container are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AutoScrollFragment.AutoScrollStatus.STOP, viewModel.useAutoScrollChange.value)
        assertFalse(viewModel.isAutoScroll.value!!)
        assertNull(viewer.childFragmentManager.findFragmentById(ViewIds.auto_scroll_container))
    }

    @Test
    fun theSpeedStaysBetweenOneAndTen() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val activity = Robolectric.buildActivity(ViewerHostActivity::class.java, Intent().putExtra("KEY_PK", purchase.pk)).setup().get()
        val viewer = activity.viewer
        val bar = AutoScrollFragment.newInstance(viewer.javaClass.toString())
        viewer.childFragmentManager.beginTransaction().replace(ViewIds.auto_scroll_container, bar).commitNow()

        // setSpeed clamps rather than rejects: 0 lands on MIN_SPEED and disables minus, while 11
        // lands on MAX_SPEED, disabling plus and enabling minus again.
        bar.setSpeed(0)
        assertEquals(AutoScrollFragment.MIN_SPEED, viewer.viewModel.lastAutoScrollSpeed)
        assertFalse(bar.binding!!.ibSpeedMinus.isEnabled)
        bar.setSpeed(11)
        assertEquals(AutoScrollFragment.MAX_SPEED, viewer.viewModel.lastAutoScrollSpeed)
        assertTrue(bar.binding!!.ibSpeedMinus.isEnabled)
        assertFalse(bar.binding!!.ibSpeedPlus.isEnabled)
    }
}
