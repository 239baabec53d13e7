/*
 * Drives text-to-speech reading of an EPUB and its playback controls, fetching sentences from the
 * viewer one at a time and feeding them to the speech engine. Sentences arrive on the view model's
 * ttsSentenceSubject, are cleaned and queued by makeTTSString, and are handed on by
 * getCurrentSpeakData, which signals the engine through engineStateSubject. When the queue runs
 * dry, getCurrentSpeakData asks the viewer for another sentence, and the answer arrives on the
 * same subject, so reading keeps going in a loop. Page-range and timer conditions decide whether
 * the loop ends, repeats or continues, and finish closes the screen and clears isTTSing.
 */
package app.epub.tts.control

import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import app.audio.result.DisplayResult
import app.audio.result.BaseTtsFragment
import app.audio.result.TTSData as TtsData
import app.audio.result.splitString
import app.audio.share.EpubViewModel
import app.constants.AnimRes
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.reader.viewer.ViewerViewModel
import app.reader.viewer.ViewerViewModel.TtsCondition
import app.ui.binding.TtsControlBinding
import app.util2.replaceFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.nio.charset.Charset

class TtsControlFragment : BaseTtsFragment<TtsControlBinding>() {
    override val viewModel: EpubViewModel by activityViewModels()
    override val layoutId: Int
        get() = LayoutIds.epub_tts_coltrol_view
    private var isPlay = false
    /**
     * Set only by playPrev so the next empty-queue fetch asks for the previous sentence;
     * getCurrentSpeakData resets it after one use, so later fetches go forward again.
     */
    private var isPrevSentence = false

    /**
     * Throws if read before the view exists or after it is destroyed, so only use it between
     * onViewCreated and onDestroyView; the Glide callback reads _binding directly for that reason.
     */
    private val binding: TtsControlBinding
        get() = _binding!!

    override fun setCpTtsCurrentProgress(currentProgress: Double) {
        binding.cpTts.setCurrentProgress(currentProgress)
    }

    /**
     * The play button's selected state stands for "playing", and playToggle flips it through
     * playAndStop.
     */
    override var ibTtsPlayState: Boolean
        get() = binding.ibTtsPlay.isSelected
        set(isSelected) {
            binding.ibTtsPlay.isSelected = isSelected
        }

    override val maxProgress: Double
        get() = binding.cpTts.maxProgress

    override fun setCpTtsMaxProgress(maxProgress: Double) {
        binding.cpTts.maxProgress = maxProgress
    }

    /**
     * Takes the next queued piece; if there is one it becomes currentTtsData and SuccessResult
     * tells the engine to speak it. If the queue is empty, currentTtsData is cleared and the
     * viewer is asked for a sentence, which comes back through ttsSentenceSubject into
     * makeTTSString and then here again.
     */
    override fun getCurrentSpeakData() {
        val ttsData = ttsStringList.poll()
        if (ttsData == null) {
            currentTtsData = null
            if (isPrevSentence) {
                isPrevSentence = false
                viewModel.epubView?.GetPrevSentenceForTTS()
            } else {
                viewModel.epubView?.GetNextSentenceForTTS()
            }
        } else {
            currentTtsData = ttsData
            viewModel.engineStateSubject.onNext(DisplayResult.SuccessResult.INSTANCE)
        }
    }

    override fun playNext() {
        isPrevSentence = false
        // Clearing first forces the empty-queue branch, so the viewer is always asked for the next
        // sentence rather than speaking leftover pieces.
        ttsStringList.clear()
        getCurrentSpeakData()
    }

    override fun playPrev() {
        isPrevSentence = true
        // Same as playNext, but isPrevSentence makes the empty-queue branch fetch the previous
        // sentence.
        ttsStringList.clear()
        getCurrentSpeakData()
    }

