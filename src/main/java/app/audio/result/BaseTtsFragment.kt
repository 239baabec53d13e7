/*
 * Reads the current sentence aloud, one sentence at a time, using either the platform TextToSpeech
 * engine or a CVoiceText engine; the CVoiceText engine writes each sentence to a PCM file, which
 * an AudioTrack then plays. The view model's subjects drive the engine: a SuccessResult on
 * engineStateSubject loads the engine for currentTtsData, a FailureResult starts playback, and a
 * LoadingResult or a stream error finishes the screen. When a sentence ends, is skipped or
 * produces empty audio, getCurrentSpeakData is posted to the main thread to move on. playAndStop
 * applies play and pause requests from keys, the media session, notification broadcasts and audio
 * focus, and keeps the session state, focus, view model and notification in step. onViewCreated
 * sets up all receivers, the service, the wake lock and both engines, and onDestroyView releases
 * them.
 */
package app.audio.result

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

import app.constants.StringIds
import app.epub.tts.control.TtsSetting
import app.reader.viewer.ViewerViewModel

import com.quavolio.ebook.fourth.ui.viewer.epub.tts.TTSService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject

import java.io.File
import java.io.FileInputStream
import java.util.LinkedList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kr.co.voiceware.voicetext.CVoiceText

/**
 * Subclasses supply the view model, the layout, the progress widget setters and the navigation
 * actions; the engine pipeline and playback lifecycle live here.
 */
abstract class BaseTtsFragment<T : ViewDataBinding> : Fragment(){

    abstract val viewModel : ViewerViewModel
    /**
     * Called on the main thread whenever a sentence finishes, is skipped or has no audio, so
     * playback can continue with the next sentence.
     */
    abstract fun getCurrentSpeakData()
    /**
     * Set by playAndStop before any engine call, because the track hand-over in vtPlay reads it to
     * decide between play and pause.
     */
    abstract var ibTtsPlayState: Boolean
    var _binding: T? = null
    /**
     * Upper bound that page progress values are clamped to before they are shown.
     */
    abstract val maxProgress: Double
    abstract fun setCpTtsCurrentProgress(progress: Double)
    abstract fun setCpTtsMaxProgress(max: Double)
    abstract fun playNext()
    abstract fun playPrev()
    abstract fun playToggle()
    abstract fun finish()
    abstract val layoutId :Int
    private var textToSpeech: TextToSpeech? = null
    /**
     * Cleared in onViewCreated so a recreated view starts with no queued sentences.
     */
    var ttsStringList : LinkedList<TTSData>  = LinkedList()

    /**
     * The sentence being spoken; its text, language flag and speaker choice feed both engines.
     */
    var currentTtsData : TTSData? = null

    /**
     * Background job that reads the PCM file and builds the AudioTrack; replacing or cancelling it
     * makes a late hand-over release its track instead of playing it.
     */
    private var job: Job? = null
    /**
     * Stays null until the TextToSpeech init callback reports a result and again after
     * onDestroyView; while it is null, vtLoad does nothing for the platform engine.
     */
    var textToSpeechState : Int? = null

    /**
     * Holds the three subject subscriptions made in onViewCreated; it is disposed first in
     * onDestroyView so no engine events arrive during teardown.
     */
    var disposeBag : CompositeDisposable? = null

    /**
     * Main-thread handler shared by CVoiceText and by every post that moves work back from audio
     * or IO threads.
     */
    val mHandler : Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Created lazily on first use, so it needs the fragment to be attached to an activity at that
     * point.
     */
    private val vt : CVoiceText by lazy {
        CVoiceText(requireActivity(), mHandler)
    }
    /**
     * App files directory ending with a separator; the PCM file is written under it.
     */
    private val mTtsDbPath : String by lazy {
        requireActivity().filesDir.path + File.separator
    }

