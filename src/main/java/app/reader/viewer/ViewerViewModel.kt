/*
 * Keeps the reader screen's shared state as an abstract Android view model. Format-specific
 * subclasses supply page moves, bookmarks, annotations, auto-scroll and key handling, while this
 * class holds the LiveData the screen observes. Construction loads the purchase for pk and seeds
 * the menu, rotation, screen-on, finish-rule and touch-area values from preferences. The TTS sleep
 * timer ties three members together: setTTsTimeTimer stores the remaining time, an Rx subscription
 * on the playing flag starts or cancels a coroutine countdown, and each tick writes the new
 * remaining time back until a pause key goes through onMedia. onCleared disposes the subscriptions
 * and stops the countdown.
 */
package app.reader.viewer

import android.app.Application
import android.os.Parcelable
import android.view.KeyEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.constants.AppConstants
import app.constants.BoolResources
import app.data.model.AnnotationType
import app.data.model.DataRepositories
import app.epub.annotation.ThemeList
import app.epub.tts.control.TtsSetting
import app.preference.PreferenceManager2
import app.audio.result.DisplayResult
import app.shelf.purchase.ReadStatus
import app.ui.PageTouchHandler
import app.ui.ReaderEvent
import app.ui.SingleLiveEvent
import app.drm.DrmSession
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.ui.Yes24Activity
import com.quavolio.ebook.fourth.ui.viewer.autoScroll.AutoScrollFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements the activity's key listener: onMedia, onNextPage and onPreviousPage are left to
 * subclasses, and only onMenu is handled here.
 */