    override fun playToggle() {
        playAndStop(!binding.ibTtsPlay.isSelected)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (activity != null) {
            // The back callback is added here and removed in onDestroyView, so back presses run
            // finish only while this view exists.
            requireActivity().onBackPressedDispatcher.addCallback(onBackPressedCallback)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.epubViewModel = viewModel
        binding.ibClose.setOnClickListener {
            finish()
        }
        binding.btnTtsTimer.setOnClickListener {
            // With no condition active the timer screen opens; with any condition set, pressing
            // the button clears it instead.
            if (viewModel.ttsCondition.value is TtsCondition.Idle) {
                val fragment = TtsTimerFragment()
                replaceFragment(this, ViewIds.fl_container, fragment, true)
            } else {
                viewModel.setTTsConditionNone()
            }
        }
        binding.btnTtsSetting.setOnClickListener {
            val frag = TtsSettingFragment.newInstance(
                        { viewModel.ttsSettingSubject.onNext(it) },
                        mTts_SETTING,
                        innerTTSAvailable = textToSpeechState == TextToSpeech.SUCCESS
                    )
            childFragmentManager.beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(AnimRes.slide_up_in, 0, 0, AnimRes.slide_down_out)
                .replace(ViewIds.fl_container, frag)
                .commit()
        }
        binding.ibMenuBookmark.setOnClickListener {
            viewModel.toggleBookmark()
        }
        binding.ibTtsPlay.setOnClickListener {
            playToggle()
        }
        binding.ibTtsNext.setOnClickListener {
            playNext()
        }
        binding.ibTtsPrev.setOnClickListener {
            playPrev()
        }

        // BT AVRCP DAEMON 관련
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Loads the book thumbnail as a bitmap; once ready it is set as album art on the media
            // session along with the current play or pause state and the play/pause, next and
            // previous actions.
            Glide.with(this)
                .asBitmap()
                .load(viewModel.purchase.thumbnailUrl)
                .listener(object : RequestListener<Bitmap?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (mediaSession != null) {
                            val metadataBuilder = MediaMetadata.Builder()
                            metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, "artist")
                            metadataBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM, "album")
                            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, "title")
                            metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, resource)
                            mediaSession?.setMetadata(metadataBuilder.build())
                        }
                        if (mediaSession != null) {
                            val stateBuilder = PlaybackState.Builder()
                                .setState(if (_binding?.ibTtsPlay?.isSelected == true) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED, 30L, 1.0f)
                            stateBuilder.setActions(PlaybackState.ACTION_PLAY_PAUSE or
                                    PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                            mediaSession?.setPlaybackState(stateBuilder.build())
                        }
                        // Returning false lets Glide go on with its normal handling of the result.
                        return false
                    }
                }).submit()
        }

        // The subscription lives in disposeBag, so it is dropped with the bag; if the bag is null
        // no sentences are received.
        disposeBag?.let { bag ->
            val subscribe = viewModel.ttsSentenceSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy ( onError = { }, onNext = {
                    val justText = it.first
                    val nowPage = it.second

                    var isPageFinished = false
                    (viewModel.ttsCondition.value as? TtsCondition.Page)?.let {
                        // With a page condition, reading past its lastPage counts as done; for
                        // example, with lastPage 12 a sentence from page 13 ends the range.
                        if (nowPage > it.lastPage) {
                            isPageFinished = true
                        }
                    }

                    if (isPageFinished) {
                        val ttsCondition = viewModel.ttsCondition.value
                        val pageCondition = (ttsCondition as? TtsCondition.Page)
                        if (pageCondition?.isRepeat == true) {
                            // A repeating range closes this screen first, then asks the view model
                            // to start the range again.
                            finish()
                            viewModel.repeatTTs(pageCondition)
                        } else {
                            // A finished non-repeating range still speaks this sentence, then ends
                            // the timer job.
                            makeTTSString(justText)
                            viewModel.ttsTimerJobEnd()
                        }
                    } else {
                        val timerCondition = viewModel.ttsCondition.value as? TtsCondition.Timer
                        if (timerCondition != null) {
                            makeTTSString(justText)
                            // Under a timer condition the sentence is spoken, and once duration
                            // drops below 1000 the timer job is ended.
                            if (timerCondition.duration < 1000) {
                                viewModel.ttsTimerJobEnd()
                            }
                        } else {
                            makeTTSString(justText)
                        }
                    }
                } )
            bag.addAll(subscribe)
        }
    }

    private fun makeTTSString(colledted: String) {
        try {
            // Round-trips the text through EUC-KR, so characters that charset cannot encode come
            // back as its replacement characters; any exception here shows an encoding error and
            // closes the screen.
            val tmp = String(
                colledted.toByteArray(Charset.forName("euc-kr")),
                Charset.forName("euc-kr")
            )
            if (tmp.isEmpty()) {
                // An empty result is skipped and the next sentence is requested directly.
                viewModel.epubView?.GetNextSentenceForTTS()
            } else {
                // 한자 제거 시작
                var result = tmp
                if (mTts_SETTING.isChineseCharacterExclude) {
                    result = result.replace(
                        Regex("[\u2e80-\u2eff\u31c0-\u31ef\u3200-\u32ff\u3400-\u4dbf\u4e00-\u9fbf\uf900-\ufaff]"),
                        ""
                    )
                }

                if (mTts_SETTING.isAutoChange) {
                    // Auto change splits the text into several queued pieces; otherwise the whole
                    // sentence is queued as one piece with the English flag from settings.
                    ttsStringList.splitString(result)
                } else {
                    ttsStringList.offer(TtsData(result, mTts_SETTING.isEnglish))
                }
                getCurrentSpeakData()
            }
        } catch (e: Exception) {
            Toast.makeText(activity, StringIds.tts_error_encoding, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun finish() {
        viewModel.isTTSing = false
        val fm = activity?.supportFragmentManager ?: return
        // If the timer screen is on the back stack it is popped first, so the second pop removes
        // this screen; both pops are skipped once state is saved.
        if (fm.findFragmentByTag(TtsTimerFragment::class.java.simpleName) != null && !fm.isStateSaved) {
            fm.popBackStack()
        }
        if (!fm.isStateSaved) {
            fm.popBackStack()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming after isTTSing has been cleared, for example by an earlier finish, closes this
        // screen.
        if (!viewModel.isTTSing) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        view?.setOnTouchListener { _, _ -> false }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the viewer reading has stopped and hides the menu whenever the view goes away,
        // whatever path closed it.
        viewModel.epubView?.EndTTS()
        viewModel.isShowMenu.postValue(false)
        onBackPressedCallback.remove()
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }
}
