/*
 * Runs a memo editor for an EPUB annotation that is shared with the reader screen through an
 * activity-scoped EpubViewModel. Typing and color taps change viewModel.selectedEpubAnnotation in
 * place and re-post it to annotationLiveData so that bound views refresh. Save then does one of
 * three things, chosen by menuType from the navigation arguments: it creates a memo annotation,
 * turns a highlight into a memo, or updates an existing memo. onCreateView saves the window's soft
 * input mode and onDestroy restores it. onResume schedules the keyboard to open and onPause
 * cancels that.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.annotation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.lanbevia.runaengine.epubviewer.BDBePubMenuType
import com.lanbevia.runaengine.epubviewer.BDBePubView
import app.constants.AppConstants.KEY_COLOR_BLUE
import app.constants.AppConstants.KEY_COLOR_GREEN
import app.constants.AppConstants.KEY_COLOR_PINK
import app.constants.AppConstants.KEY_COLOR_PURPLE
import app.constants.AppConstants.KEY_COLOR_UNDERLINE
import app.constants.AppConstants.KEY_COLOR_YELLOW
import com.quavolio.ebook.fourth.R
import app.ui.binding.EpubMemoFragmentBinding
import app.audio.share.EpubViewModel
import app.util2.KeyboardLayoutHelper
import app.util2.getResourceId
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import app.epub.annotation.AnnotationType
import app.epub.annotation2.EpubMemoFragmentArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * One onClick handles the close button, the save button and the color buttons, because
 * onViewCreated registers this fragment as the listener for each of them.
 */
class EpubMemoFragment : Fragment(), View.OnClickListener {
    private lateinit var viewModel: EpubViewModel
    /**
     * onCreate sets this only when arguments are present. onClick and onViewCreated read it later,
     * so it must be set by then.
     */
    lateinit var menuType: BDBePubMenuType
    /**
     * Stays null until the first onCreateView. The null check keeps that first value, so a
     * recreated view cannot overwrite it with the adjust-resize mode set earlier.
     */
    private var originalMode: Int? = null
    /**
     * Runs on its own scope, not a lifecycle scope, so onPause is the only place that stops it.
     */
    private var keyboardJob: Job? = null

