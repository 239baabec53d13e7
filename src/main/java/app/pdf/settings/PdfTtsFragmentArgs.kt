/*
 * Carries the TTS screen's language key and start text to and from a Bundle. Both values are
 * required: toBundle writes both keys, and fromBundle accepts a bundle only when each key is
 * present with a non-null value.
 */
package app.pdf.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class PdfTtsFragmentArgs(val keyLanguage: String, val startText: String) : NavArgs {
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putString("keyLanguage", this.keyLanguage)
    __result.putString("startText", this.startText)
    return __result
  }

  override fun toString(): String = "PDFTTSFragmentArgs(keyLanguage=$keyLanguage, startText=$startText)"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PdfTtsFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.classLoader = PdfTtsFragmentArgs::class.java.classLoader
      val __keyLanguage : String?
      if (bundle.containsKey("keyLanguage")) {
        // getString returns null both for a stored null and for a non-string value under this key,
        // so either case throws below.
        __keyLanguage = bundle.getString("keyLanguage")
        if (__keyLanguage == null) {
          throw IllegalArgumentException("Argument \"keyLanguage\" is marked as non-null but was passed a null value.")
            }
      } else {
        // There is no default, so an absent key stops construction with an exception.
        throw IllegalArgumentException("Required argument \"keyLanguage\" is missing and does not have an android:defaultValue")
      }
      val __startText : String?
      if (bundle.containsKey("startText")) {
        __startText = bundle.getString("startText")
        if (__startText == null) {
          throw IllegalArgumentException("Argument \"startText\" is marked as non-null but was passed a null value.")
            }
      } else {
        // Same rule as keyLanguage: an absent startText is an error, not an empty string.
        throw IllegalArgumentException("Required argument \"startText\" is missing and does not have an android:defaultValue")
      }
      return PdfTtsFragmentArgs(__keyLanguage, __startText) 
    }
  }
}
