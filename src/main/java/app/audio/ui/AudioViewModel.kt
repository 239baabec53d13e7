/*
 * Loads one purchased audiobook by its key. It opens the DRM source on an IO thread, parses the
 * table of contents into arrPlayList and sums item durations into totalDuration, then runs sync on
 * the main thread. sync reloads bookmarks and posts `initialized` with the remote last-read info.
 * The playback position, duration and play flag of the current file are kept both in fields and on
 * the arrPlayList item at currFileIndex. A companion object keeps one shared instance, made on the
 * first create call and released by delete.
 */
package app.audio.ui

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.model.AnnotationType
import app.data.model.DataRepositories
import app.note.viewmodel.AnnotationSyncRepository
import app.preference.PreferenceManager2
import app.rx.disposeBy
import app.shelf.purchase.ReadStatus
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.api.response.LastRead
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * pk is used only in init to look up the Purchase record; application is handed to
 * AndroidViewModel.
 */
class AudioViewModel(pk: String, application: Application) : AndroidViewModel(application) {

    private var disposeBag = CompositeDisposable()

    val message = MutableLiveData<Pair<String, Boolean>>()
    /**
     * Every post sets the first flag to true; the second flag is true only when the remote
     * last-read record differs from the local one.
     */
    var initialized = MutableLiveData<Triple<Boolean, Boolean, AudioSyncReadInfo>>()

    /**
     * Starts at 0. The getters and setters below read value with !!, so it must never be set to
     * null.
     */
    var currFileIndex = MutableLiveData<Int>(0)
    val arrBookMarkList = ArrayList<Annotation>()      //!< 책갈피 리스트.
    var arrPlayList: MutableList<AudioTocItem> = ArrayList()     //! 목차리스트.

    var currPlayTime = 0                                    //!< 현재 재생 위치 (초단위).
    var currPlayTimeMS = 0                                     //!< 현재 재생 위치 (밀리초단위).
    var currPlayTotalTime = 0                               //!< 현재 재생 총 시간 (초단위).
    var currPlayTotalTimeMS = 0
    var totalDuration = 0
    var currMovePlayTime = -1                               //!< 이동할 파일의 위치를 지정한다.
    var currMoveFileIndex = -1								//!< 이동할 파일의 위치를 지정한다.

    private var drmClient : DrmContentSource? = null    //!< drm 관련 class.
    private var tocParser : AudioTocLoader? = null                 //!< 오디오 book info파일 파서.

    private var purchase : Purchase? = null                     //!< purchase
    var lastRecyclerViewState : Int? = null         //!< 목차리스트 포지션

    var playTimer : PausableCountdownTimer? = null          //!< 종료예약 타이머

    var repeatStartTime = -1                                  //!< 구간반복 시작 시간 위치.
    var repeatEndTime = -1                                    //!< 구간반복 종료 시간 위치.
    var repeatToc = 0
    var useRepeatPlay = false

    var useTimer = false

    var audioSpeed = 1.0f

    var nextSkipTime = 10
    var prevSkipTime = 10

    var timerSeconds = -1L

    var isRotateLock = MutableLiveData<Boolean>(PreferenceManager2.getBoolean("KEY_USE_LOCK_ROATE", false))          //!< 화면 회전 잠금
    var isKeepScreenOn = MutableLiveData<Boolean>(PreferenceManager2.getBoolean("KEY_KEEP_SCREEN_ON", false))          //!< 화면 꺼짐 유무
    var isFullScreen = MutableLiveData<Boolean>(PreferenceManager2.getBoolean("KEY_FULL_SCREEN", true))
    var isReadingFinish = MutableLiveData<Boolean>(PreferenceManager2.getBoolean("KEY_ALTER_FINISH_BOOK", false))
    var isBrightUpDown = MutableLiveData<Boolean>(PreferenceManager2.getBoolean("KEY_USE_GESTURE_BRIGHTNESS", true))

    /**
     * Order matters: purchase is read before initSetting and initProcess. With no matching
     * purchase, no DRM or contents load happens and sync is never started from here.
     */
    init {
        purchase = DataRepositories.purchase.select(pk)
        initSetting()
        purchase?.let {
            initProcess(it.savePath!!)
        }
    }

