/*
 * Hosts a reader screen: it binds to a view model of type T shared across the activity, keeps the
 * system bars, screen-capture flag and auto-scroll progress ring in step with that model's
 * LiveData, and closes the viewer through a finish path. Back presses and the evaluation subject
 * both go through syncAnnotation and then finish(Pair), which settles the read status, asking the
 * user if needed. It then calls finish(ReadStatus, Boolean) to store the status, start a
 * background annotation sync and close the activity. onResume and onPause bracket a reading-time
 * measurement reported per seller order code.
 */
package app.reader.viewer

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import app.constants.AppLogger
import app.constants.StringIds
import app.constants.ViewIds
import app.note.viewmodel.AnnotationSyncRepository
import app.preference.PreferenceManager2 as PreferenceManager
import app.audio.share.EpubViewModel
import app.category2.FinishFragment as EvaluateDialogFragment
import app.rx.disposeBy
import app.shelf.purchase.ReadStatus
import app.ui.DialogProvider
import app.util2.isFree
import app.util2.isUserBook
import app.util2.setFullScreen
import app.util2.setStatusColor
import app.util2.setStatusIconColor
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.reflect.KClass

open class ViewerFragment<T>(private val clazz: KClass<T>) : Fragment() where T:ViewerViewModel {

    lateinit var viewModel : T
    val handler = Handler()
    var autoScrollFragment : AutoScrollFragment? = null
    var readStartTime : Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The model is scoped to the activity, not the fragment, so other fragments in the same
        // activity get this same instance; a missing "KEY_PK" extra falls back to an empty key.
        viewModel = ViewModelProviders.of(requireActivity(), ViewerViewModelFactory(requireActivity().intent.getStringExtra("KEY_PK") ?: "", requireActivity().application)).get(clazz.java)

        requireActivity().apply {
            setFullScreen(this, PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
        }

        // A back press never syncs through this path, because it passes false; it only runs the
        // finish decision with an empty evaluation result.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            syncAnnotation(false, Pair(false, false))
        }

        // Showing the menu drops the capture block and, in portrait full-screen mode, reveals the
        // status bar; hiding it restores both, so they change together with the menu.
        viewModel.isShowMenu.observe(this, { show ->
            if (show) {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                if(PreferenceManager.getBoolean("KEY_FULL_SCREEN")&&resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) activity?.window?.decorView?.let{
                    it.systemUiVisibility = it.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                }
            } else {
                if(PreferenceManager.getBoolean("KEY_FULL_SCREEN")&&resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) activity?.window?.decorView?.let{
                    it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
                }
                // Screen capture is blocked while the menu is hidden, except on these models
                if(Build.MODEL.contains("SM-F700F")||Build.MODEL.contains("SM-F707N")||Build.MODEL.contains("SM-F900F")||Build.MODEL.contains("SM-F916")||Build.MODEL.contains("SM-F926"));
                else activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }

            // EpubViewModel receives the same flag, so resizing is held off exactly while the menu
            // is visible.
            if(viewModel is EpubViewModel) (viewModel as EpubViewModel).epubView?.setPreventResize(show)
        })

        // Results with first == false are ignored; second then chooses READ_ALL over READING
        // inside finish(Pair).
        EvaluateDialogFragment.finishViewerSubject.observeOn(AndroidSchedulers.mainThread()).subscribe { evaluateResult ->
            if (evaluateResult.first) {
                syncAnnotation(false, evaluateResult)
            }
        }
            .disposeBy(viewModel.disposeBag)

        // The ring's max comes from totalPage and its value from currentPage, so page 30 of 120
        // draws a quarter circle.
        viewModel.currentPage.observe(this) { current->
            view!!.findViewById<CircularProgressIndicator>(ViewIds.cp_auto_scroll)?.setCurrentProgress(current.toDouble())
        }

        viewModel.totalPage.observe(this) { total ->
            view!!.findViewById<CircularProgressIndicator>(ViewIds.cp_auto_scroll)?.setMaxProgress(total.toDouble())
        }

        viewModel.bgTheme.observe(this) { theme ->
            activity?.let {
                setStatusColor(it, theme)
            }
        }