abstract class ViewerViewModel(val pk: String, application: Application) : AndroidViewModel(application),
    Yes24Activity.onKeyPressedListener {
//region 뷰 모델

    val drmInterface by lazy { DrmSession() }

    /**
     * Construction throws NullPointerException when the repository has no purchase for pk, so an
     * instance only exists for a stored purchase.
     */
    var purchase = DataRepositories.purchase.select(pk) ?: throw NullPointerException()

/**
 * ---------------------------------------------------------------------------------------
 * Viewer View Model
 */
    val viewerTheme = ThemeList()

/**
 * ---------------------------------------------------------------------------------------
 * Viewer View Model
 */
// 현재 표시한 페이지
    val currentPage = MutableLiveData<Int>(0)
    // 표시할 페이지 계산식 라이브 데이터
    val currentPageCalc = MutableLiveData<String>()
    // 전체 페이지
    var totalPage = MutableLiveData<Int>(0)
    // 메뉴 표시 여부
    var isShowMenu = MutableLiveData<Boolean>(false)
    // 회전 잠금 상태
    var isRotateLock = MutableLiveData<Pair<Boolean, Boolean>>(Pair(PreferenceManager2.getBoolean("KEY_USE_LOCK_ROATE", false), true))
    // 배경 색상
    var bgTheme = MutableLiveData<String>("#ffffff")
    // 텍스트 색상
    var tintColor = MutableLiveData<String>("#000000")
    // 자동 스크롤 사용 여부
    var isAutoScroll = MutableLiveData<Boolean>(false)
    // 자동 스크롤 UI 다이얼로그 및 SeekBar 표시 여부
    var useAutoScrollChange = MutableLiveData<AutoScrollFragment.AutoScrollStatus>()
    // 네비게이션 이벤트
    var navigationCommand = SingleLiveEvent<ReaderEvent>()
    // 타이틀
    var title = MutableLiveData<String>()
    // 현재 페이지 진행 퍼센트
    val percent = MutableLiveData<Int>()
    val percentCalc = MutableLiveData<String>()
    // 터치 영역 설정
    var touchArea = MutableLiveData<PageTouchHandler.TouchDirection>((-1).let {
        // The preference stores an enum ordinal, with -1 as the default; for example, a stored 1
        // selects the second TouchDirection constant, and any negative value falls back to LTOR.
        val order = PreferenceManager2.preference.getInt(AppConstants.KEY_TOUCH_AREA, it)
        if (order >= 0) PageTouchHandler.TouchDirection.values()[order]
        else PageTouchHandler.TouchDirection.LTOR
    })
    // 완독 기준 설정
    var isAutoReadFinish: Boolean = PreferenceManager2.getBoolean("KEY_ALTER_FINISH_BOOK", false)
    // 화면 꺼짐 설정
    var isKeepScreenOn = MutableLiveData<Boolean>(PreferenceManager2.getBoolean("KEY_KEEP_SCREEN_ON", false))

    fun finalize() {
        disposeBag.dispose()
    }

    /**
     * Declared above the init block, so the bag already exists when init adds the playing-state
     * subscription to it.
     */
    var disposeBag = CompositeDisposable()

//endregion

//region TTS

    sealed class TtsCondition {
        object Idle : TtsCondition()
        // TTS is bounded to a page range here rather than by time; the fields are only stored by
        // setTTsPageTimer.
        data class Page(val startPage: Int, val lastPage: Int, val isRepeat: Boolean) : TtsCondition()
        // duration is the remaining milliseconds and counts down with each tick, while
        // initDuration is passed through unchanged on every tick.
        data class Timer(val duration: Long, val initDuration: Long) : TtsCondition()
    }
    private val _ttsCondition = MutableLiveData<TtsCondition>(TtsCondition.Idle)
    val ttsCondition: LiveData<TtsCondition> get() = _ttsCondition

    /**
     * A BehaviorSubject so that setTTsTimeTimer can read the latest playing flag synchronously
     * through value; it starts as false.
     */
    private val _ttsIsPlaying: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Non-null only while a countdown coroutine exists; setTTsTimerSchedule checks it so that a
     * second countdown is never launched.
     */
    var timerJob:Job?=null

    /**
     * Returns the condition to Idle and stops any countdown; ttsTimerJobEnd calls this after
     * pausing.
     */
    fun setTTsConditionNone() {
        _ttsCondition.value = TtsCondition.Idle
        timerJob?.cancel()
        timerJob = null
    }

    /**
     * When playing, it resumes from whatever duration the Timer condition currently holds; because
     * every tick stores the remaining time, a pause followed by a resume continues where it
     * stopped.
     */
    private fun setTTsTimerSchedule(isPlaying: Boolean){
        if( isPlaying.not() ){
            timerJob?.cancel()
            timerJob = null
        }
        else {
            if( timerJob == null ){
                // Started only once it is assigned: the main dispatcher runs it at once, and its first tick
                // comes back here.
                timerJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
                    // Cancelling the job during delay throws CancellationException inside this
                    // try, and the catch absorbs it, so a cancelled countdown ends without sending
                    // the pause key.
                    try{
                        // If the condition is no longer a Timer when the job starts, the job ends
                        // immediately.
                        val ttsCondition = (_ttsCondition.value as? TtsCondition.Timer) ?: return@launch
                        // Counts whole seconds; a duration of 3500 gives i = 3, so it ticks with
                        // 3000, 2000 and 1000 and then ends, dropping the extra 500 ms.
                        var i = ttsCondition.duration/1000
                        while (i >= 1){
                            // Re-entering setTTsTimeTimer publishes the remaining time; its call
                            // back into setTTsTimerSchedule finds timerJob set and starts nothing,
                            // but if playback has stopped it cancels this job.
                            setTTsTimeTimer(timeMillis = i*1000, ttsCondition.initDuration)
                            delay(1000)
                            --i
                        }
                        ttsTimerJobEnd()
                        timerJob?.cancel()
                        timerJob = null
                    }catch (e:Exception){
                    }
                }
                timerJob?.start()
            }
        }
    }

    /**
     * The init subscription picks this up, and that is the only path by which a running timer
     * reacts to play and pause.
     */
    fun setTTsIsPlaying(isPlaying: Boolean) {
        _ttsIsPlaying.onNext(isPlaying)
    }
    fun setTTsPageTimer(startPage: Int, lastPage: Int, isRepeat: Boolean) {
        _ttsCondition.value = TtsCondition.Page(startPage, lastPage, isRepeat)
    }

    /**
     * When TTS is not playing, the schedule call cancels any countdown, so the time is stored but
     * does not run.
     */
    fun setTTsTimeTimer(timeMillis: Long, initDuration: Long) {
        _ttsCondition.value = TtsCondition.Timer(timeMillis, initDuration)
        setTTsTimerSchedule(_ttsIsPlaying.value ?: false)
    }

    fun ttsTimerJobEnd(){
        // Sends a synthetic key-down through the subclass's onMedia, the same route a hardware
        // pause key takes.
        onMedia(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE))
        setTTsConditionNone()
    }



