/*
 * Lets the user pick a highlight colour or underline for the annotation held in the shared
 * EpubViewModel. The menu type, read from the arguments in onCreate, decides whether a click
 * recolours the existing annotation or creates a new one from the selection's ranges and text.
 * onViewCreated sends the six colour rows to onClick and marks the icon of the current colour with
 * padding and a selected background. After either save, the fragment pops the back stack and
 * dismisses the arrow overlay.
 */
package app.epub.annotation2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.audio.share.EpubViewModel
import app.constants.AppConstants
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.constants.ViewIds
import app.ui.ArrowOverlay
import app.util2.CommonUtil
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType

class AnnotationColorFragment : Fragment(), View.OnClickListener {
    private lateinit var viewModel: EpubViewModel
    /**
     * Assigned in onCreate from the arguments; it stays unset if there are none, and reading it
     * then throws.
     */
    lateinit var menuType: BDBePubMenuType

    companion object {
        /**
         * The bundle key must match the one onCreate reads back, or menuType is never assigned.
         */
        fun newInstance(menuType: BDBePubMenuType): AnnotationColorFragment {
            val fragment = AnnotationColorFragment()
            val args = Bundle()
            args.putSerializable("KEY_ANNOTATION_MENU_TYPE", menuType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads the selection at click time, so it must already be set in the view model before this
     * fragment is shown.
     */
    private fun saveAnnotation(colorKey: String) {
        val selectedEpubAnnotation = viewModel.selectedEpubAnnotation
        if (menuType == BDBePubMenuType.CHANGE_COLOR_MENU) {
            viewModel.changeAnnotationColor(selectedEpubAnnotation.annotationId, colorKey)
        } else {
            viewModel.createAnnotation(
                    "1", selectedEpubAnnotation.type, selectedEpubAnnotation.spineId.toString(), selectedEpubAnnotation.start,
                    selectedEpubAnnotation.end, selectedEpubAnnotation.startXPath, selectedEpubAnnotation.startXPathOffset,
                    selectedEpubAnnotation.endXPath, selectedEpubAnnotation.endXPathOffset, colorKey, selectedEpubAnnotation.text,
                    ""
            )
        }
        // Runs for both branches, after the view model call returns.
        activity?.supportFragmentManager?.popBackStack()
        activity?.let { ArrowOverlay.dismiss(it) }
    }

    override fun onClick(view: View?) {
        val colorKey: String
        // A click from any other view returns without saving, so only the six rows wired in
        // onViewCreated reach saveAnnotation.
        when (view?.id) {
            ViewIds.ll_color_y -> {
                colorKey = AppConstants.KEY_COLOR_YELLOW
            }
            ViewIds.ll_color_g -> {
                colorKey = AppConstants.KEY_COLOR_GREEN
            }
            ViewIds.ll_color_b -> {
                colorKey = AppConstants.KEY_COLOR_BLUE
            }
            ViewIds.ll_color_p -> {
                colorKey = AppConstants.KEY_COLOR_PINK
            }
            ViewIds.ll_color_pp -> {
                colorKey = AppConstants.KEY_COLOR_PURPLE
            }
            ViewIds.ll_color_underline -> {
                colorKey = AppConstants.KEY_COLOR_UNDERLINE
            }
            else -> {
                return
            }

        }

        saveAnnotation(colorKey)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment sees the same EpubViewModel, and the same
        // selectedEpubAnnotation, as the host activity and its other fragments.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        val args = arguments
        // With no arguments the host activity is finished instead.
        args?.let {
            this.menuType = it.getSerializable("KEY_ANNOTATION_MENU_TYPE") as BDBePubMenuType
        } ?: kotlin.run { activity?.finish() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        val view = inflater.inflate(LayoutIds.annotation_highlight_color, null)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(ViewIds.ll_color_y).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.ll_color_g).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.ll_color_b).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.ll_color_p).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.ll_color_pp).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.ll_color_underline).setOnClickListener(this)

        // 1.5 dp converted to pixels for the screen density; it insets only the icon of the
        // current colour.
        val padding = CommonUtil.convertDpToPx(1.5f)

        var resId = -1
        // Only the icon matching the annotation's current colour is marked; an unknown colour
        // returns early, so no icon is marked and resId -1 is never used.
        when (viewModel.selectedEpubAnnotation.color) {
            AppConstants.KEY_COLOR_YELLOW -> {
                resId = ViewIds.iv_color_y
                requireView().findViewById<ImageView>(resId).setPadding(padding, padding, padding, padding)
            }
            AppConstants.KEY_COLOR_GREEN -> {
                resId = ViewIds.iv_color_g
                requireView().findViewById<ImageView>(resId).setPadding(padding, padding, padding, padding)
            }
            AppConstants.KEY_COLOR_BLUE -> {
                resId = ViewIds.iv_color_b
                requireView().findViewById<ImageView>(resId).setPadding(padding, padding, padding, padding)
            }
            AppConstants.KEY_COLOR_PINK -> {
                resId = ViewIds.iv_color_p
                requireView().findViewById<ImageView>(resId).setPadding(padding, padding, padding, padding)
            }
            AppConstants.KEY_COLOR_PURPLE -> {
                resId = ViewIds.iv_color_pp
                requireView().findViewById<ImageView>(resId).setPadding(padding, padding, padding, padding)
            }
            AppConstants.KEY_COLOR_UNDERLINE -> {
                resId = ViewIds.iv_color_underline
                requireView().findViewById<ImageView>(resId).setPadding(padding, padding, padding, padding)
            }
            else -> {
                return
            }
        }
        // Shared by every matched branch, so the selected icon gets both the padding and the
        // selection background.
        requireView().findViewById<ImageView>(resId).setBackgroundResource(DrawableRes.color_select)
    }
}
