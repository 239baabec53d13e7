/*
 * Tests the app lock password through PasswordActivity and PasswordManager, with the stored
 * password reset before each test. When no password is kept, the screen starts in the SET step. It
 * needs the same entry twice before it saves the password and finishes with RESULT_OK. Once a
 * password is saved, a new screen starts in CONFIRM and finishes only when the right password is
 * entered.
 */
package com.quavolio.ebook.fourth.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.constants.PasswordStep;
import app.device.manage.PasswordManager;
import app.preference.PreferenceManager2;
import com.quavolio.ebook.fourth.R;

/** The app password: set on the password screen, then asked for and checked through PasswordManager. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @Before
    public void noPasswordYet() {
        // Reset before each test, so a password saved by one test does not carry into the next.
        PreferenceManager2.setString("KEY_PASSWORD", "");
    }

    /**
     * Types the text into the field and presses OK. In SET mode, two calls are the entry and its
     * repetition.
     */
    private static void enter(Activity screen, String pass) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(pass);
        screen.findViewById(R.id.btn_password_ok).performClick();
    }

    @Test
    public void aPasswordSetIsAskedForAndOnlyTheRightOneOpens() {
        PasswordActivity set = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertEquals(PasswordStep.SET, set.getStep());
        enter(set, "2468");
        enter(set, "2468");
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        PasswordActivity ask = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertEquals(PasswordStep.CONFIRM, ask.getStep());
        // A wrong entry leaves the screen open and shows the wrong-password message.
        enter(ask, "1357");
        assertFalse(ask.isFinishing());
        assertEquals(ask.getString(R.string.password_wrong), ((TextView) ask.findViewById(R.id.tv_password_msg)).getText().toString());
        enter(ask, "2468");
        assertTrue(ask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
    }

    @Test
    public void twoDifferentEntriesSaveNothing() {
        PasswordActivity set = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        enter(set, "1111");
        // A second entry that does not match keeps the screen in SET and stores nothing, which
        // isLockPasswordExist confirms.
        enter(set, "2222");
        assertFalse(set.isFinishing());
        assertEquals(PasswordStep.SET, set.getStep());
        assertFalse(new PasswordManager().isLockPasswordExist());
    }
}
