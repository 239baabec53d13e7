package app.audio.result;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import org.junit.Test;

/** Read-aloud splits a sentence into Latin-letter runs and other-script runs, each read with its own voice. */
public class TtsDbUtilsTest {

    private static List<TTSData> split(String text) {
        LinkedList<TTSData> list = new LinkedList<>();
        TtsDbUtilsKt.splitString(list, text);
        return list;
    }

    @Test
    public void aSentenceIsSplitWhereTheScriptChanges() {
        assertEquals(Arrays.asList(new TTSData("abc ", true), new TTSData("가나 ", false), new TTSData("Tom.", true)),
                split("abc 가나 Tom."));
    }

    @Test
    public void textWithoutLettersIsOneNonEnglishRun() {
        assertEquals(Arrays.asList(new TTSData("123 !", false)), split("123 !"));
    }
}