    /**
     * Current track, assigned and cleared on the main thread, except in the end-of-clip listener
     * and in the error path of the IO job.
     */
    private var ttsAudio: AudioTrack? = null
    /**
     * Must be assigned in onViewCreated before the TextToSpeech callback, the subscriptions or
     * playAndStop read it.
     */
    lateinit var mTts_SETTING: TtsSetting

    private var ttsService: TTSService? = null

    var mediaSession: MediaSession? = null
    /**
     * Play state saved when focus is lost, so a later focus gain can restore it.
     */
    private var lastPlayState:Boolean = false
    /**
     * True only while a transient focus loss is pausing playback, so that pause keeps the audio
     * focus.
     */
    private var keepFocus:Boolean = false

    private val ttsServiceIntent by lazy {
        Intent(requireActivity(), TTSService::class.java)
    }

    /**
     * Partial lock keeps the CPU running with the screen off; acquired in onViewCreated and
     * released in onDestroyView only if held.
     */
    private val wakeLock by lazy {
        (requireActivity().getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "tts:TTSWakeLock")
    }

    private val audioManager by lazy {
        requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }


//    MARK: - INNER STATES

    /**
     * validation check
     */
    private fun checkLicenseValidation(){
        // Only the CVoiceText engine needs loading; the platform engine goes straight to vtLoad.
        if(!mTts_SETTING.isInnerTTs) {
            val context = context
            if (context == null) {
                Toast.makeText(activity, StringIds.tts_error_load, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
            // A nonzero return from vtLoadTTS is treated as a load failure, which shows an error
            // and closes the screen without synthesizing.
            if (context.vtLoadTTS(vt, mTtsDbPath, mTts_SETTING.currentSpeaker(currentTtsData)) != 0) {
                Toast.makeText(activity, StringIds.tts_error_load, Toast.LENGTH_SHORT).show()
                finish()
                return
            }
        }
        // Reached for the platform engine, or for CVoiceText once loading returned 0.
        vtLoad()
    }

    /**
     * engine setting
     */
    private val ttsFileName: String
        get() {
            // Returns an empty name when the directory path is empty, which makes vtPlay skip
            // playback; otherwise the result is the files directory followed by tts.pcm.
            if(mTtsDbPath.isEmpty())
                return ""
            val sb = StringBuilder()
                .append(mTtsDbPath)
                .append("tts.pcm")
            return sb.toString()
        }

    private fun vtLoad() {
        // subject and result are emitted together at the end; branches that leave subject null
        // emit nothing.
        var subject: Subject<*>? = null
        var result: Any? = null

        if(mTts_SETTING.isInnerTTs) {
            // Before TextToSpeech initialization finishes the state is null and nothing happens;
            // the init callback calls vtLoad again once a result is known.
            when(textToSpeechState) {
                // If the platform engine failed to start, this publishes a copy of the setting
                // that switches to CVoiceText; the ttsSettingSubject subscriber then reloads with
                // that engine.
                TextToSpeech.ERROR -> {
                    Toast.makeText(requireContext(), StringIds.inner_tts_error, Toast.LENGTH_SHORT).show()
                    subject = this.viewModel.ttsSettingSubject
                    result = mTts_SETTING.copy(isInnerTTs = false)
                }
                TextToSpeech.SUCCESS -> {
                    with(textToSpeech) {
                        this?.setPitch(mTts_SETTING.pitch)
                        this?.setSpeechRate(mTts_SETTING.speed)

                        // English sentences use Locale.US; every other sentence is read with
                        // Locale.KOREAN.
                        val locale = if(currentTtsData?.isEnglish == true)  Locale.US else Locale.KOREAN
                        val langResult = this?.setLanguage(locale)

                        // A missing or unsupported language shows a message and returns before
                        // anything is emitted, so playback stalls on this sentence.
                        when (langResult) {
                            TextToSpeech.LANG_MISSING_DATA, TextToSpeech.LANG_NOT_SUPPORTED -> {
                                Toast.makeText(requireContext(), StringIds.inner_tts_no_language, Toast.LENGTH_SHORT).show()
                                return
                            }
                            // setLanguage returns null only when textToSpeech itself is null; this
                            // falls back to CVoiceText the same way the ERROR state does.
                            null -> {
                                Toast.makeText(requireContext(), StringIds.inner_tts_error, Toast.LENGTH_SHORT).show()
                                subject = this@BaseTtsFragment.viewModel.ttsSettingSubject
                                result = mTts_SETTING.copy(isInnerTTs = false)
                            }
                            else -> {
                                // Once the language is accepted, FailureResult goes on
                                // engineStateSubject, and its subscriber in onViewCreated responds
                                // by calling vtPlay.
                                subject = this@BaseTtsFragment.viewModel.engineStateSubject
                                result = DisplayResult.FailureResult.INSTANCE
                            }
                        }
                    }
                }
                else -> { }
            }
        } else {
            try {
                // Passes 1 to turn on the bracket setting for the chosen speaker and 0 to turn it
                // off.
                vt.vtSetParenthesisCharNumber(mTts_SETTING.currentSpeaker(currentTtsData), if(mTts_SETTING.isBracket) 1 else 0)
            }catch (e:Exception){
                // a rejected bracket setting does not stop the synthesis
            }

            // Synthesizes the current sentence into the file at ttsFileName using the setting's
            // pitch and speed; an absent sentence is passed as an empty string.
            when (vtFile(vt,
                ttsFileName,
                mTts_SETTING.currentSpeaker(currentTtsData),
                currentTtsData?.ttsString?:"",
                mTts_SETTING.pitch,
                mTts_SETTING.speed
            )) {
                // A return of 1 means the file is ready, so FailureResult is emitted and the
                // subscriber then calls vtPlay to play it.
                1 -> {

                    subject = this.viewModel.engineStateSubject
                    result = DisplayResult.FailureResult.INSTANCE
                }
                // the sentence could not be synthesized: go on with the next one
                -4 -> mHandler.post{
                    getCurrentSpeakData()
                }
                else -> {
                    // Any other return code shows a file error and closes the screen.
                    Toast.makeText(activity, StringIds.tts_error_file, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
        // The cast lets one call serve both subject types; the safe call skips both the emit and
        // the result evaluation when no branch chose a subject.
        @Suppress("UNCHECKED_CAST")
        (subject as Subject<Any>?)?.onNext(result!!)
    }

    /**
     * engine play
     */
    private fun vtPlay(){
        if(mTts_SETTING.isInnerTTs) {
            // Any earlier utterance is stopped first, and QUEUE_FLUSH also drops anything queued,
            // so only the current sentence is spoken; a resume therefore restarts the sentence
            // from its beginning.
            textToSpeech?.stop()
            // From Lollipop on, the Bundle overload is used and the sentence text doubles as the
            // utterance id; older versions pass the id through a map.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech?.speak(currentTtsData?.ttsString ?:"", TextToSpeech.QUEUE_FLUSH, Bundle().apply {
                    putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "")
                }, currentTtsData?.ttsString ?: "")
            }else{
                textToSpeech?.speak(currentTtsData?.ttsString ?:"", TextToSpeech.QUEUE_FLUSH, hashMapOf(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID  to ""))
            }
        } else {
            // The previous track and job are stopped before a new one is built, so only one clip
            // can play at a time.
            ttsAudio?.stop()
            ttsAudio?.release()
            ttsAudio = null
            job?.cancel()

            // An empty file name means there is no files directory, and nothing is played.
            if(ttsFileName.isNotEmpty()) {
                job = CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // The whole file is read into memory on the IO dispatcher, because a
                        // static track needs all of its data before it can play.
                        val pcm = FileInputStream(File(ttsFileName)).use {
                            it.readBytes()
                        }

                        // An empty file has nothing to play, so the next sentence is requested at
                        // once.
                        if(pcm.isEmpty()){
                            mHandler.post{
                                getCurrentSpeakData()
                            }
                        }else {
                            // Format is 16 kHz mono 16-bit PCM, with a buffer exactly the size of
                            // the file, in static mode; pre-M devices use the stream-type
                            // constructor with the same values.
                            val track = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                AudioTrack.Builder()
                                    .setAudioAttributes(
                                        AudioAttributes.Builder()
                                            .setUsage(AudioAttributes.USAGE_MEDIA)
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                            .build()
                                    ).setAudioFormat(
                                        AudioFormat.Builder()
                                            .setSampleRate(16000)
                                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                            .build()
                                    ).setBufferSizeInBytes(pcm.size)
                                    .setTransferMode(AudioTrack.MODE_STATIC)
                                    .build()
                            } else{
                                AudioTrack(
                                    AudioManager.STREAM_MUSIC,
                                    16000,
                                    AudioFormat.CHANNEL_OUT_MONO,
                                    AudioFormat.ENCODING_PCM_16BIT,
                                    pcm.size,
                                    AudioTrack.MODE_STATIC
                                )
                            }.apply {
                                // Each frame is 2 bytes, so the marker sits on the last frame; for
                                // example, 32000 bytes hold 16000 frames, one second, and the
                                // marker fires at frame 16000.
                                this.setNotificationMarkerPosition(pcm.size/2)
                                setPlaybackPositionUpdateListener(object :AudioTrack.OnPlaybackPositionUpdateListener{
                                    override fun onPeriodicNotification(track: AudioTrack?) {

                                    }

                                    // At the end of the clip the track is released and the next
                                    // sentence is requested on the main thread.
                                    override fun onMarkerReached(track: AudioTrack?) {
                                        ttsAudio?.apply {
                                            stop()
                                            release()
                                        }
                                        ttsAudio = null
                                        mHandler.post{
                                            getCurrentSpeakData()
                                        }
                                    }
                                })
                                // Writes the whole clip into the static buffer before the track is
                                // handed over.
                                write(pcm, 0, pcm.size)
                            }

                            // The track is handed over on the main thread, where vtPlay and
                            // onDestroyView replace or cancel the job. A track from a job that
                            // is no longer current is released instead.
                            val launched = coroutineContext[Job]
                            mHandler.post {
                                if (job !== launched || launched?.isCancelled != false) {
                                    track.release()
                                } else {
                                    ttsAudio = track
                                    if(ibTtsPlayState) {
                                        ttsAudio?.play()
                                    }else {
                                        ttsAudio?.pause()
                                    }
                                }
                            }
                        }

                        viewModel.setTTsIsPlaying(ibTtsPlayState)
                    } catch (e:Exception){
                        // A read or track failure leaves no track, and nothing requests the next
                        // sentence.
                        ttsAudio?.stop()
                        ttsAudio?.release()
                        ttsAudio = null

                    }
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the subclass layout and ties the binding to the view lifecycle so bound
        // observers stop with the view.
        _binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        _binding?.lifecycleOwner = this.viewLifecycleOwner

        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Subscriptions go first so no setting or engine event can restart playback during
        // teardown.
        disposeBag?.dispose()
        disposeBag = null

        // Undoes the receiver registration and service binding made in onViewCreated and stops the
        // service.
        activity?.apply {
            unregisterReceiver(ttsReceiver)
            unbindService(serviceConnection)
            stopService(ttsServiceIntent)
        }

        // Clearing the job makes a pending track hand-over see a stale job and release its track.
        job?.cancel()
        job = null

        // Stops focus callbacks that would otherwise call playAndStop after the view is gone.
        audioManager.abandonAudioFocus(audioFocusChangeListener)

        ttsAudio?.stop()
        ttsAudio?.release()
        ttsAudio = null

        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        textToSpeechState = null

        // The lock is released only when held, so a teardown after an acquire that never happened
        // does not release it.
        if(wakeLock.isHeld){
            wakeLock.release()
        }

        // Resets the view model's TTS condition and rotate-lock state as playback ends.
        viewModel.setTTsConditionNone()
        viewModel.isRotateLock.postValue(Pair(true, true))
        // The session was created only on Lollipop and later, so it is released under the same
        // check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession?.apply {
                if(!isActive) isActive = false
                release()
            }
        }
        _binding = null
    }