    private fun initProcess(savePath: String) {
        // drmType falls back to 0 when the purchase has none.
        Observable.just(
            Pair(savePath, purchase?.drmType ?: 0)
        ).observeOn(Schedulers.io())
            .map {
                // Both objects are created and assigned on the IO thread, so getByteArray returns
                // null until this step has run.
                drmClient = DrmContentSource(it.first, it.second)
                tocParser = AudioTocLoader(it.first, drmClient)

                val result = drmClient?.initDrm()
                // Only a result of exactly 0 counts as DRM success.
                if (result == null || result != 0L) {
                    // DRM 초기화 실패 시 오류 메시지 전달
                    message.postValue(Pair(CommonUtil.getUndrmErrormessage(result!!), true))
                    // The next map ignores this Boolean, so sync(true) still runs after a DRM
                    // failure, with arrPlayList left empty.
                    return@map false
                }

                parseToc()

                return@map true
            }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Runs on the main thread; sync then subscribes on its own and delivers its result
                // on the main thread.
                sync(true)
            }
            .subscribe()
            .disposeBy(disposeBag)
    }

    /**
     * 플레이어 설정.
     */
    private fun initSetting() {

        audioSpeed = PreferenceManager2.getFloat("KEY_AUDIO_PLAY_SPEED", 1.0f)

        nextSkipTime = PreferenceManager2.getInt("KEY_AUDIO_NEXT_SKIP_TIME", 10)
        prevSkipTime = PreferenceManager2.getInt("KEY_AUDIO_PREV_SKIP_TIME", 10)
    }

    /**
     * 원격지의 마지막 읽은 정보와 로컬에 저장된 마지막 읽은 정보 비교.
     * 마지막 읽은 챕터 번호와 시작 경로가 동일한지만 비교한다.
     *
     * @return true (같은 데이터 정보). false(다른 데이터 정보)
     */
    private fun isSameLastRead(read: LastRead) : Boolean {
        // Returns true when purchase is null, so no conflict is reported. Otherwise it returns
        // false when there is no local record or when the chapter number or start path differ.
        // Percent and date are not compared.
        purchase?.let {
            val myLastReadInfo = DataRepositories.sycnInfo.lastRead(it)
            if ( myLastReadInfo == null || myLastReadInfo.chapterNo != read.chapterNo || myLastReadInfo.startPath != read.startPath ) return false
        }
        return true
    }


    /**
     * Toc 파일 파싱하기.
     */
    private fun parseToc() {
        val tocParser = this.tocParser
        if (tocParser != null) {
            tocParser.parse()
            // Clearing first keeps a repeated parse from duplicating entries.
            arrPlayList.clear()
            arrPlayList.addAll(tocParser.data)

            if (arrPlayList.size > 0) {
                for (item in arrPlayList) {
                    // Items with durations 100 and 250 add 350 to totalDuration.
                    totalDuration += item.duration
                }
            }
        }
    }

    /**
     * 책갈피 선택하기.
     */
    private fun selectBookmark() {
        // Clearing happens even when there is no purchase or no bookmark, so the list only shows
        // what the repository currently returns.
        arrBookMarkList.clear()

        if (purchase != null) {
            DataRepositories.annotation.selectBookmarks(purchase!!.ebookId!!)?.let {
                if(it.size > 0) {
                    // copyFromRealm detaches the results, so the list holds plain objects that
                    // stay readable after later Realm changes.
                    arrBookMarkList.addAll(it.realm.copyFromRealm(it))
                }
            }
        }
    }

    /**
     * 책갈피 전부 삭제하기
     */
    fun allDelBookmarks() {
        val ebookId = purchase?.ebookId ?: ""
        DataRepositories.annotation.deleteAll(ebookId, AnnotationType.BOOKMARK.type)
        // The local list is cleared without checking the result of the repository delete.
        arrBookMarkList.clear()
    }

    /**
     * 종료 처리하기.
     */
    fun close() {
        drmClient?.uninitDrm()
    }

    /**
     * 책갈피 삭제하기.
     * @param annotation 책갈피 정보.
     */
    fun deleteBookmark(annotation: Annotation) {
        // Deletes from the repository first, then removes the first list entry with the same id.
        // The loop breaks right after removal because size was cached and the indexes shift.
        deleteBookmark(annotation.annotationId)

        var i = 0
        val size = arrBookMarkList.size

        while (i < size) {
            val item = arrBookMarkList[i]
            if (annotation.annotationId == item.annotationId) {
                arrBookMarkList.remove(item)
                break
            }
            i++
        }
    }

    /**
     * Touches only the repository; arrBookMarkList is left as it is.
     */
    fun deleteBookmark(annotationId: String) {
        DataRepositories.annotation.delete(annotationId)
    }

    /**
     * 파일 데이터 얻기.
     *
     * @param href 파일 경로.
     * @return 파일 데이터.
     */
    fun getByteArray(href: String) : ByteArray? {
        // Returns null while drmClient has not been created, which is the case before initProcess
        // reaches the IO step or when there is no purchase.
        return drmClient?.getFileData(href)
    }

    /**
     * 서재용 book의 cover image를 얻는다.
     @return 서재용 book의 cover image
     */
    val cover: String? get() {
        return purchase?.coverUrl
    }

    /**
     * 현재 파일의 재생 시작 시간.
     *
     * @return 현재 파일의 재생 시작 시간.
     */
    val currentChapterStartTime: Int get() {
        // An empty list or an index outside 0..size-1 gives 0. For example, with 3 items an index
        // of 3 returns 0.
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                return arrPlayList[currFileIndex.value!!].playStartTime
            }
        }
        return 0
    }

    /**
     * 현재 파일의 대주제 명칭.
     *
     * @return 현재 파일의 명칭.
     */
    val currentChapterTitle: String get() {
        // Falls back to an empty title under the same bounds rule as currentChapterStartTime.
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                return arrPlayList[currFileIndex.value!!].title
            }
        }
        return ""
    }

    /**
     * 현재 파일의 경로.
     *
     * @return 현재 파일의 경로.
     */
    val currentFilePath: String get() {
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                return arrPlayList[currFileIndex.value!!].href
            }
        }
        return ""
    }

    /**
     * 현재 파일의 시작 위치.
     *
     * @return 현재 파일의 시작 위치.
     */
    val currentFileStartPosition: Int get() {
        // Reads the same playStartTime field as currentChapterStartTime.
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                return arrPlayList[currFileIndex.value!!].playStartTime
            }
        }
        return 0
    }

    /**
     * Unlike pk below, this gives an empty string instead of null when there is no purchase.
     */
    val playBookId: String get() {
        return purchase?.pk ?: ""
    }

    val playListCount: Int get() {
        return arrPlayList.size
    }

    val pk: String? get() {
        return purchase?.pk
    }

    val title: String? get() {
        return purchase?.title
    }

    /**
     * 책갈피 등록하기.
     * @param startTime 책갈피 등록 위치.
     * @param title 책갈피명.
     * @param startPath 시작 경로.
     * @param fileIndex 파일 index.
     */
    fun insertBookmark(startTime: Int, title: String, startPath: String, fileIndex: Int) {

        // Passes 0 as the second argument and reloads arrBookMarkList only when the insert returns
        // an annotation.
        purchase?.let { p ->
            val id = p.ebookId ?: ""
            val annotation = DataRepositories.annotation.insertAudioBookmark(id,0, startTime, title, startPath, fileIndex)
            if (annotation != null) {
                selectBookmark()
            }
        }
    }

    /**
     * 읽기 완료 여부 체크하기.
     *
     * @param percent 진행률.
     * @return 읽기 완료 여부.
     */
    fun isCheckReadDone(percent: Double) : Boolean {
        // Once the sync info is marked READ_ALL, this returns false whatever the percent.
        val syncInfo= purchase?.syncInfo
        if (syncInfo != null){
            if ( syncInfo.syncEbookList_finishRead == ReadStatus.READ_ALL.value){
                return false
            }
        }
        // Threshold example: 97.9 gives false and 98.0 gives true.
        if (percent >= 98) {
            return true
        }
        return false
    }



    override fun onCleared() {
        super.onCleared()

        // Disposes the subscriptions from initProcess and sync. The DRM client is not released
        // here; that takes close().
        disposeBag.clear()
    }


    @SuppressLint("SimpleDateFormat")
    fun savePlaySate(percent: Double) {
        // Converts the millisecond position with TimeUtils and saves it with the current file
        // index and a local timestamp in yyyy-MM-dd HH:mm:ss.
        val currentPlayTime = TimeUtils.calculateTime(currPlayTimeMS.toLong())
        purchase?.pk?.let {
             DataRepositories.purchase.renewLastReadInfo(it, currFileIndex.value!!, currentPlayTime, percent, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
        }
    }


    /**
     * 마지막 읽은 정보 얻기.
     *
     * @return  마지막 읽은 정보.
     */
    fun selectLastRead() : LastRead? {

        purchase?.let {
            // Returns the locally stored record, not the remote one that sync receives.
            return DataRepositories.sycnInfo.lastRead(it)
        }
        return null
    }

    /**
     * 현재 파일의 읽은 총 시간.
     *
     * @param time 읽은 총 시간.
     */

    var currentDuration: Int
        get() = currPlayTotalTimeMS
        set(time) {
        // The value is stored only when currFileIndex points inside arrPlayList. Milliseconds go
        // to the item's duration, and seconds are truncated, so 125500 gives currPlayTotalTime
        // 125.
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                currPlayTotalTimeMS = time
                currPlayTotalTime = time / 1000
                arrPlayList[currFileIndex.value!!].duration = time
            }
        }
    }

    /**
     * 현재 파일의 재생 여부 저장.
     * @param isPlay 재생 여부.
     */
    fun setCurrentPlayingItem(isPlay: Boolean) {
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                arrPlayList[currFileIndex.value!!].isPlay = isPlay
            }
        }
    }

    /**
     * 현재 파일의 읽은 위치.
     *
     * @param time 읽은 위치.
     */
    var currentPosition: Int
        get() = currPlayTimeMS
        set(time) {
        // Same bounds rule as currentDuration: 125500 ms gives currPlayTime 125 and is saved as
        // the item's curTime.
        if (currFileIndex.value!! >= 0 && arrPlayList.size > 0) {
            if (currFileIndex.value!! < arrPlayList.size) {
                currPlayTimeMS = time
                currPlayTime = time / 1000
                arrPlayList[currFileIndex.value!!].curTime = time
            }
        }
    }

    /**
     * 지정한 파일의 재생여부 저장하기.
     * @param index 현재 파일의 index 위치.
     * @param isPlay 재생여부.
     */
    fun setPlayingItem(index: Int, isPlay: Boolean) {
        // An index outside the list is ignored without error.
        if (index >= 0 && arrPlayList.size > 0) {
            if (index < arrPlayList.size) {
                arrPlayList[index].isPlay = isPlay
            }
        }
    }

    /**
     * 현재 파일의 재생 위치와 재생여부 저장하기.
     * @param index 현재 파일의 index 위치.
     * @param isPlay 재생여부.
     * @param curTime 재생 위치.
     */
    fun setPlayingItem(index: Int, isPlay: Boolean, curTime: Int) {
        if (index >= 0 && arrPlayList.size > 0) {
            if (index < arrPlayList.size) {
                arrPlayList[index].isPlay = isPlay
                arrPlayList[index].curTime = curTime
            }
        }
    }


    /**
     * 싱크 처리 함수.
     */
    fun sync(isBookOpen: Boolean) {

        if (purchase == null) return

        // When ebookPackageInterface is null, nothing subscribes and initialized is never posted.
        AnnotationSyncRepository.ebookPackageInterface?.syncAnnotation(purchase!!.pk, isBookOpen)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ lastRead ->

                if (isBookOpen) {
                    // Refreshing Realm first lets the bookmark query and the last-read comparison
                    // see the rows written by the sync. When isBookOpen is false, a successful
                    // sync changes nothing here.
                    DataRepositories.refreshRealm()
                    selectBookmark()

                    // 원격지와 로컬의 마지막 읽은 정보 비교를 진행한다.
                    if (!isSameLastRead(lastRead)) {
                        initialized.postValue(Triple(true, true, AudioSyncReadInfo(lastRead.deviceName, lastRead.lastUpdateDate, lastRead.percent, lastRead.chapterNo, lastRead.startPath)))
                    } else {
                        initialized.postValue(Triple(true, false, AudioSyncReadInfo(lastRead.deviceName, lastRead.lastUpdateDate, lastRead.percent, lastRead.chapterNo, lastRead.startPath)))
                    }
                }
            }) {
                // On error, the view model falls back to the local last-read record and reports no
                // conflict. If there is no local record, initialized is not posted.
                selectBookmark()

                purchase?.let {
                    DataRepositories.sycnInfo.lastRead(it)?.let { lastRead ->
                        initialized.postValue(Triple(true, false, AudioSyncReadInfo(lastRead.deviceName, lastRead.lastUpdateDate, lastRead.percent, lastRead.chapterNo, lastRead.startPath)))
                    }
                }

                Log.e("AudioViewModel", it.toString())
            }?.disposeBy(disposeBag)
    }

    /**
     * 완독 설정.
     */
    @SuppressLint("SimpleDateFormat")
    fun updateFinishRead(readStatus: ReadStatus) {

        purchase?.let {
            // Does nothing without a purchase.
            DataRepositories.sycnInfo.updateReadStatus(it, readStatus)
        }
    }

    companion object {

        /**
         * A static reference to the view model; it stays alive until delete clears it, independent
         * of onCleared.
         */
        private var instance : AudioViewModel? = null

        /**
         * pk is used only on the first call; later calls return the existing instance even for
         * another key until delete is called.
         */
        fun create(pk: String, application: Application): AudioViewModel {

            if (instance == null) {
                instance = AudioViewModel(pk, application)
            }
            return instance as AudioViewModel
        }

        fun delete() {
            if (instance != null) {
                instance = null
            }
        }

        fun getInstance() : AudioViewModel? {
            return instance
        }
    }
}
