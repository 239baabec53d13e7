/*
 * Gathers the navigation actions reachable from the PDF main screen into one static entry point.
 * Some calls hand off to the shared NavGraphDirections, including those that carry search or TTS
 * arguments; the rest wrap a local action id in ActionOnlyNavDirections, which carries no
 * arguments.
 */
package app.pdf.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.constants.NavGraphDirections
import app.constants.ViewIds

/**
 * Private constructor: callers use only the companion functions.
 */
class PdfMainFragmentDirections private constructor() {
  companion object {
    fun actionGlobalPdfAutoScrollFragment(): NavDirections =
        NavGraphDirections.actionGlobalPdfAutoScrollFragment()

    fun actionNavGraphPdfPop(): NavDirections = NavGraphDirections.actionNavGraphPdfPop()

    /**
     * Argument-free action built from this screen's own action id.
     */
    fun actionPdfMainFragmentToPdfAnnotationFragment(): NavDirections =
        ActionOnlyNavDirections(ViewIds.action_pdf_main_fragment_to_pdf_annotation_fragment)

    fun actionPdfMainFragmentToPdfAudioListFragment(): NavDirections =
        ActionOnlyNavDirections(ViewIds.action_pdf_main_fragment_to_pdf_audio_list_fragment)

    fun actionPdfMainFragmentToPdfDrawingFragment(): NavDirections =
        NavGraphDirections.actionPdfMainFragmentToPdfDrawingFragment()

    fun actionPdfMainFragmentToPdfMemoFragment(): NavDirections =
        NavGraphDirections.actionPdfMainFragmentToPdfMemoFragment()

    /**
     * Defaults of 0 and "" match those PdfSearchFragmentArgs falls back to when a key is absent.
     */
    fun actionPdfMainFragmentToPdfSearchFragment(searchType: Int = 0, searchText: String = ""):
        NavDirections =
        NavGraphDirections.actionPdfMainFragmentToPdfSearchFragment(searchType, searchText)

    fun actionPdfMainFragmentToPdfSettingFragment(): NavDirections =
        ActionOnlyNavDirections(ViewIds.action_pdf_main_fragment_to_pdf_setting_fragment)

    fun actionPdfMainFragmentToPdfStyleSettingFragment(): NavDirections =
        ActionOnlyNavDirections(ViewIds.action_pdf_main_fragment_to_pdf_style_setting_fragment)

    fun actionPdfMainFragmentToPdfTocFragment(): NavDirections =
        ActionOnlyNavDirections(ViewIds.action_pdf_main_fragment_to_pdf_toc_fragment)

    /**
     * Both values are required; PdfTtsFragmentArgs.fromBundle throws if either is missing or null.
     */
    fun actionPdfMainFragmentToPdfTtsFragment(keyLanguage: String, startText: String):
        NavDirections =
        NavGraphDirections.actionPdfMainFragmentToPdfTtsFragment(keyLanguage, startText)
  }
}
