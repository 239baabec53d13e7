/*
 * Checks that a locked PDF purchase asks for the app password before it opens. The test stores a
 * locked PDF purchase and a password in Realm, then calls PasswordCheckerActivity.openViewer. It
 * builds the checker activity from the intent that call recorded and answers the checker's dialog
 * twice. The helpers field and answer find the dialog's text box, press its positive button and
 * drain the main looper, so the click's work has run before the test reads toasts and started
 * activities. Realm is set up before each test, and the realm held by RealmRepo is closed after
 * it.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.constants.AppConstants;
import app.constants.PasswordStep;
import app.constants.StringIds;
import app.data.model.DataRepositories;
import app.device.manage.PasswordManager;

/** A locked book opened from the library asks for the app password: a wrong one is refused, the right one opens it. */
@RunWith(RobolectricTestRunner.class)
public class LockedBookTest
{
    private Application app;

    @Before
    public void openStore()
    {
        app = RuntimeEnvironment.getApplication();
        // Realm.init has to run before any RealmRepo or DataRepositories call in the test.
        Realm.init(app);
    }

    @After
    public void closeStore()
    {
        RealmRepo.INSTANCE.realm().close();
    }

    /**
     * Searches a view tree depth-first for an EditText and returns null if there is none. A null
     * result makes answer throw a NullPointerException.
     */
    private static EditText field(View view)
    {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
        {
            // Children are visited in index order, so the first EditText in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void answer(AlertDialog dialog, String password)
    {
        field(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, such as the toast or the
        // startActivity call, before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneOpensTheBook()
    {
        Purchase book = new Purchase();
        book.setEbookCode(401);
        book.setSaleType(1);
        book.setContentsType(AppConstants.CONTENT_TYPE_PDF);
        book.setLock(true);
        // Called after the code, type and lock fields are set and before the insert; openViewer
        // later finds the book through getPk().
        book.setPrimaryKey();
        DataRepositories.purchase.insertPurchase(book);
        // This is the password the dialog checks against, so "1357" below is the wrong one.
        new PasswordManager().setPassword("2468", PasswordStep.SET);

        PasswordCheckerActivity.openViewer(app, book.getPk());
        // Because the book is locked, openViewer starts the checker rather than the viewer, and
        // the checker is then built from that recorded intent.
        Intent check = shadowOf(app).getNextStartedActivity();
        PasswordCheckerActivity checker = Robolectric.buildActivity(PasswordCheckerActivity.class, check).setup().get();

        answer((AlertDialog) ShadowDialog.getLatestDialog(), "1357");
        assertEquals(app.getString(StringIds.msg_alert_password_check), ShadowToast.getTextOfLatestToast());
        // A refused password starts no activity from the checker.
        assertNull(shadowOf(checker).getNextStartedActivity());

        // The latest dialog is looked up again before the correct password is entered. The viewer
        // class expected below matches the CONTENT_TYPE_PDF set on the book.
        answer((AlertDialog) ShadowDialog.getLatestDialog(), "2468");
        assertEquals(com.quavolio.ebook.fourth.ui.viewer.pdf.PDFActivity.class.getName(), shadowOf(checker).getNextStartedActivity().getComponent().getClassName());
    }
}
