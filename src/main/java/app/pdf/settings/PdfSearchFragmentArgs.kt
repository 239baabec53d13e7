/*
 * Carries the search screen's type and text to and from a Bundle. toBundle and fromBundle must use
 * the same key names, or values are silently replaced by defaults.
 */
package app.pdf.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class PdfSearchFragmentArgs(
  val searchType: Int = 0,
  val searchText: String = ""
) : NavArgs {
  fun toBundle(): Bundle {
    val __result = Bundle()
    __result.putInt("searchType", this.searchType)
    __result.putString("searchText", this.searchText)
    return __result
  }

  override fun toString(): String = "PDFSearchFragmentArgs(searchType=$searchType, searchText=$searchText)"

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PdfSearchFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.classLoader = PdfSearchFragmentArgs::class.java.classLoader
      val __searchType : Int
      // An absent key falls back to 0 rather than failing.
      if (bundle.containsKey("searchType")) {
        __searchType = bundle.getInt("searchType")
      } else {
        __searchType = 0
      }
      val __searchText : String?
      if (bundle.containsKey("searchText")) {
        __searchText = bundle.getString("searchText")
        // A key that is present but holds null is rejected, while an absent key yields "".
        if (__searchText == null) {
          throw IllegalArgumentException("Argument \"searchText\" is marked as non-null but was passed a null value.")
            }
      } else {
        __searchText = ""
      }
      return PdfSearchFragmentArgs(__searchType, __searchText) 
    }
  }
}
