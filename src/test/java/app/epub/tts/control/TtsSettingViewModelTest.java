/*
 * Checks TtsSettingViewModel and TtsSetting under Robolectric. The model is seeded from
 * TtsSetting.getSetting(false), changed through the setters the settings screen calls, and saved
 * with a callback. A new getSetting(false) then reads back what was saved. The other two tests
 * check the cap on the speed and which voice is chosen for each run of text.
 */
package app.epub.tts.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The read-aloud settings: a speed, voice and bracket change made on the settings screen is kept for the next reading. */
@RunWith(RobolectricTestRunner.class)
public class TtsSettingViewModelTest {

    @Test
    public void aChangedSettingIsKeptForTheNextReading() {
        TtsSettingViewModel model = new TtsSettingViewModel();
        model.initTTs(TtsSetting.getSetting(false), true);
        // The seeded setting starts with a speed progress of 5.
        assertEquals(5, (int) model.getCurrentSpeed().getValue());

        // A progress of 15 is expected to come back as speed 2.0 at the next reading.
        model.setTTsSpeedSeekBarProgressChanged(15);
        model.setChangeTTsSpeaker(true, TtsSetting.VOICE_SUJOON);
        model.setChangeTTsSpeaker(false, TtsSetting.VOICE_TOM);
        model.setBracketCheckListener(true);
        model.setAutoConvertCheckListener(true);

        AtomicReference<TtsSetting> reported = new AtomicReference<>();
        // The callback returns Unit because the save method takes a Kotlin function type.
        model.saveTTSSetting(setting -> {
            reported.set(setting);
            return Unit.INSTANCE;
        });
        // The callback receives the very object the model holds, not a copy.
        assertSame(model.getTtsSetting().getValue(), reported.get());

        TtsSetting next = TtsSetting.getSetting(false);
        assertEquals(2.0f, next.getSpeed(), 0.0001f);
        assertEquals(TtsSetting.VOICE_SUJOON, next.getSpeakerTypeKor());
        assertEquals(TtsSetting.VOICE_TOM, next.getSpeakerTypeEn());
        assertTrue(next.isBracket());
        assertTrue(next.isAutoChange());
    }

    @Test
    public void theSpeedStaysWithinItsRange() {
        TtsSettingViewModel model = new TtsSettingViewModel();
        model.initTTs(TtsSetting.getSetting(false), true);
        // A progress of 99 is capped at speed 4.0.
        model.setTTsSpeedSeekBarProgressChanged(99);
        assertEquals(4.0f, model.getTtsSetting().getValue().getSpeed(), 0.0001f);
    }

    @Test
    public void withAutoChangeTheRunsLanguagePicksTheVoice() {
        TtsSetting setting = TtsSetting.getSetting(false).copy(1f, true, false, TtsSetting.VOICE_JIAN, TtsSetting.VOICE_ANN,
                1f, false, false, false);
        // The run flagged true, "Hello", gets VOICE_ANN, and the run flagged false, "안녕", gets
        // VOICE_JIAN.
        assertEquals(TtsSetting.VOICE_ANN, setting.currentSpeaker(new app.audio.result.TTSData("Hello", true)));
        assertEquals(TtsSetting.VOICE_JIAN, setting.currentSpeaker(new app.audio.result.TTSData("안녕", false)));
    }
}
