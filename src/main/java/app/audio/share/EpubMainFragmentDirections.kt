/*
 * Builds the NavDirections used to leave the main EPUB screen, pairing each destination's action
 * id from ViewIds with a Bundle of its arguments. Destinations without arguments use
 * ActionOnlyNavDirections. The search, memo and error report actions are data classes whose
 * getArguments writes their fields under fixed keys. Callers use the companion factory methods,
 * each of which returns one of these objects. The key names must match what the receiving screen
 * reads, as EpubSearchFragmentArgs and EpubErrorReportFragmentArgs do.
 */
package app.audio.share

import android.os.Bundle
import android.os.Parcelable
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.constants.ViewIds
import java.io.Serializable

class EpubMainFragmentDirections {
    /**
     * These defaults match EpubSearchFragmentArgs: searchType 0 and a searchText made of two
     * double-quote characters, which is not an empty string.
     */
    data class ActionEpubMainFragmentToEpubSearchFragment(
        val searchType : Int = 0,
        val searchText : String = "\"\""
    ) : NavDirections {
        override fun getActionId() : Int = ViewIds.action_epubMainFragment_to_epubSearchFragment

        override fun getArguments() : Bundle {
            val result = Bundle()
            result.putInt("searchType", this.searchType)
            result.putString("searchText", this.searchText)
            return result
        }
    }

    data class ActionEpubMainFragmentToEpubMemoFragment(
        val annotationMenuType : BDBePubMenuType
    ) : NavDirections {
        override fun getActionId() : Int = ViewIds.action_epubMainFragment_to_epubMemoFragment

        @Suppress("UNCHECKED_CAST")
        override fun getArguments() : Bundle {
            val result = Bundle()
            // Picks the storage form by checking at run time whether BDBePubMenuType implements
            // Parcelable, then Serializable; if both hold, Parcelable wins. A Kotlin enum is
            // Serializable through java.lang.Enum, so an enum takes the second branch.
            if (Parcelable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
                result.putParcelable("annotationMenuType",
                    annotationMenuType as Parcelable) }else if
            (Serializable::class.java.isAssignableFrom(BDBePubMenuType::class.java)) {
                result.putSerializable("annotationMenuType", annotationMenuType as Serializable)
            }else {
                // If the type is neither, the exception is thrown only when navigation asks for
                // the arguments, not when the action is created.
                throw UnsupportedOperationException(BDBePubMenuType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    /**
     * Writes the same three keys that EpubErrorReportFragmentArgs.fromBundle requires, so a value
     * missing here would make the receiving screen throw.
     */
    data class ActionEpubMainFragmentToEpubErrorReportFragment(
        val text: String,
        val paragraph: String,
        val fileName: String
    ) : NavDirections {
        override fun getActionId() : Int = ViewIds.action_epubMainFragment_to_epubErrorReportFragment

        override fun getArguments() : Bundle {
            val result = Bundle()
            result.putString("text", this.text)
            result.putString("paragraph", this.paragraph)
            result.putString("fileName", this.fileName)
            return result
        }
    }

    companion object {
        fun actionEpubMainFragmentToEpubTocFragment() : NavDirections =
            ActionOnlyNavDirections(ViewIds.action_epubMainFragment_to_epubTocFragment)

        /**
         * Forwards its defaults unchanged, so calling it with no arguments gives the same Bundle
         * values that EpubSearchFragmentArgs falls back to for absent keys.
         */
        fun actionEpubMainFragmentToEpubSearchFragment(
            searchType : Int = 0,
            searchText : String = "\"\""
        ): NavDirections
                = EpubMainFragmentDirections.ActionEpubMainFragmentToEpubSearchFragment(
                    searchType, searchText)

        fun actionEpubMainFragmentToEpubSettingFragment() : NavDirections =
            ActionOnlyNavDirections(ViewIds.action_epubMainFragment_to_epubSettingFragment)

        /**
         * The annotationMenuType parameter has no default, so callers must always supply a menu
         * type.
         */
        fun actionEpubMainFragmentToEpubMemoFragment(annotationMenuType : BDBePubMenuType) :
                NavDirections
                = EpubMainFragmentDirections.ActionEpubMainFragmentToEpubMemoFragment(
            annotationMenuType)

        fun actionEpubMainFragmentToEpubAnnotationFragment() : NavDirections = ActionOnlyNavDirections(
            ViewIds.action_epubMainFragment_to_epubAnnotationFragment)

        /** 에러 리포트 화면 이동 액션  */
        fun actionEpubMainFragmentToEpubErrorReportFragment(
            text: String,
            paragraph: String,
            fileName: String
        ): NavDirections =
            EpubMainFragmentDirections.ActionEpubMainFragmentToEpubErrorReportFragment(
                text, paragraph, fileName
            )
    }
}