        viewModel.tintColor.observe(this) { color ->
            activity?.let {
                setStatusIconColor(it, color)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity as Yes24Activity
        activity.setOnKeyPressedListener(viewModel)

        // Removing first keeps repeated resumes from queuing more than one pending full-screen
        // pass.
        handler.removeCallbacks(fullScreenRunnable)
        handler.postDelayed(fullScreenRunnable, 300)

        // The start time is taken only when a reading-time receiver exists, matching the null-safe
        // report in onPause.
        if(ReadingTimeHub.viewerReadingTimeInterface != null){
            readStartTime = System.currentTimeMillis()
        }
    }

    private val fullScreenRunnable = Runnable {
        activity?.let{
            setFullScreen(it, PreferenceManager.getBoolean("KEY_FULL_SCREEN",true))
        }
        // Re-posting true when the menu is already shown reruns the isShowMenu observer after
        // setFullScreen, putting the menu's bar and capture settings back.
        if(viewModel.isShowMenu.value == true) viewModel.isShowMenu.postValue(true)
    }

    /**
     * With an evaluation (first == true) the status is forced via isOpen = true. Otherwise, when
     * finish status is checked, an auto-finished or fully read book closes as READ_ALL and any
     * other asks through the dialog. Without the check it closes as READING.
     */
    fun finish(evaluateResult: Pair<Boolean, Boolean>) {
        if (evaluateResult.first) {
            finish(if (evaluateResult.second) ReadStatus.READ_ALL else ReadStatus.READING, true)
        } else {
            if (viewModel.isCheckFinishStatus()) if (viewModel.isAutoReadFinish || viewModel.isReadAll()) finish(
                ReadStatus.READ_ALL,
                false
            ) else showFinishReadDailog() else finish(ReadStatus.READING, false)
        }
    }

    fun syncAnnotation(onBackPressed: Boolean, evaluateResult: Pair<Boolean, Boolean> = Pair(
        first = false,
        second = false
    )){
        if(!onBackPressed) finish(evaluateResult)
        if(onBackPressed){
            if(PreferenceManager.getBoolean("KEY_SYNC_AUTO", true)){
                // isAlreadySync limits this to one sync per view model; user books and free books
                // are never synced.
                if(viewModel.isAlreadySync == false && isUserBook(viewModel.purchase) == false && isFree(viewModel.purchase) == false){
                    AnnotationSyncRepository.ebookPackageInterface?.syncAnnotation(requireContext(), viewModel, true)
                        ?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ triple ->
                            viewModel.recalAnnotation()
                            viewModel.isAlreadySync = true
                            // When the result's first flag is set, the menu is shown and the alert
                            // offers triple.second, running triple.third only on a positive
                            // answer.
                            if(triple.first) {
                                viewModel.isShowMenu.postValue(true)
                                DialogProvider.alertDialogInterface?.showAlertDialog(
                                    this@ViewerFragment.activity as Yes24Activity,
                                    triple.second,
                                    { result ->
                                        if (result) triple.third()
                                    }
                                )
                            }

                        }, {
                            // Annotations are recalculated on failure too, so the view model is
                            // refreshed whichever way the sync ends.
                            viewModel.recalAnnotation()
                        })?.disposeBy(viewModel.disposeBag)
                }
            }
        }
    }

    fun finish(status: ReadStatus, isOpen: Boolean) {
        // A non-forced call never overwrites a book already read in full, so e.g. READING is
        // dropped once isReadAll() is true.
        if(isOpen) viewModel.updateFinishRead(status) else if(!viewModel.isReadAll()) viewModel.updateFinishRead(status)

        if(PreferenceManager.getBoolean("KEY_SYNC_AUTO", true) && isUserBook(viewModel.purchase) == false && isFree(viewModel.purchase) == false){
            // The subscription goes into the application-level bag rather than the view model's,
            // and its result is not used.
            AnnotationSyncRepository.ebookPackageInterface?.syncAnnotation(viewModel.purchase.pk, false)?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ lastRead->
            },{ e ->
                AppLogger.i(e.message.toString())
            })?.disposeBy(BravoApp.disposeBag)
        }

        // The activity is finished right away, without waiting for the sync.
        activity?.finish()
    }

    private fun showFinishReadDailog() {
        context?.let{
            with(AlertDialog.Builder(it)) {
                setMessage(getString(StringIds.do_finish_read))
                setPositiveButton(StringIds.yes) { dialog, _ ->
                    dialog.dismiss()
                    // Both answers close with isOpen = false, so the READING choice still cannot
                    // replace an existing read-all status.
                    finish(ReadStatus.READ_ALL, false)
                }
                setNegativeButton(StringIds.no) { dialog, _ ->
                    dialog.dismiss()
                    finish(ReadStatus.READING, false)
                }
                create().apply {
                    this@apply.setFullScreen(PreferenceManager.getBoolean("KEY_FULL_SCREEN", true))
                    show()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Elapsed milliseconds since the last resume are reported, keyed by the purchase's seller
        // order code as a string.
        ReadingTimeHub.viewerReadingTimeInterface?.setReadingTime(
            "${viewModel.purchase.sellerOrderCd}",
            System.currentTimeMillis() - readStartTime)
    }
}
