package app.reader.viewer

import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of the viewer base's view model that every viewer relies on. */
@RunWith(RobolectricTestRunner::class)
class ViewerViewModelTest {
    @Before
    fun openStore() {
        Realm.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theUndoStackKeepsSixPagesAndGoesBackPastTheCurrentOne() {
        val purchase = ViewerTestData.storePurchase("101", SHOP_USER_NO)
        val viewModel = TestViewerViewModel(purchase.pk, RuntimeEnvironment.getApplication())
        for (page in 1..8) viewModel.pushUndoStack(page * 10)

        assertEquals(listOf(30, 40, 50, 60, 70, 80), viewModel.undoStack.value)
        assertEquals(70, viewModel.popUndoStack())
        assertEquals(listOf(30, 40, 50, 60), viewModel.undoStack.value)

        viewModel.clearUndoStack()
        viewModel.pushUndoStack(5)
        assertNull(viewModel.popUndoStack())

        // A page visited twice leaves its last copy for the undo, and the earlier entries stay.
        viewModel.clearUndoStack()
        for (page in listOf(10, 20, 10, 30)) viewModel.pushUndoStack(page)
        assertEquals(10, viewModel.popUndoStack())
        assertEquals(listOf(10, 20), viewModel.undoStack.value)
    }
}
