/*
 * Sets the system-mode flag and the stored theme through PreferenceManager2, then reads
 * CommonUtil.INSTANCE.getNightMode. The Config qualifiers put the device into night or day mode
 * for each test.
 */
package app.util2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.preference.PreferenceManager2;
import app.preference.PreferenceManager2.ThemeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** When the app draws dark (CommonUtil.nightMode): the stored theme, or the device's mode when the user chose it. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    @Test
    public void theStoredThemeDecidesAndNoThemeIsLight() {
        // With system mode off, only the stored theme decides.
        PreferenceManager2.setBoolean("KEY_USE_SYSTEM_MODE", false);
        // No stored theme at all counts as light.
        PreferenceManager2.removeObjcet("KEY_APP_THEME");
        assertFalse(CommonUtil.INSTANCE.getNightMode());
        PreferenceManager2.setEnum("KEY_APP_THEME", ThemeMode.DARK);
        assertTrue(CommonUtil.INSTANCE.getNightMode());
        PreferenceManager2.setEnum("KEY_APP_THEME", ThemeMode.LIGHT);
        assertFalse(CommonUtil.INSTANCE.getNightMode());
    }

    @Test
    @Config(qualifiers = "night")
    public void theSystemModeOverridesALightTheme() {
        PreferenceManager2.setBoolean("KEY_USE_SYSTEM_MODE", true);
        PreferenceManager2.setEnum("KEY_APP_THEME", ThemeMode.LIGHT);
        assertTrue(CommonUtil.INSTANCE.getNightMode());
    }

    @Test
    @Config(qualifiers = "notnight")
    public void theSystemModeOverridesADarkTheme() {
        PreferenceManager2.setBoolean("KEY_USE_SYSTEM_MODE", true);
        PreferenceManager2.setEnum("KEY_APP_THEME", ThemeMode.DARK);
        assertFalse(CommonUtil.INSTANCE.getNightMode());
    }
}
