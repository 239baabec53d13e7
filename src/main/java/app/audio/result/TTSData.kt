/*
 * Holds one text segment to be spoken, flagged English or not.
 */
package app.audio.result

data class TTSData(
    val ttsString : String,
    val isEnglish : Boolean
)