    /**
     * Returns true for the keys it handles; the headset hook acts only on ACTION_DOWN, so a down
     * and up pair forwarded by the session toggles once.
     */
    fun onKeyDown(event: KeyEvent): Boolean {
        when {
            event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                playToggle()
                return true
            }
            event.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                playAndStop(false)
                return true
            }
            event.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY -> {
                playAndStop(true)
                return true
            }
            // Other keys fall through to the ACTION_DOWN check, and anything but the headset hook
            // returns false.
            event.action == KeyEvent.ACTION_DOWN -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_HEADSETHOOK -> {
                        playToggle()
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listens for audio becoming noisy (for example, headphones unplugged) and for the three
        // notification actions handled by ttsReceiver.
        val intentFilter = IntentFilter().apply {
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            addAction("com.quavolio.ebook.fourth.notification.play")
            addAction("com.quavolio.ebook.fourth.notification.next")
            addAction("com.quavolio.ebook.fourth.notification.prev")
        }

        // Registered on the activity, so onDestroyView unregisters it there.
        activity?.registerReceiver(ttsReceiver, intentFilter)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession = MediaSession(requireActivity(), "TTSMediaSessionTag")
            mediaSession?.setCallback(object : MediaSession.Callback() {
                override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
                    when {
                        Intent.ACTION_MEDIA_BUTTON == mediaButtonIntent.action -> {
                            val keyEvent =
                                mediaButtonIntent.extras?.get(Intent.EXTRA_KEY_EVENT) as? KeyEvent
                            // The play and pause keys are forwarded only on ACTION_UP, so one
                            // press is handled once. The headset hook is forwarded on any action.
                            if (keyEvent != null && (keyEvent.action == KeyEvent.ACTION_UP || keyEvent.keyCode == KeyEvent.KEYCODE_HEADSETHOOK))
                                this@BaseTtsFragment.onKeyDown(keyEvent)
                        }
                    }
                    return true
                }
            })