    /**
     * The keyboard is hidden before navigating up. requireView() means this must be called while
     * the view still exists.
     */
    fun finish() {
        KeyboardLayoutHelper.hideKeyboard(activity, requireView().findViewById(R.id.et_memo))

        findNavController().navigateUp()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_toolbar_close -> {
                this.finish()
            }
            R.id.btn_save -> {
                val etMemo: EditText = requireView().findViewById(R.id.et_memo)
                val memo = etMemo.text.toString()
                val selectedEpubAnnotation = viewModel.selectedEpubAnnotation
                // If no annotation is selected, nothing is saved, but the screen still closes
                // below.
                if (selectedEpubAnnotation != null) {
                    when (menuType) {
                        BDBePubMenuType.ADD_MEMO_MENU -> {
                            // Builds a new MEMO annotation from the selection's spine, offsets,
                            // XPath range, color and text, plus the typed memo.
                            viewModel.createAnnotation(
                                1.toString(), AnnotationType.MEMO,
                                selectedEpubAnnotation.spineId.toString(), selectedEpubAnnotation.start,
                                selectedEpubAnnotation.end, selectedEpubAnnotation.startXPath,
                                selectedEpubAnnotation.startXPathOffset, selectedEpubAnnotation.endXPath,
                                selectedEpubAnnotation.endXPathOffset, selectedEpubAnnotation.color,
                                selectedEpubAnnotation.text, memo
                            )
                        }
                        BDBePubMenuType.HIGHLIGHT_TO_MEMO_MENU -> {
                            val epubView: BDBePubView? = viewModel.epubView
                            if (epubView != null) {
                                // The type is changed in the rendered page only when a view is
                                // attached. The stored memo update below runs either way.
                                epubView.ChangeAnnotationType(
                                    selectedEpubAnnotation.annotationId, AnnotationType.MEMO,
                                    selectedEpubAnnotation.color
                                )
                            }
                            viewModel.updateMemo(
                                selectedEpubAnnotation.annotationId, memo,
                                selectedEpubAnnotation.color, true
                            )
                        }
                        // An existing memo: its text and color are written without the extra flag
                        // used in the highlight case. Other menu types save nothing.
                        BDBePubMenuType.VIEW_MEMO_MENU -> {
                            viewModel.updateMemo(
                                selectedEpubAnnotation.annotationId,
                                memo, selectedEpubAnnotation.color
                            )
                        }
                        else -> {}
                    }
                }
                // Runs after every save attempt, including when nothing was written.
                this.finish()
            }
            R.id.iv_hcolor_01 -> {
                // Color buttons change only the shared in-memory annotation and notify observers.
                // The change is stored only when save is pressed. postValue delivers it on the
                // main thread later, not at once.
                viewModel.selectedEpubAnnotation.color = KEY_COLOR_YELLOW
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_02 -> {
                viewModel.selectedEpubAnnotation.color = KEY_COLOR_GREEN
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_03 -> {
                viewModel.selectedEpubAnnotation.color = KEY_COLOR_BLUE
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_04 -> {
                viewModel.selectedEpubAnnotation.color = KEY_COLOR_PINK
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_05 -> {
                viewModel.selectedEpubAnnotation.color = KEY_COLOR_PURPLE
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
            R.id.iv_hcolor_underline -> {
                viewModel.selectedEpubAnnotation.color = KEY_COLOR_UNDERLINE
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so this fragment sees the same selected annotation and view as
        // the reader.
        viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel::class.java)
        // With no arguments, the host activity is closed instead.
        arguments?.let {
            val args = EpubMemoFragmentArgs.fromBundle(it)
            menuType = args.annotationMenuType
        } ?: activity?.finish()

        activity?.run {
            // Removes the secure-window flag, so this screen can be captured. It is not set again
            // here.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            // 상태바 영역을 레이아웃에서 제외
            window?.decorView?.let {
                var flags = it.systemUiVisibility
                // ANDing with the inverse clears only the fullscreen-layout bit and leaves the
                // other visibility flags as they are.
                flags = flags and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
                window?.decorView?.systemUiVisibility = flags
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 종료 시 복원할 입력 모드 보관
        if (originalMode == null) {
            originalMode = activity?.window?.attributes?.softInputMode
        }
        // With adjust-resize, the window resizes around the keyboard instead of being covered by
        // it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val binding: EpubMemoFragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.epub_memo_fragment,
            container,
            false
        )
        binding.run {
            epubViewModel = viewModel
            // A lifecycle owner is needed for the layout's LiveData bindings to observe and
            // update.
            lifecycleOwner = this@EpubMemoFragment
        }

        return binding.root
    }

    /**
     * The mode is restored in onDestroy, not onDestroyView, so it stays at adjust-resize while the
     * fragment sits on the back stack.
     */
    override fun onDestroy() {
        super.onDestroy()
        originalMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // Waits 500 ms before opening the keyboard. Cancelling in onPause keeps requireView() from
        // running after the view is gone.
        keyboardJob = CoroutineScope(Dispatchers.Main).launch {
            // wait briefly before showing the keyboard
            delay(500)
            KeyboardLayoutHelper.showKeyboard(activity, requireView().findViewById(R.id.et_memo))
        }
    }

    override fun onPause() {
        keyboardJob?.cancel()
        keyboardJob = null
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 현재 값을 다시 게시하여 바인딩을 갱신
        viewModel.bgTheme.postValue(viewModel.bgTheme.value)
        // Both values are posted asynchronously, so the binding receives them after this method
        // returns.
        viewModel.tintColor.postValue(viewModel.tintColor.value)

        // status bar
        activity?.let {
            // Each theme attribute is resolved to a resource id, and that resource is read as a
            // color string for the status bar.
            setStatusColor(it, it.resources.getString(getResourceId(it, R.attr.attr_background_color)))
            setStatusIconColor(it, it.resources.getString(getResourceId(it, R.attr.attr_key02_subt04)))
        }

        requireView().findViewById<TextView>(R.id.tv_toolbar_title).text = getString(R.string.memo)

        requireView().findViewById<ImageView>(R.id.iv_toolbar_close).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_hcolor_01).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_hcolor_02).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_hcolor_03).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_hcolor_04).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_hcolor_05).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_hcolor_underline).setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.et_memo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every edit copies the whole current text into the shared annotation and re-posts
                // it. Several quick posts may reach observers as just the latest one.
                viewModel.selectedEpubAnnotation.memo = s.toString()
                viewModel.annotationLiveData.postValue(viewModel.selectedEpubAnnotation)
            }
        })

        // Only a new memo gets focus at once; the delayed keyboard in onResume still applies to
        // all modes.
        if (menuType == BDBePubMenuType.ADD_MEMO_MENU) {
            requireView().findViewById<EditText>(R.id.et_memo).requestFocus()
        }
    }
}
