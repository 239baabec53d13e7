package com.quavolio.ebook.fourth.ui.viewer.pdf

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.category2.FinishFragment
import app.constants.StringIds
import app.pdf.interaction.ContextMenuListener
import app.pdf.interaction.LinkTapInfo
import app.pdf.interaction.ViewerListener
import app.pdf.settings.PdfMainFragmentDirections
import app.pdf.settings.PdfViewModel
import app.reader.viewer.ViewerFragment
import app.shelf.purchase.ReadStatus
import app.ui.ReaderEvent
import app.ui.binding.PdfMainBinding
import app.ui.binding.PdfViewBindingImpl
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.viewer.evaluate.ReviewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import udk.android.reader.env.LibConfiguration
import udk.android.reader.view.pdf.PDFView

/**
 * The PDF viewer's main screen (the graph's start destination): the activity's PDFView under the menu of
 * pdf_menu_layout. It opens the purchase's file at its last-read page, hands the view to the view model,
 * and routes the menu's buttons to the TOC, search, annotation, style, drawing and TTS screens.
 */
class PdfMainFragment : ViewerFragment<PdfViewModel>(PdfViewModel::class) {

    private var binding: PdfMainBinding? = null
    private var pdfView: PDFView? = null
    private var firstPageDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The finish page's "Go to the first page": read again from page 1.
        firstPageDisposable = FinishFragment.firstPageSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
            if (result.first) {
                viewModel.updateFinishRead(if (result.second) ReadStatus.READ_ALL else ReadStatus.READING)
                viewModel.movePage(1)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PdfMainBinding.inflate(inflater, container, false)
        binding.setPdfViewModel(viewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        this.binding = binding
        (activity as? PDFActivity)?.viewerViewModel = viewModel

        val view = viewModel.pdfViewer ?: PDFView(requireContext()).also { openBook(it) }
        if (view.parent == null) (requireActivity() as PDFActivity).pdfContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        pdfView = view
        return binding.root
    }

    private fun openBook(view: PDFView) {
        val path = viewModel.purchase.savePath
        if (path.isEmpty() || !File(path).isFile) {
            Toast.makeText(requireContext(), StringIds.msg_attach_file_not_exist, Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }
        view.setOnViewPageChangeListener { page -> viewModel.onPageChanged(page) }
        view.setOnPDFReadyListener { view.post { viewModel.pdfViewer = view } }
        // The selected text's menu offers highlight, underline and strike-out besides copy.
        view.getGlobalConfigurationService().setUseContextMenuForAddAnnotation(true)
        // The form and annotation services save the document when a field's value or an annotation changes
        // (a ticked box, typed text, a highlight, note or ink line), so they are there on reopening; the
        // engine's read-aloud is on (the menu's TTS button).
        LibConfiguration.SAVE_FORMFIELD_IMMEDIATELY = true
        LibConfiguration.SAVE_ANNOTATION_IMMEDIATELY = true
        LibConfiguration.USE_TTS = true
        // A tap on the page that no link, note or field takes shows or hides the menu bars.
        view.setPDFViewListener(object : ViewerListener {
            override fun onSingleTapUp(linkTapInfo: LinkTapInfo) { viewModel.onMenu() }
            override fun onSavedAs(linkTapInfo: LinkTapInfo) {}
            override fun onOpenCompleted(linkTapInfo: LinkTapInfo) {}
            override fun onColumnFitActivated(linkTapInfo: LinkTapInfo) {}
            override fun onColumnFitDeactivated(linkTapInfo: LinkTapInfo) {}
            override fun onZoomChanged(linkTapInfo: LinkTapInfo) {}
            override fun onViewUpdated(linkTapInfo: LinkTapInfo) {}
            override fun onPageChanged(linkTapInfo: LinkTapInfo) {}
            override fun onDoubleTapUp(linkTapInfo: LinkTapInfo) {}
            override fun onLongPress(linkTapInfo: LinkTapInfo) {}
            override fun onLinkTapped(linkTapInfo: LinkTapInfo) {}
        })
        view.setPDFViewContextMenuListener(object : ContextMenuListener {
            override fun onActivateContextMenuForSelectedAnnotation(selectedBounds: RectF): Boolean {
                viewModel.contextMenu.postValue(PDFActivity.ContextMenuState.ANNOTATION to selectedBounds)
                return false // the view shows its own menu (ContextMenuView) over the selection
            }

            override fun onActivateContextMenuForSelectedText(selectedBounds: RectF): Boolean {
                viewModel.contextMenu.postValue(PDFActivity.ContextMenuState.TEXT to selectedBounds)
                return false
            }

            override fun onDeactivateContextMenu() {
                viewModel.contextMenu.postValue(PDFActivity.ContextMenuState.DEACTIVE to RectF())
            }
        })
        val lastPage = (viewModel.purchase.syncInfo?.syncLastPage_chapterNo ?: 0).coerceAtLeast(1)
        view.openPDF(path, lastPage)
        viewModel.pdfViewer = view
        viewModel.onPageChanged(lastPage)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menu = (binding as? PdfViewBindingImpl)?.mboundView0 ?: return
        menu.ibToolbarBack.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        menu.btnToc.setOnClickListener { navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfTocFragment()) }
        menu.ibSearch.setOnClickListener { navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfSearchFragment()) }
        menu.btnNote.setOnClickListener { navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfAnnotationFragment()) }
        menu.btnStyleSetting.setOnClickListener { navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfStyleSettingFragment()) }
        menu.btnSetting.setOnClickListener { navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfSettingFragment()) }
        menu.ibPdfDrawing.setOnClickListener { navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfDrawingFragment()) }
        menu.btnTts.setOnClickListener {
            // The page is read aloud; the sleep timer's screen comes up over it.
            viewModel.startReading()
            navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfTtsFragment("ko", ""))
        }
        menu.btnAudio.setOnClickListener {
            // The document's audio links, listed by page; a row plays its page's audio.
            viewModel.loadAudioData()
            navigate(PdfMainFragmentDirections.actionPdfMainFragmentToPdfAudioListFragment())
        }
        menu.ibOnelineEvaluation.setOnClickListener {
            startActivity(Intent(context, ReviewActivity::class.java).putExtra("KEY_PK", viewModel.pk))
        }
        // The bars show while the menu is on (a tap on the page turns it on and off).
        viewModel.isShowMenu.observe(viewLifecycleOwner) { show -> menu.root.visibility = if (show) View.VISIBLE else View.GONE }
        menu.ibBookmark.setOnClickListener { viewModel.toggleBookmark() }
        menu.ibAnnotate.setOnClickListener { viewModel.toggleAnnotate() }
        menu.ibUndo.setOnClickListener { viewModel.popUndoStack()?.let { pdfView?.page(it); viewModel.onPageChanged(it) } }

        viewModel.navigationCommand.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ReaderEvent.NavigationEvent -> navigate(event.directions)
                is ReaderEvent.PageEvent -> {
                    // Over the whole screen, on the activity's back stack, which FinishFragment's close pops.
                    val fm = requireActivity().supportFragmentManager
                    if (fm.findFragmentByTag(FinishFragment::class.java.simpleName) == null) {
                        fm.beginTransaction().addToBackStack(null)
                            .add(android.R.id.content, FinishFragment.newInstance(event.isFirstPage, event.pk), FinishFragment::class.java.simpleName)
                            .commitAllowingStateLoss()
                    }
                }
                else -> {}
            }
        }
    }

    private fun navigate(directions: NavDirections) {
        val nav = findNavController()
        // A screen that closed itself through the fragment manager (ViewerFragment2's finish, the TTS timer's)
        // left the controller on it: this screen is the current one again.
        nav.popBackStack(R.id.pdf_main_fragment, false)
        if (nav.currentDestination?.getAction(directions.actionId) != null) nav.navigate(directions)
    }

    override fun onDestroyView() {
        // The PDFView outlives this view (it stays in the activity, under the screens above it).
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        firstPageDisposable?.dispose()
        firstPageDisposable = null
        super.onDestroy()
    }
}
