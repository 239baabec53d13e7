/*
 * Screen for reporting a typo found in the EPUB viewer: it reads the error text, paragraph and
 * file name from navigation arguments, shows the error text with a comment field, and hands the
 * send button to ErrorReportClickListener. The window's soft input mode is saved in onCreate,
 * switched to resize while the screen exists, and restored in onDestroy. The keyboard opens after
 * a short delay in onResume, and a pending open is cancelled in onPause. finish() hides the
 * keyboard and navigates up; both send result consumers call it.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.quavolio.ebook.fourth.R
import app.util2.KeyboardLayoutHelper
import app.util2.getResourceId
import app.util2.getSoftInputMode
import app.audio.share.EpubErrorReportFragmentArgs
import app.audio.share.EpubViewModel
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EpubErrorReportFragment : Fragment() {
    /**
     * Soft input mode the activity window had before this screen changed it; when it is null,
     * nothing is restored.
     */
    private var originalMode: Int? = null
    private var keyboardJob: Job? = null
    internal lateinit var viewModel: EpubViewModel

    /**
     * These three are set only from navigation arguments in onCreate, and ErrorReportClickListener
     * reads them into the report body.
     */
    lateinit var errorText: String
    lateinit var paragraph: String
    lateinit var fileName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity())[EpubViewModel::class.java]
        arguments?.let {
            errorText = EpubErrorReportFragmentArgs.fromBundle(it).text
            paragraph = EpubErrorReportFragmentArgs.fromBundle(it).paragraph
            fileName = EpubErrorReportFragmentArgs.fromBundle(it).fileName
        } ?: run {
            // Without arguments the fields stay unset, so the whole activity is closed instead.
            activity?.finish()
        }
        originalMode = activity?.window?.let { getSoftInputMode(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With resize mode the content is resized rather than covered when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.epub_error_report_fragment, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        originalMode?.let { activity?.window?.setSoftInputMode(it) }
    }

    override fun onResume() {
        super.onResume()

        // 잠시 지연 후 키보드 표시
        keyboardJob = CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            KeyboardLayoutHelper.showKeyboard(activity, requireView().findViewById<EditText>(R.id.et_epub_error_comment))
        }
    }

    override fun onPause() {
        super.onPause()
        keyboardJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Re-posting the current values makes their observers run again, which reapplies the theme
        // and tint to this screen.
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        viewModel.tintColor.postValue(viewModel.tintColor.value)
        activity?.let { activity ->
            // 상태바 적용
            activity.setStatusColor(activity.resources.getString(getResourceId(activity, R.attr.attr_background_color)))
            activity.setStatusIconColor(activity.resources.getString(getResourceId(activity, R.attr.attr_key02_subt04)))
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.epub_error_report)

        requireView().findViewById<TextView>(R.id.tv_error_text).text = errorText
        requireView().findViewById<Button>(R.id.btn_send).setOnClickListener(ErrorReportClickListener(this))
        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener { findNavController().navigateUp() }
    }


    /**
     * Hides the keyboard before navigating up so it does not stay open over the previous screen.
     */
    fun finish() {
        KeyboardLayoutHelper.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.et_epub_error_comment))
        findNavController().navigateUp()
    }
}
