/*
 * Holds the setting being edited as LiveData, plus integer step indices for speed and pitch that
 * the seek bars use. initTTs must run first, because every setter and the save do nothing until it
 * sets the setting. Each change replaces the setting with a modified copy instead of mutating it,
 * so the instance passed to initTTs keeps its values. saveTTSSetting persists the latest copy and
 * hands it to the caller's callback.
 */
package app.epub.tts.control

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.epub.tts.control.TtsSetting
import kotlin.math.roundToInt

class TtsSettingViewModel : ViewModel() {

    private val _ttsSetting = MutableLiveData<TtsSetting>()
    val ttsSetting: LiveData<TtsSetting> get() = _ttsSetting
    val currentSpeed get() = _currentSpeed as LiveData<Int>
    private val _currentSpeed = MutableLiveData<Int>()
    val currentPitch get() = _currentPitch as LiveData<Int>
    private val _currentPitch = MutableLiveData<Int>()
    private val _innerTTSAvailable = MutableLiveData(true)
    val innerTTSAvailable get() = _innerTTSAvailable as LiveData<Boolean>

    fun initTTs(
        ttsSetting: TtsSetting,
        innerTTSAvailable: Boolean
    ) {
        this._ttsSetting.value = ttsSetting
        // Converts values to step indices: speed 1.0 gives (1.0 - 0.5) / 0.1 = 5 and pitch 1.0
        // gives (1.0 - 0.4) / 0.2 = 3. Rounding absorbs floating-point results such as 4.999.
        val percent = (ttsSetting.speed - 0.5) / 0.1
        _currentSpeed.value = percent.roundToInt()
        val pitchPercent = (ttsSetting.pitch - 0.4) / 0.2
        _currentPitch.value = pitchPercent.roundToInt()
        _innerTTSAvailable.value = innerTTSAvailable
    }

    fun saveTTSSetting(callParentViewModel: ((TtsSetting) -> Unit)) {
        // With a null setting, nothing is saved and the callback is not called.
        _ttsSetting.value?.also {
            it.saveSetting()
            callParentViewModel(it)
        }
    }

    fun setAutoConvertCheckListener(convert: Boolean) {
        _ttsSetting.value?.copy(isAutoChange = convert)?.also {
            _ttsSetting.value = it
        }
    }

    fun setBracketCheckListener(bool: Boolean) {
        _ttsSetting.value?.copy(isBracket = bool)?.also {
            _ttsSetting.value = it
        }
    }

    /**
     * isTTs picks the Korean voice, otherwise the English one.
     */
    fun setChangeTTsSpeaker(isTTs: Boolean, index: Int) {
        val ttsSetting = _ttsSetting.value ?: return
        if (isTTs) {
            _ttsSetting.value = ttsSetting.copy(speakerTypeKor = index)
        } else {
            _ttsSetting.value = ttsSetting.copy(speakerTypeEn = index)
        }
    }

    fun setChineseCharacterCheckListener(bool: Boolean) {
        _ttsSetting.value?.copy(isChineseCharacterExclude = bool)?.also {
            _ttsSetting.value = it
        }
    }

    fun setTTsPitchButtonClick(up: Boolean) {
        // Only the step index moves here; the pitch field itself is written by
        // setTTsPitchSeekBarProgressChanged. The limit test reads the current pitch, so at 2.0 a
        // further up press changes nothing.
        _ttsSetting.value?.pitch?.also {
            if (up) {
                if (it >= TtsSettingFragment.TTS_PITCH_MAX) return
                _currentPitch.value = _currentPitch.value?.plus(1) ?: return
            } else {
                if (it <= TtsSettingFragment.TTS_PITCH_MIN) return
                _currentPitch.value = _currentPitch.value?.minus(1) ?: return
            }
        }
    }

    fun setTTsPitchSeekBarProgressChanged(progress: Int) {
        this._currentPitch.value = progress
        // Progress is clamped to 0..8 before conversion, so 3 gives 0.4 + 3 * 0.2 = 1.0 and 12
        // gives 2.0, while the stored index keeps the raw progress.
        val speed =
            (progress
                .coerceIn(0, TtsSettingFragment.TTS_PITCH_MAX_RANGE) * TtsSettingFragment.TTS_PITCH_STEP + TtsSettingFragment.TTS_PITCH_MIN).toFloat()
        _ttsSetting.value?.copy(pitch = speed)?.also {
            _ttsSetting.value = it
        }
    }

    fun setTTsSpeedButtonClick(up: Boolean) {
        // Same pattern as pitch: at speed 4.0 an up press is ignored. Otherwise the index moves by
        // one, and the speed changes only through setTTsSpeedSeekBarProgressChanged.
        _ttsSetting.value?.speed?.also {
            if (up) {
                if (it >= TtsSettingFragment.TTS_SPEED_MAX) return
                _currentSpeed.value = _currentSpeed.value?.plus(1) ?: return
            } else {
                if (it <= TtsSettingFragment.TTS_SPEED_MIN) return
                _currentSpeed.value = _currentSpeed.value?.minus(1) ?: return
            }
        }
    }

    fun setTTsSpeedSeekBarProgressChanged(progress: Int) {
        _currentSpeed.value = progress
        // Progress 5 gives 0.5 + 5 * 0.1 = 1.0, and any value above 35 is treated as 35, which is
        // 4.0.
        val speed =
            (progress
                .coerceIn(0, TtsSettingFragment.TTS_SPEED_MAX_RANGE) * TtsSettingFragment.TTS_SPEED_STEP + TtsSettingFragment.TTS_SPEED_MIN).toFloat()
        _ttsSetting.value?.copy(speed = speed)?.also {
            _ttsSetting.value = it
        }
    }

    fun toggleTTsInner() {
        // Flips isInnerTTs on a copy of the current setting; with no setting nothing happens.
        _ttsSetting.value?.also {
            _ttsSetting.value = it.copy(isInnerTTs = !it.isInnerTTs)
        }
    }
}
