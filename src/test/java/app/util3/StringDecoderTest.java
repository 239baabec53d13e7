package app.util3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The currency text of a PDF form's number format (AFNumber_Format's 5th argument) to characters. */
public class StringDecoderTest {

    @Test
    public void unicodeAndHexEscapesBecomeCharacters() {
        assertEquals("\u20ac", StringDecoder.decode("\\u20ac"));
        assertEquals("$ ", StringDecoder.decode("\\x24 "));
        assertEquals("\u00a5 ", StringDecoder.decode("\\u00A5\\040"));
    }

    @Test
    public void plainTextAndBrokenEscapesStay() {
        assertEquals("EUR", StringDecoder.decode("EUR"));
        assertEquals("u20", StringDecoder.decode("\\u20"));
        assertEquals("a\\", StringDecoder.decode("a\\"));
        assertEquals("\"\n", StringDecoder.decode("\\\"\\n"));
    }
}