            mediaSession?.setFlags(
                MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSession.FLAG_HANDLES_MEDIA_BUTTONS
            )
        }


        // Setup order matters: the setting is assigned before the TextToSpeech callback, the
        // subscriptions and the final playAndStop read it.
        ttsStringList.clear()
        context?.applicationContext?.let { it.initTTSDB(true) }

        try{
            activity?.bindService(ttsServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        }catch (e: Exception){
            // playback goes on without the notification service
        }
        // Held for the whole life of the view so speech continues with the screen off.
        wakeLock.acquire()

        // Chooses the stored setting by whether the purchased book's language is English, ignoring
        // case.
        mTts_SETTING = TtsSetting.getSetting(viewModel.purchase.language.equals("en", true))

        // Initialization finishes asynchronously; the callback records the state that vtLoad
        // checks for the platform engine.
        textToSpeech = TextToSpeech(context,  TextToSpeech.OnInitListener { status ->
            when (status) {
                TextToSpeech.SUCCESS -> {
                    textToSpeechState = TextToSpeech.SUCCESS
                    textToSpeech?.setPitch(mTts_SETTING.pitch)
                    textToSpeech?.setSpeechRate(mTts_SETTING.speed)

                    // If a sentence was already waiting when the engine became ready, it is loaded
                    // now, since the earlier vtLoad found no state and did nothing.
                    if(mTts_SETTING.isInnerTTs){
                        if(currentTtsData!= null && textToSpeech?.isSpeaking == false) {
                            vtLoad()
                        }
                    }
                }
                // On failure, vtLoad is run for a waiting sentence so it can switch the setting to
                // CVoiceText.
                TextToSpeech.ERROR -> {
                    textToSpeechState = TextToSpeech.ERROR
                    if(mTts_SETTING.isInnerTTs && currentTtsData != null) {
                        vtLoad()
                    }
                }
                else -> {}
            }
        })

        // Completion of each utterance requests the next sentence on the main thread; errors and
        // starts are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onDone(utteranceId: String?) {
                    CoroutineScope(Dispatchers.Main).launch {
                        getCurrentSpeakData()
                    }
                }

                override fun onError(utteranceId: String?) {}
                override fun onStart(utteranceId: String?) {}
            })
        }else{
            textToSpeech?.setOnUtteranceCompletedListener(object : TextToSpeech.OnUtteranceCompletedListener {
                override fun onUtteranceCompleted(utteranceId: String?) {
                    CoroutineScope(Dispatchers.Main).launch {
                        getCurrentSpeakData()
                    }
                }
            })
        }

        // Wires the pipeline: setting changes lead to SuccessResult, SuccessResult to engine
        // loading, FailureResult to playback, and mediaSubject key events to onKeyDown.
        disposeBag = CompositeDisposable().apply {
            addAll(
                viewModel.ttsSettingSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .filter { mTts_SETTING != it }
                    .subscribeBy(
                        onError = { },
                        onNext = {

                            val stopSound = mTts_SETTING.isInnerTTs != it.isInnerTTs

                            mTts_SETTING = it

                            if(stopSound){
                                // When the engine changes, only the engine no longer in use is
                                // stopped; the new one is loaded through the SuccessResult emitted
                                // next.
                                if(!mTts_SETTING.isInnerTTs) {
                                    textToSpeech?.stop()
                                }else{
                                    // Switching to the platform engine drops the CVoiceText track
                                    // and its pending job.
                                    ttsAudio?.stop()
                                    ttsAudio?.release()
                                    ttsAudio = null
                                    job?.cancel()
                                }
                            }
                            viewModel.engineStateSubject.onNext(DisplayResult.SuccessResult.INSTANCE)
                        }
                    ),
                viewModel.engineStateSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(Observable.just<DisplayResult>(DisplayResult.LoadingResult.INSTANCE))
                    .subscribeBy(
                        onError = { },
                        onNext = {
                            when (it) {
                                is DisplayResult.SuccessResult -> checkLicenseValidation()
                                is DisplayResult.FailureResult -> vtPlay()
                                is DisplayResult.LoadingResult -> finish()
                                else -> {}
                            }
                        }
                    ),
                viewModel.mediaSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = { },
                        onNext = {
                            onKeyDown(it)
                        }
                    )
            )
        }

        // Chooses the progress scale from the condition: timer durations, pages up to the last
        // page, or the whole book while idle.
        viewModel.ttsCondition.observe(viewLifecycleOwner){
            when(it){
                is ViewerViewModel.TtsCondition.Timer ->{
                    // In timer mode, max is the initial duration and progress is the time that
                    // remains.
                    setCpTtsMaxProgress(it.initDuration.toDouble())
                    setCpTtsCurrentProgress(it.duration.toDouble())
                }
                is ViewerViewModel.TtsCondition.Page -> {
                    // In page mode, progress is the current page clamped to maxProgress, or 0 when
                    // no page is known.
                    setCpTtsMaxProgress(it.lastPage.toDouble())
                    setCpTtsCurrentProgress( (viewModel.currentPage.value?.toDouble()?:0.0).coerceAtMost(maxProgress) )
                }

                is ViewerViewModel.TtsCondition.Idle -> {
                    // While idle, progress runs over the whole book, with 0 for unknown values.
                    setCpTtsMaxProgress(viewModel.totalPage.value?.toDouble()?:0.0)
                    setCpTtsCurrentProgress(viewModel.currentPage.value?.toDouble()?:0.0)

                }
                else->{}
            }
        }

        // Every page change updates progress with the same clamp and null fallback.
        viewModel.currentPage.observe(viewLifecycleOwner, {
            setCpTtsCurrentProgress((it?.toDouble()?:0.0).coerceAtMost(maxProgress))
        })

        // Starts playback once everything is set up.
        playAndStop(true)
    }

    /**
     * On connect, the service is started as a foreground service on O and later and then shows a
     * notification in the playing state.
     */
    private val serviceConnection = object: ServiceConnection{
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Stays null if the binder is not a TTSService.LocalBinder, and the later calls are
            // then skipped.
            ttsService = (service as? TTSService.LocalBinder)?.getServiceInstance()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                activity?.startForegroundService(ttsServiceIntent)
            }else{
                activity?.startService(ttsServiceIntent)
            }

            ttsService?.foregroundDoing()
            ttsService?.showNotification(viewModel.purchase, true)
        }

        override fun onServiceDisconnected(className: ComponentName) {

        }
    }

    /**
     * Unplugging the audio output pauses playback; the notification actions toggle, skip forward
     * or go back.
     */
    private val ttsReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> playAndStop(false)
                "com.quavolio.ebook.fourth.notification.play" -> playToggle()
                "com.quavolio.ebook.fourth.notification.next" -> playNext()
                "com.quavolio.ebook.fourth.notification.prev" -> playPrev()
            }
        }
    }

    /**
     * A loss saves the play state and pauses; a gain restores the saved state.
     */
    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {

            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->{
                lastPlayState = ibTtsPlayState
                // Only a transient loss keeps focus through the pause; after a permanent loss
                // focus is abandoned, so this listener gets no later gain.
                keepFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                playAndStop(false)
                keepFocus = false
            }
            // For example, playing, then a transient loss, then a gain calls playAndStop(true) and
            // playback resumes.
            AudioManager.AUDIOFOCUS_GAIN ->
                playAndStop(lastPlayState)
            else -> {
            }
        }
    }

    /**
     * Applies a play or pause request to the active engine and to the session, focus, view model
     * and notification state.
     */
    fun playAndStop(play: Boolean){
        // Stored first because vtPlay's track hand-over reads it.
        ibTtsPlayState = play
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->{
                // The session state lists play/pause, next and previous, so media controls can
                // send those actions.
                val stateBuilder: PlaybackState.Builder= PlaybackState.Builder()
                    .setState(if(play) PlaybackState.STATE_PLAYING else PlaybackState.STATE_PAUSED, 30, 1f)
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE or PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                mediaSession?.setPlaybackState(stateBuilder.build())

            }
        }

        if(play){
            // The platform engine restarts the current sentence; a CVoiceText track is resumed
            // only when it is paused.
            if(mTts_SETTING.isInnerTTs) {
                if(textToSpeech!=null){
                    vtPlay()
                }
            }else if(ttsAudio?.playState == AudioTrack.PLAYSTATE_PAUSED){
                // A track still being built is started or paused by the hand-over in vtPlay, using
                // ibTtsPlayState.
                ttsAudio?.play()
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                mediaSession?.apply {
                    if(!isActive)
                        isActive = true
                }

            // Focus is requested on every play and given up on every pause except one caused by
            // a transient loss. The listener above then tracks loss and gain.
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

        }else{
            // Pausing the platform engine stops the utterance; a CVoiceText track is paused only
            // if it is playing.
            if(mTts_SETTING.isInnerTTs) {
                textToSpeech?.stop()
            } else if(ttsAudio?.playState == AudioTrack.PLAYSTATE_PLAYING) {
                ttsAudio?.pause()
            }

            // keepFocus is true only during a transient focus loss.
            if(!keepFocus)
                audioManager.abandonAudioFocus(audioFocusChangeListener)
        }

        // The view model and the service notification get the new state after every request.
        viewModel.setTTsIsPlaying(play)
        ttsService?.showNotification(viewModel.purchase, play)
    }
}
