/*
 * Holds one set of text-to-speech options (speed, pitch, Korean and English speaker ids, automatic
 * language switching, bracket and Chinese-character options, and the inner-engine flag).
 * getSetting builds an instance from PreferenceManager2 values, and saveSetting writes the same
 * fields back under the same keys. isEnglish is neither stored nor loaded, so the caller supplies
 * it each time. writeToParcel and Creator pass an instance through a Parcel in one fixed field
 * order. currentSpeaker and getSpeakerName choose a speaker from isAutoChange and isEnglish.
 */
package app.epub.tts.control

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.audio.result.TTSData as TtsData
import app.constants.StringIds
import app.preference.PreferenceManager2

data class TtsSetting(
    /** 속도 변환 */
    var speed: Float = 1f,
    /** 자동으로 영어/한국어 전환 */
    var isAutoChange: Boolean = false,
    /** 영어 우선 여부 */
    var isEnglish: Boolean = false,
    /** 한국어 화자 */
    var speakerTypeKor: Int = VOICE_SUJOON,
    /** 영어 화자 */
    var speakerTypeEn: Int = VOICE_TOM,
    /** 음높이 */
    var pitch: Float = 1f,
    /** 괄호 사용 여부 */
    var isBracket: Boolean = false,
    /** 중국어 제외 옵션 */
    var isChineseCharacterExclude: Boolean = false,
    /** 내장 TTS 사용 여부 */
    val isInnerTTs: Boolean
) : Parcelable {
    /** 현재 화자 */
    fun currentSpeaker(ttsData: TtsData?): Int {
        // With auto change on and a non-null ttsData, the voice follows the language of that
        // chunk: ttsData.isEnglish true gives speakerTypeEn (for example 104, VOICE_TOM). If
        // ttsData is null or auto change is off, the choice falls back to the isEnglish flag
        // through getSpeakerType.
        return if (null != ttsData && isAutoChange) {
            if (ttsData.isEnglish) speakerTypeEn else speakerTypeKor
        } else {
            getSpeakerType()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getSpeakerName(mContext: Context): String {
        // The inner engine always gets one fixed label, whatever the speaker ids hold.
        if (isInnerTTs)
            return mContext.getString(StringIds.tts_speaker_inner)

        var result = ""
        // Auto change names both voices as Korean/English, so VOICE_JIAN with VOICE_TOM gives the
        // jian label, then "/", then the tom label. A Korean id that matches neither constant
        // leaves result empty, and the text then starts with "/".
        if (isAutoChange ) {

            when (speakerTypeKor) {
                VOICE_JIAN -> result =
                    mContext.getString(StringIds.tts_speaker_jian)
                VOICE_SUJOON -> result =
                    mContext.getString(StringIds.tts_speaker_sujoon)
            }

            when (speakerTypeEn) {
                VOICE_ANN -> result += "/" +
                        mContext.getString(StringIds.tts_speaker_ann)
                VOICE_TOM -> result += "/" +
                        mContext.getString(StringIds.tts_speaker_tom)
            }
        }
        else{
            // Without auto change, only the voice for the current language is named. An id that
            // matches no constant returns an empty string.
            if (!isEnglish) {
                when (speakerTypeKor) {
                    VOICE_JIAN -> result =
                        mContext.getString(StringIds.tts_speaker_jian)
                    VOICE_SUJOON -> result =
                        mContext.getString(StringIds.tts_speaker_sujoon)
                }
            } else {
                when (speakerTypeEn) {
                    VOICE_ANN -> result = mContext.getString(StringIds.tts_speaker_ann)
                    VOICE_TOM -> result = mContext.getString(StringIds.tts_speaker_tom)
                }
            }
        }
        return result
    }

    fun getSpeakerType() =
        if (isEnglish) speakerTypeEn else speakerTypeKor

    override fun toString(): String {
        return "TTSSetting(speed=$speed, isAutoChange=$isAutoChange, isEnglish=$isEnglish, " +
                "speakerTypeKor=$speakerTypeKor, speakerTypeEn=$speakerTypeEn, pitch=$pitch, " +
                "isBracket=$isBracket, isChineseCharacterExclude=$isChineseCharacterExclude, " +
                "isInnerTTs=$isInnerTTs)"
    }

    /**
     * The field order here must match the reads in Creator.createFromParcel exactly. Booleans go
     * out as 1 or 0 because the reader turns any non-zero int back into true.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeFloat(speed)
        parcel.writeInt(if (isAutoChange) 1 else 0)
        parcel.writeInt(if (isEnglish) 1 else 0)

        parcel.writeInt(speakerTypeKor)
        parcel.writeInt(speakerTypeEn)

        parcel.writeFloat(pitch)

        parcel.writeInt(if (isBracket) 1 else 0)
        parcel.writeInt(if (isChineseCharacterExclude) 1 else 0)
        parcel.writeInt(if (isInnerTTs) 1 else 0)
    }

    companion object {
        /** 음성 합성 설정  */
        const val PREF_KEY_SPEAKER = "tts_speaker"

        @JvmField
        var PREF_KEY_SPEAKER_KOR = "tts_speaker_kor"

        @JvmField
        var PREF_KEY_SPEAKER_EN = "tts_speaker_en"

        @JvmField
        var PREF_KEY_SPEED = "tts_speed"

        @JvmField
        var PREF_KEY_PTICH = "tts_pitch"

        @JvmField
        var PREF_KEY_BRACKET = "KEY_TTS_BRACKET"

        @JvmField
        var PREF_KEY_AUTO_CHANGE = "KEY_TTS_AUTO_CHANGE"
        @JvmField
        var PREF_KEY_CHINESE_CHARACTER_EXCLUDE = "KEY_CHINESE_CHARACTER_EXCLUDE"
        @JvmField
        var PREF_KEY_INNER_TTS = "tts_inner"

        /** 음성 합성 종류  */
        const val VOICE_JIAN = 10
        const val VOICE_SUJOON = 18
        const val VOICE_ANN = 103
        const val VOICE_TOM = 104

        @JvmField
        val CREATOR: Parcelable.Creator<TtsSetting> = Creator()

        /** 오디오 설정 반환  */
        @JvmStatic
        fun getSetting(isEnglish: Boolean): TtsSetting {
            // Missing keys fall back to VOICE_JIAN and VOICE_ANN. These differ from the
            // constructor defaults (VOICE_SUJOON and VOICE_TOM), so a fresh install loaded here
            // gets Jian and Ann voices.
            val isBracket =
                PreferenceManager2.getBoolean(PREF_KEY_BRACKET, false)
            val isAutoChange =
                PreferenceManager2.getBoolean(PREF_KEY_AUTO_CHANGE, false)
            val speakerTypeKor =
                PreferenceManager2.getInt(PREF_KEY_SPEAKER_KOR, VOICE_JIAN)
            val speakerTypeEn =
                PreferenceManager2.getInt(PREF_KEY_SPEAKER_EN, VOICE_ANN)
            val speed =
                PreferenceManager2.getFloat(PREF_KEY_SPEED, 1.0f)
            val pitch =
                PreferenceManager2.getFloat(PREF_KEY_PTICH, 1.0f)

            val isChineseCharacterExclude =
                PreferenceManager2.getBoolean(PREF_KEY_CHINESE_CHARACTER_EXCLUDE, false)

            val isInnerTTs =  PreferenceManager2.getBoolean(PREF_KEY_INNER_TTS, false)

            return TtsSetting(
                speed, isAutoChange,
                isEnglish,  speakerTypeKor, speakerTypeEn,pitch, isBracket,  isChineseCharacterExclude, isInnerTTs)
        }
    }

    /** 오디오 설정 저장  */
    fun saveSetting() {
        // Each field except isEnglish is put under the key getSetting reads. The puts take effect
        // together when commit() runs at the end.
        val pref = PreferenceManager2.preference.edit()
        pref.putBoolean(PREF_KEY_BRACKET, isBracket)
        pref.putBoolean(PREF_KEY_AUTO_CHANGE, isAutoChange)
        pref.putInt(PREF_KEY_SPEAKER_KOR, speakerTypeKor)
        pref.putInt(PREF_KEY_SPEAKER_EN, speakerTypeEn)

        pref.putFloat(PREF_KEY_SPEED, speed)
        pref.putFloat(PREF_KEY_PTICH, pitch)

        pref.putBoolean(PREF_KEY_CHINESE_CHARACTER_EXCLUDE, isChineseCharacterExclude)

        pref.putBoolean(PREF_KEY_INNER_TTS, isInnerTTs)
        pref.commit()
    }

    class Creator : Parcelable.Creator<TtsSetting> {
        override fun createFromParcel(parcel: Parcel): TtsSetting {
            // Arguments are read in the order writeToParcel wrote them and follow the
            // constructor's parameter order. A field added to or moved in one of the three places
            // must be changed in the other two.
            return TtsSetting(
                parcel.readFloat(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,

                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),

                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Parcelable.Creator needs this to build typed arrays. The slots start as null.
         */
        override fun newArray(size: Int): Array<TtsSetting?> {
            return arrayOfNulls(size)
        }
    }
}
