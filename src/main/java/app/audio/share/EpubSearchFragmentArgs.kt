/*
 * Converts the search screen's arguments between a Bundle and a typed object, with toBundle and
 * fromBundle using the same two keys.
 */
package app.audio.share

import android.os.Bundle
import androidx.navigation.NavArgs

data class EpubSearchFragmentArgs(
    val searchType : Int = 0,
    val searchText : String = "\"\""
) : NavArgs {
    fun toBundle() : Bundle {
        val result = Bundle()
        result.putInt("searchType", this.searchType)
        result.putString("searchText", this.searchText)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle : Bundle) : EpubSearchFragmentArgs {
            bundle.setClassLoader(EpubSearchFragmentArgs::class.java.classLoader)
            val __searchType : Int
            // Unlike required arguments, an absent key falls back to the constructor defaults, so
            // an empty Bundle yields type 0 and the two-quote text.
            __searchType = if (bundle.containsKey("searchType")) {
                bundle.getInt("searchType")
            }else {
                0
            }
            val __searchText : String
            // Only a searchText key that is present but holds null throws.
            __searchText = if (bundle.containsKey("searchText")) {
                bundle.getString("searchText") ?:
                throw IllegalArgumentException("Argument \"searchText\" is marked as non-null but was passed a null value.")
            }else {
                "\"\""
            }
            return EpubSearchFragmentArgs(__searchType, __searchText)
        }
    }
}
