/*
 * Helpers around VoiceTextEngine: copying the bundled voice databases from raw resources into
 * internal storage, reading the license resource into bytes, splitting text into Latin-letter and
 * other-letter segments, and wrapping engine calls. initTTSDB puts the .vtdb files under filesDir,
 * where a dbPath for vtLoadTTS can point. readLicenseFile supplies the license bytes to both
 * vtCheckLicense and vtLoadTTS. The engine wrappers turn thrown exceptions into -100, or, for the
 * license check, into not calling the listener.
 */
package app.audio.result

import android.content.Context
import app.reader.mobile.main.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.LinkedList
import voicetext.sdk.core.engine.VoiceTextEngine
import voicetext.sdk.core.error.VtException

/**
 * Copies each voice database to filesDir as "<resource entry name>.vtdb". With isReset it
 * overwrites existing copies; otherwise only missing files are written.
 */
fun Context.initTTSDB(isReset:Boolean){
    val dirPath = filesDir.toString() + File.separator
    val dirc = File(dirPath)
    if (!dirc.exists()) {
        dirc.mkdirs()
    }

    val list = listOf(R.raw.tts_single_db_jihun, R.raw.tts_single_db_yumi,
            R.raw.tts_single_db_james, R.raw.tts_single_db_julie)


    list.forEach {
        val filename = resources.getResourceEntryName(it)
        val file = File("$dirPath$filename.vtdb")
        if (isReset) rawFileWrite(it, file)
        else if (!file.exists()) rawFileWrite(it, file)
    }
}


/**
 * Streams the raw resource into the file, closing both streams through use.
 */
fun Context.rawFileWrite(fileId: Int, file: File) {
    try {
        resources.openRawResource(fileId).use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
    } catch (e: Exception) {
        // Removes any partly written file so that a later non-reset initTTSDB sees it as missing
        // and writes it again.
        file.delete()
    }
}

/**
 * Reads the whole verification raw resource in 1024-byte chunks and returns it as one array;
 * IOException propagates to the caller.
 */
@Throws(IOException::class)
fun Context.readLicenseFile(): ByteArray =
        ByteArrayOutputStream().let { out ->
            resources.openRawResource(R.raw.verification).use { input ->
                val buffer = ByteArray(1024)
                var read : Int
                // takeIf stores the chunk size in read and yields null at end of stream (-1),
                // which ends the loop.
                while (input.read(buffer).takeIf { read = it ; it != -1 } != null)
                    out.write(buffer,0,read)
            }
            out.toByteArray()
        }


/**
 * 문자열을 영문자 구간과 그 외 문자(한글 등) 구간으로 나누어 리스트에 추가하는 함수
 */
fun LinkedList<TTSData>.splitString(string : String) {

    val sb = StringBuilder()
    var isEnglish : Boolean? = null
    var flag = false



    // Letters of type UPPERCASE_LETTER or LOWERCASE_LETTER count as English and OTHER_LETTER
    // counts as non-English. Any other character, such as a space, digit or punctuation mark,
    // joins the current segment. For example, "Hi 가나" queues ("Hi ", true) and then ("가나", false).
    for ((index, item) in string.withIndex()) {

        if ( Character.getType(item) == Character.UPPERCASE_LETTER.toInt() || Character.getType(item) == Character.LOWERCASE_LETTER.toInt()) {
            if (isEnglish == false) {
                flag = true
                val str = sb.toString()
                offer(TTSData(str , isEnglish!!))
                val leftString = string.substring(index, string.length)
                // On a switch of letter class, the collected segment is queued and the rest of the
                // string, starting at the switching character, is split by a recursive call; break
                // stops this pass.
                splitString(leftString)
                break
            }else {
                sb.append(item)
                isEnglish = true
            }

        }
        else if (Character.getType(item) == Character.OTHER_LETTER.toInt()) {
            if (isEnglish == true) {
                flag = true
                val str = sb.toString()
                offer(TTSData(str , isEnglish == true))
                val leftString = string.substring(index, string.length)
                splitString(leftString)
                break
            }else {
                sb.append(item)
                isEnglish = false
            }
        }
        else sb.append(item)
    }

    // flag is set only when a recursive call already handled the tail. A string with no letters at
    // all, including an empty string, is queued once with isEnglish false.
    if (!flag) {
        val str = sb.toString()
        offer(TTSData(str, isEnglish ?: false))
    }

}

/**
 * listener runs only when the engine returns 0; any other result or a thrown exception leaves it
 * uncalled.
 */
fun Context.vtCheckLicense(vt: VoiceTextEngine, handle : Int, listener: () -> Unit ) {
    try {
        val result = vt.vtCheckLicense(handle, this.readLicenseFile())
        if (result == 0) listener()
    } catch (e : Exception){
    }
}

fun vtFile(vt : VoiceTextEngine, ttsFileName: String, handle: Int, ttsString :String,
           volume:Float, speed:Float): Int {

    // Scales the float factors to integer percents; for example, volume 1.0 becomes 100 and speed
    // 1.2 becomes 120.
    val convVolume = (volume * 100F).toInt()
    val convSpeed = (speed * 100F).toInt()

    val result : Int
    try {
        result =vt.vtTextToFile(handle,0, ttsString, ttsFileName, convVolume, convSpeed,200,-1,-1)
    } catch (e: VtException) { return -100 }
    return result
}

/**
 * Loads the voice database at dbPath into handle with the license bytes. Any exception, including
 * one from reading the license, yields -100.
 */
fun Context.vtLoadTTS(vt : VoiceTextEngine, dbPath: String, handle: Int): Int {
    val result : Int
    try {
        result = vt.vtLOADTTS(dbPath, handle, this.readLicenseFile())
        vt.vtGetVersion(handle)
    } catch (e : Exception){
        return -100
    }
    return result
}