//endregion

//region 북마크, Line

    var currentBookmark = MutableLiveData<Any>()
    var currentAnnotate = MutableLiveData<Boolean>(false)

    /**
     * The LiveData always holds the same list instance, which is mutated in place; postValue only
     * notifies observers later.
     */
    var undoStack = MutableLiveData<ArrayList<Int>>(ArrayList<Int>())
    fun clearUndoStack() {
        val stack = undoStack.value as ArrayList<Int>
        stack.clear()
        undoStack.postValue(stack)
    }

    /**
     * Holds at most six pages: a push onto six entries drops the oldest first, so [1..6] plus 7
     * becomes [2..7].
     */
    fun pushUndoStack(page: Int) {
        val stack = undoStack.value as ArrayList<Int>
        if (stack.size > 5) {
            stack.removeAt(0)
        }
        stack.add(page)
        undoStack.postValue(stack)
    }

    /**
     * The top entry is the current page; for [3, 10, 25] it removes 25, returns 10 and leaves [3].
     * With one entry or none it returns null and changes nothing.
     */
    fun popUndoStack(): Int? {
        val stack = undoStack.value as ArrayList<Int>

        var result: Int? = null
        if (stack.size > 1) {
            stack.removeAt(stack.size - 1) // 최상단에 있는 현재 페이지 삭제
            result = stack.lastOrNull()?.also { stack.removeAt(stack.size - 1) }
            undoStack.postValue(stack)
        }

        return result
    }

    /**
     * ---------------------------------------------------------------------------------------
     * Repeat
     */
    // 현재 구간 반복 재생상태를 나타낸다.
    enum class MediaState {
        ACTIVE, DEACTIVE, CHANGE, COMPLETE
    }

    var mediaState = MutableLiveData<MediaState>()
    var useRepeatPlay = false
    var repeatStartTime: Int = -1
    var repeatEndTime: Int = -1

    abstract fun setUseAutoScroll(status: AutoScrollFragment.AutoScrollStatus)
    abstract fun setAutoScrollSpeed(speed: Int)
    abstract fun toggleBookmark()
    abstract fun clearBookmark(chapFileStart: String?)
    var lastSearchText: String? = null
    var lastSearchListState: Parcelable? = null

    var lastAppbarOffset = 0
    var isSetAppbarOffset = false
    var isAlreadySync = false

    var lastAnnotationType: AnnotationType = AnnotationType.BOOKMARK
    var lastAnnotationTabIndex = 0
    var lastAnnotationListState: Parcelable? = null
    var lastSearchTabIndex = AppConstants.SEARCH_MODE_MAIN_TEXT
//endregion

//region 하이라이트, 밑줄 .. 등
    abstract fun toggleAnnotate()
    abstract fun recalAnnotation()
//endregion

//region 페이징, 이동 등

    abstract fun movePage(page: Int)
    abstract fun moveServerPage(chapterNo: Int, procelId: String, percent: Double)
//endregion

//region Event

    abstract override fun onMedia(event: KeyEvent): Boolean
    abstract override fun onNextPage(): Boolean
    abstract override fun onPreviousPage(): Boolean
    /**
     * Toggles the menu flag; a null value compares unequal to false, so it posts false.
     */
    override fun onMenu(): Boolean {
        isShowMenu.postValue(isShowMenu.value == false)
        return true
    }

