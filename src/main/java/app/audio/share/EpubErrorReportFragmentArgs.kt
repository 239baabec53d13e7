/*
 * Carries the error report screen's three string arguments between a navigation Bundle and a typed
 * object. toBundle writes each field under a key named after it, and fromBundle reads the same
 * keys back. The key strings must therefore match each other and the keys written by the error
 * report action in EpubMainFragmentDirections.
 */
package app.audio.share

import android.os.Bundle
import androidx.navigation.NavArgs

data class EpubErrorReportFragmentArgs(
    val text : String,
    val paragraph : String,
    val fileName : String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("text", this.text)
        result.putString("paragraph", this.paragraph)
        result.putString("fileName", this.fileName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EpubErrorReportFragmentArgs {
            // Sets the class loader before any read so the Bundle can unparcel its contents with
            // this app's classes.
            bundle.setClassLoader(EpubErrorReportFragmentArgs::class.java.classLoader)
            val __text : String
            // Each of the three arguments is required. A missing key and a key that holds null
            // both throw IllegalArgumentException, so fromBundle never returns an object with a
            // null field.
            if (bundle.containsKey("text")) {
                __text = bundle.getString("text") ?:
                throw IllegalArgumentException("Argument \"text\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"text\" is missing and does not have an android:defaultValue")
            }
            val __paragraph : String
            if (bundle.containsKey("paragraph")) {
                __paragraph = bundle.getString("paragraph") ?:
                throw IllegalArgumentException("Argument \"paragraph\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"paragraph\" is missing and does not have an android:defaultValue")
            }
            val __fileName : String
            if (bundle.containsKey("fileName")) {
                __fileName = bundle.getString("fileName") ?:
                throw IllegalArgumentException("Argument \"fileName\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"fileName\" is missing and does not have an android:defaultValue")
            }
            // Arguments are passed by position in constructor order: text, paragraph, fileName.
            return EpubErrorReportFragmentArgs(__text, __paragraph,__fileName)
        }
    }
}
