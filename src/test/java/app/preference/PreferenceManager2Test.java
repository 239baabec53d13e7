package app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preference rules callers rest on: an absent key reads apart from any stored value; lists survive as JSON. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceManager2Test {

    @Test
    public void anAbsentKeyReadsAsNullNotAsAStoredValue() {
        assertNull(PreferenceManager2.getInt("pm2_test_int"));
        PreferenceManager2.setInt("pm2_test_int", -1);
        assertEquals(Integer.valueOf(-1), PreferenceManager2.getInt("pm2_test_int"));
        assertNull(PreferenceManager2.getString("pm2_test_text"));
        PreferenceManager2.setString("pm2_test_text", "");
        assertEquals("", PreferenceManager2.getString("pm2_test_text"));
        assertFalse(PreferenceManager2.getBoolean("pm2_test_flag"));
        PreferenceManager2.setBoolean("pm2_test_flag", true);
        assertTrue(PreferenceManager2.getBoolean("pm2_test_flag"));
    }

    @Test
    public void anIntListComesBackInItsOrder() {
        PreferenceManager2.setIntList("pm2_test_list", Arrays.asList(3, 1, 2));
        assertEquals(Arrays.asList(3, 1, 2), PreferenceManager2.getIntList("pm2_test_list"));
    }
}