//endregion

//region 기존 뷰 이벤트
    var scrollModeSubject: PublishSubject<Unit> = PublishSubject.create()
    val ttsSettingSubject = PublishSubject.create<TtsSetting>()
    val mediaSubject = PublishSubject.create<KeyEvent>()
    val engineStateSubject = PublishSubject.create<DisplayResult>()

    /**
     * Observed on the main thread because setTTsTimerSchedule launches in viewModelScope and reads
     * LiveData; throttleLatest turns rapid play/pause flips into at most one update per 100 ms.
     */
    init {
        // 타이머 조건일 때 재생 상태에 따라 타이머 작업을 시작/정지한다.
        disposeBag.add(
            _ttsIsPlaying
                .throttleLatest(100, TimeUnit.MILLISECONDS)
                .filter { ttsCondition.value is TtsCondition.Timer }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {}, onNext = { setTTsTimerSchedule(it) })
        )
    }
//endregion

//region 완독 상태 업데이트
    open fun isCheckFinishStatus() = (currentPage.value!! > totalPage.value!! - 5)

    /**
     * Writes the status through the repository, not onto the purchase object itself.
     */
    fun updateFinishRead(readStatus: ReadStatus) {
        DataRepositories.sycnInfo.updateReadStatus(purchase, readStatus)
    }

    /**
     * Returns false when syncInfo is null.
     */
    fun isReadAll(): Boolean {
        return purchase.syncInfo?.syncEbookList_finishRead == ReadStatus.READ_ALL.value
    }

    /**
     * Only chapter and start path are compared, never the percent.
     */
    fun isSameLastRead(lastRead: LastRead, isPdf: Boolean): Boolean {
        // 이전 마지막 읽은 시점?
        if (isPdf) {//pdf
            if (!lastRead.startPath.isNullOrEmpty() && purchase.syncInfo?.syncLastPage_chapterNo != lastRead.chapterNo) {
                return false
            }
            if (purchase.syncInfo?.syncLastPage_startPath != lastRead.startPath) { // pdf
                return false
            }
        } else {// epub
            // A missing chapter counts as 0, so a stored null and an incoming 1 both fall into the
            // case of at most chapter 1 and match.
            val chapterNo = purchase.syncInfo?.syncLastPage_chapterNo?:0
            if (chapterNo <= 1 && lastRead.chapterNo <= 1) {
                return true
            }

            if( purchase.syncInfo?.syncLastPage_chapterNo != lastRead.chapterNo){
                return false
            }
        }
        return true
    }

    /**
     * The pk parameter shadows the property, so the record reset is the one given by the caller:
     * chapter 0, zero percent and the current time.
     */
    fun initNextSeriesLastRead(pk: String) {
        val dataRepo = DataRepositories.purchase

        // Formats with the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val tempDate = Date(System.currentTimeMillis())
        val dateStr = sdf.format(tempDate)

        dataRepo.renewLastReadInfo(
            pk,
            chapterNo = 0,
            startPath = "",
            percent = 0.0,
            lastReadDate = dateStr
        )
    }
//endregion

//region Evaluate

    // 별점 평가 화면 표시 (리소스 설정이 켜진 경우에만)
    fun navigateEvaluate(isFinishEvalu: Boolean, pk: String) {
        // postValue lets this be called off the main thread; nothing is posted when the boolean
        // resource is false.
        if (getApplication<Application>().resources.getBoolean(BoolResources.show_evaluate_dialog)) navigationCommand.postValue(ReaderEvent.PageEvent(isFinishEvalu, pk))
    }
//endregion

    override fun onCleared() {
        super.onCleared()
        // clear disposes the subscriptions while leaving the bag usable, and the timer is
        // cancelled explicitly alongside the scope's own cancellation.
        disposeBag.clear()
        timerJob?.cancel()
        timerJob = null
    }
}
