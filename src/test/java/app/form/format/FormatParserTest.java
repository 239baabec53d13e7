/*
 * Feeds AFNumber_Format, AFPercent_Format and AFSpecial_Format scripts to FormatParser.parse and
 * checks the returned FieldFormat's type, fields and output. Other scripts and an empty string
 * must give null.
 */
package app.form.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import udk.android.reader.env.LibConfiguration;

/** A PDF form field's format script (AFNumber_Format...) read into the format that shows its value. */
@RunWith(RobolectricTestRunner.class)
public class FormatParserTest {

    @Test
    public void numberFormatWithEscapedCurrencyFormatsValues() {
        // The Java literal passes a backslash-u escape as text, so the parser itself must turn it
        // into the euro sign.
        FieldFormat format = FormatParser.parse("AFNumber_Format(2, 0, 0, 0, \"\\u20ac\", true);");
        assertTrue(format instanceof NumberFormat2);
        NumberFormat2 number = (NumberFormat2) format;
        assertEquals("\u20ac", number.currencySymbol);
        assertEquals(2, number.decimalPlaces);
        assertEquals("\u20ac1,234.50", number.format("1234.5"));
    }

    @Test
    public void percentFormatWritesOutLargeValues() {
        FieldFormat format = FormatParser.parse("AFPercent_Format(2, 0);");
        // 100000 as a percent is multiplied by 100, grouped by thousands and given two places:
        // 10,000,000.00%.
        assertEquals("10,000,000.00%", format.format("100000"));
    }

    @Test
    public void koreanZipTakesTheDashItFormatsWith() {
        String language = LibConfiguration.CURRENT_LANGUAGE;
        // CURRENT_LANGUAGE is a shared static, so it is set for the Korean case here and put back
        // in the finally block for later tests.
        LibConfiguration.CURRENT_LANGUAGE = LibConfiguration.LANGUAGE_KO;
        try {
            FieldFormat format = FormatParser.parse("AFSpecial_Format(0);");
            assertEquals("123-456", format.format("123456"));
            assertTrue(format.evaluateKeyStroke("123-456", 6));
        } finally {
            LibConfiguration.CURRENT_LANGUAGE = language;
        }
    }

    @Test
    public void otherScriptsAreNoFormat() {
        assertNull(FormatParser.parse("AFDate_FormatEx(\"dd/mm/yy\");"));
        assertNull(FormatParser.parse(""));
        assertTrue(FormatParser.parse("AFPercent_Format(1, 0);") instanceof PercentFormat);
    }
}
