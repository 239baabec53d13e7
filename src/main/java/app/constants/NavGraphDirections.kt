/*
 * Builds NavDirections for the PDF viewer's navigation actions. Actions without arguments return
 * an ActionOnlyNavDirections that carries only the action id. The search and TTS actions return
 * private data classes that put their fields into a Bundle under fixed keys. Callers reach
 * everything through the companion object.
 */
package app.constants

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quavolio.ebook.fourth.R

/**
 * The PDF viewer's navigation graph (res/navigation/nav_graph_pdf.xml): its global actions and the main
 * fragment's actions that carry arguments, as the navigation tool would generate them.
 */
class NavGraphDirections private constructor() {
  /**
   * Defaults of 0 and "" apply when the caller leaves the arguments out; the receiving fragment
   * must read the same keys, "searchType" and "searchText".
   */
  private data class ActionPdfMainFragmentToPdfSearchFragment(
    val searchType: Int = 0,
    val searchText: String = ""
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_pdf_main_fragment_to_pdf_search_fragment

    override fun getArguments(): Bundle {
      // A new Bundle is built on every call, so changing a returned Bundle does not affect this
      // directions object.
      val result = Bundle()
      result.putInt("searchType", this.searchType)
      result.putString("searchText", this.searchText)
      return result
    }
  }

  /**
   * Both arguments are required and have no defaults, so every navigation to the TTS fragment
   * supplies a language key and a start text.
   */
  private data class ActionPdfMainFragmentToPdfTtsFragment(
    val keyLanguage: String,
    val startText: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_pdf_main_fragment_to_pdf_tts_fragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("keyLanguage", this.keyLanguage)
      result.putString("startText", this.startText)
      return result
    }
  }

  /**
   * Being data classes, two directions built with equal arguments compare equal.
   */
  companion object {
    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_pdf_auto_scroll_fragment)

    fun actionNavGraphPdfPop(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_graph_pdf_pop)

    fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_drawing_fragment)

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_pdf_main_fragment_to_pdf_memo_fragment)

    fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = ""):
        NavDirections = ActionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

    fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String): NavDirections =
        ActionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
  }
}
