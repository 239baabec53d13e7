package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.audio.ui.AudioSyncReadInfo
import app.audio.ui.AudioViewModel
import app.audio.ui.PausableCountdownTimer
import app.audio.ui.TimeUtils
import app.preference.PreferenceManager2
import app.data.model.DataRepositories
import app.reader.viewer.ViewerActivity
import app.util2.isUserBook
import com.quavolio.ebook.fourth.R

/**
 * The audio book player. The book (KEY_PK) is read by AudioViewModel, played by BDBAudioService
 * (bound through a Messenger) and the screen follows the service's replies (what = 3). The
 * chapter list and the bookmark list answer through the "BDB_AUDIO_DATA" broadcast, which
 * PlaybackReceiver hands back here.
 */
class AudioActivity : ViewerActivity() {

    enum class MoveAudio { PLAY, PAUSE }

    lateinit var vm: AudioViewModel

    var moveAudio = MoveAudio.PAUSE
    private var mIsBound = false
    private var mServiceMessenger: Messenger? = null
    private var playbackReceiver: PlaybackReceiver? = null
    private var isTracking = false
    /** The book was already playing in the service when this screen opened. */
    private var resumeRunning = false

    /** Replies of the service: what = 3 with "type", "mFileDuration" and "mCurTime". */
    private val mMessenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 3) {
            val duration = msg.data.getInt("mFileDuration", -1)
            val curTime = msg.data.getInt("mCurTime", -1)
            when (msg.data.getString("type")) {
                "PLAY" -> setPlayState(MoveAudio.PLAY)
                "PAUSE", "STOP" -> setPlayState(MoveAudio.PAUSE)
                "Prepare" -> {
                    findViewById<TextView>(R.id.tv_CurTitleMain).text = vm.currentChapterTitle
                    ChageNextOrBackFileBtn(vm.currFileIndex.value ?: 0)
                    updateProgress(curTime, duration)
                }
                "PROGRESSCHANGE" -> updateProgress(curTime, duration)
                "onTaskRemoved" -> {
                    savePlayState()
                    finish()
                }
            }
        }
        true
    })

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mServiceMessenger = Messenger(service)
            mIsBound = true
            try {
                val msg = Message.obtain(null, 1)
                msg.replyTo = mMessenger
                msg.obj = if (resumeRunning) "GetInfo" else "OnLoad"
                mServiceMessenger?.send(msg)
            } catch (e: RemoteException) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mServiceMessenger = null
            mIsBound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio)
        val pk = intent.getStringExtra("KEY_PK") ?: ""
        // The mini player may still be playing: the same book goes on where it is, another book
        // is stopped and let go first.
        val running = AudioViewModel.getInstance()
        if (running != null && running.pk != pk) {
            stopService(Intent(this, BDBAudioService::class.java))
            AudioViewModel.delete()
        }
        resumeRunning = running?.pk == pk && BDBAudioService.isServiceStarted()
        vm = AudioViewModel.create(pk, application)
        BDBAudioService.isPlayerActivityEnd().postValue(false)

        findViewById<TextView>(R.id.tv_AudioBookTitle).text = vm.title
        findViewById<TextView>(R.id.tv_CurTitleMain).text = vm.currentChapterTitle
        updateSpeedText()

        playbackReceiver = PlaybackReceiver(this)
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(playbackReceiver, IntentFilter("BDB_AUDIO_DATA"), Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(playbackReceiver, IntentFilter("BDB_AUDIO_DATA"))

        bindUI()
        // A sleep timer set before the player closed still runs: it counts down here.
        vm.playTimer?.takeIf { vm.useTimer }?.let { showSleepTimer(it) }

        vm.message.observe(this, Observer { showMessage(it.first) })
        // The book is ready (chapters read, bookmarks and the last position synced): the player
        // starts at the last position read.
        vm.initialized.observe(this, Observer { onInitialized(it.third) })
    }

    private fun onInitialized(info: AudioSyncReadInfo) {
        if (resumeRunning) {
            // Already playing (from the mini player): the service reports where it is.
            findViewById<TextView>(R.id.tv_CurTitleMain).text = vm.currentChapterTitle
            ChageNextOrBackFileBtn(vm.currFileIndex.value ?: 0)
            if (!mIsBound) startAndBindService()
            return
        }
        val index = if (info.chapterNo in 0 until vm.playListCount) info.chapterNo else 0
        val position = if (info.chapterNo == index) parsePosition(info.startPath) else 0
        vm.currMoveFileIndex = index
        vm.currMovePlayTime = position
        vm.currFileIndex.value = index
        findViewById<TextView>(R.id.tv_CurTitleMain).text = vm.currentChapterTitle
        ChageNextOrBackFileBtn(index)
        startAndBindService()
    }

    private fun parsePosition(startPath: String?): Int = try {
        TimeUtils.stringTransTime(startPath ?: "") * 1000
    } catch (e: Exception) {
        0
    }

    private fun startAndBindService() {
        val intent = Intent(this, BDBAudioService::class.java)
        startService(intent)
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    private fun bindUI() {
        findViewById<ImageButton>(R.id.btn_AudioPlay).setOnClickListener {
            sendMessageToService(if (moveAudio == MoveAudio.PLAY) "PAUSE" else "PLAY")
        }
        findViewById<ImageButton>(R.id.btn_AudioPrevFile).setOnClickListener { moveFile(-1) }
        findViewById<ImageButton>(R.id.btn_AudioNextFile).setOnClickListener { moveFile(1) }
        findViewById<ImageButton>(R.id.btn_AudioRewind).setOnClickListener {
            sendMessageToService("SeekTo", maxOf(0, vm.currPlayTimeMS - vm.prevSkipTime * 1000))
        }
        findViewById<ImageButton>(R.id.btn_AudioForward).setOnClickListener {
            sendMessageToService("SeekTo", minOf(vm.currPlayTotalTimeMS, vm.currPlayTimeMS + vm.nextSkipTime * 1000))
        }
        findViewById<SeekBar>(R.id.sb_AudioProgress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser)
                    findViewById<TextView>(R.id.tv_AudioCurTime).text = TimeUtils.calculateTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTracking = false
                sendMessageToService("SeekTo", seekBar.progress)
            }
        })
        findViewById<TextView>(R.id.btn_AudioSpeed).setOnClickListener { showSpeedDialog() }
        findViewById<TextView>(R.id.btn_AudioTimer).setOnClickListener { showTimerDialog() }
        findViewById<TextView>(R.id.btn_AudioRepeat).setOnClickListener { clickRepeat() }
        findViewById<ImageButton>(R.id.btn_AudioBookmarkAdd).setOnClickListener { addBookmark() }
        findViewById<ImageButton>(R.id.btn_AudioBookmarkList).setOnClickListener {
            startActivity(Intent(this, BDBAudioBookMarkListActivity::class.java))
        }
        findViewById<ImageButton>(R.id.btn_AudioToc).setOnClickListener {
            startActivity(Intent(this, BDBAudioTocActivity::class.java))
        }
        findViewById<ImageButton>(R.id.btn_AudioClose).setOnClickListener { onBackPressed() }
    }

    /** Next (1) or previous (-1) file of the chapter list, from its start. */
    private fun moveFile(step: Int) {
        val index = (vm.currFileIndex.value ?: 0) + step
        if (index < 0 || index >= vm.playListCount) return
        clearRepeat()
        vm.currMoveFileIndex = index
        vm.currMovePlayTime = 0
        sendMessageToService("TocFileChange", index)
    }

    /** Saves a bookmark at the position now played: its file index and its time "HH:mm:ss". */
    fun addBookmark() {
        val index = vm.currFileIndex.value ?: 0
        vm.insertBookmark(index, vm.currentChapterTitle, TimeUtils.calculateTime(vm.currPlayTimeMS.toLong()), index)
        showMessage(getString(R.string.audio_bookmark_added))
    }

    /** A-B repeat: the first tap marks the start, the second the end, the third clears it. */
    private fun clickRepeat() {
        when {
            vm.repeatStartTime < 0 -> {
                vm.repeatStartTime = vm.currPlayTimeMS
                vm.repeatToc = vm.currFileIndex.value ?: 0
                findViewById<TextView>(R.id.btn_AudioRepeat).setText(R.string.audio_repeat_a)
            }
            !vm.useRepeatPlay && vm.currPlayTimeMS > vm.repeatStartTime -> {
                vm.repeatEndTime = vm.currPlayTimeMS
                vm.useRepeatPlay = true
                findViewById<TextView>(R.id.btn_AudioRepeat).setText(R.string.audio_repeat_ab)
            }
            else -> clearRepeat()
        }
    }

    fun clearRepeat() {
        vm.repeatStartTime = -1
        vm.repeatEndTime = -1
        vm.useRepeatPlay = false
        findViewById<TextView>(R.id.btn_AudioRepeat).setText(R.string.audio_repeat)
    }

    /** The previous-file button works from the second file on, the next-file button up to the last but one. */
    fun ChageNextOrBackFileBtn(index: Int) {
        findViewById<ImageButton>(R.id.btn_AudioPrevFile).isEnabled = index > 0
        findViewById<ImageButton>(R.id.btn_AudioNextFile).isEnabled = index < vm.playListCount - 1
    }

    private fun showSpeedDialog() {
        val names = SPEEDS.map { "${it}x" }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.audio_speed)
            .setSingleChoiceItems(names, SPEEDS.indexOf(vm.audioSpeed)) { dialog, which ->
                setSpeed(SPEEDS[which])
                dialog.dismiss()
            }.show()
    }

    /** The speed is kept for the next books too (KEY_AUDIO_PLAY_SPEED). */
    fun setSpeed(speed: Float) {
        vm.audioSpeed = speed
        PreferenceManager2.setFloat("KEY_AUDIO_PLAY_SPEED", speed)
        updateSpeedText()
        sendMessageToService("Speed")
    }

    private fun updateSpeedText() {
        findViewById<TextView>(R.id.btn_AudioSpeed).text = "${vm.audioSpeed}x"
    }

    private fun showTimerDialog() {
        val names = TIMER_MINUTES.map {
            if (it == 0) getString(R.string.audio_timer_off) else getString(R.string.audio_timer_minutes, it)
        }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.audio_timer)
            .setItems(names) { dialog, which ->
                setSleepTimer(TIMER_MINUTES[which] * 60 * 1000L)
                dialog.dismiss()
            }.show()
    }

    /** Sleep timer: playback pauses when the time runs out; 0 cancels the timer. */
    fun setSleepTimer(millis: Long) {
        vm.playTimer?.stopTimer()
        vm.playTimer = null
        vm.useTimer = millis > 0
        vm.timerSeconds = if (millis > 0) millis / 1000 else -1L
        if (millis <= 0) {
            findViewById<TextView>(R.id.btn_AudioTimer).setText(R.string.audio_timer)
            return
        }
        vm.playTimer = PausableCountdownTimer(1000).apply { startTimer(millis) }
        showSleepTimer(vm.playTimer!!)
    }

    /** The timer's remaining time shows on this screen, which pauses playback when it runs out. */
    private fun showSleepTimer(timer: PausableCountdownTimer) {
        val timerText = findViewById<TextView>(R.id.btn_AudioTimer)
        timer.apply {
            listener = object : PausableCountdownTimer.TimerListener {
                override fun onTick() {
                    timerText.text = TimeUtils.calculateTime(remainTime)
                }

                override fun onFinished() {
                    vm.useTimer = false
                    vm.timerSeconds = -1L
                    vm.playTimer = null
                    timerText.setText(R.string.audio_timer)
                    sendMessageToService("PAUSE")
                }
            }
        }
        timerText.text = TimeUtils.calculateTime(timer.remainTime)
    }

    /** The timer goes on without this screen: it only pauses playback when it runs out. */
    private fun detachSleepTimer() {
        val timer = vm.playTimer ?: return
        val model = vm
        val service = mServiceMessenger
        timer.listener = object : PausableCountdownTimer.TimerListener {
            override fun onTick() {}

            override fun onFinished() {
                model.useTimer = false
                model.timerSeconds = -1L
                model.playTimer = null
                try {
                    val msg = Message.obtain(null, 2, "PAUSE")
                    msg.replyTo = Messenger(Handler(Looper.getMainLooper()))
                    service?.send(msg)
                } catch (e: RemoteException) {
                }
            }
        }
    }

    private fun setPlayState(state: MoveAudio) {
        moveAudio = state
        findViewById<ImageButton>(R.id.btn_AudioPlay).setImageResource(
            if (state == MoveAudio.PLAY) R.drawable.ico_minipause_n else R.drawable.ico_miniplay_n
        )
    }

    private fun updateProgress(curTime: Int, duration: Int) {
        if (duration >= 0) {
            findViewById<SeekBar>(R.id.sb_AudioProgress).max = duration
            findViewById<TextView>(R.id.tv_AudioTotalTime).text = TimeUtils.calculateTime(duration.toLong())
        }
        if (curTime >= 0 && !isTracking) {
            findViewById<SeekBar>(R.id.sb_AudioProgress).progress = curTime
            findViewById<TextView>(R.id.tv_AudioCurTime).text = TimeUtils.calculateTime(curTime.toLong())
        }
    }

    private fun showMessage(text: String) {
        findViewById<TextView>(R.id.tv_AudioMessage).apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    /**
     * what = 2 with the command in obj; arg1 carries the file index or the position, arg2 the
     * position of a bookmark. Dropped while the service is not bound.
     */
    fun sendMessageToService(type: String, param: Int? = null, param2: Int? = null) {
        val messenger = mServiceMessenger ?: return
        try {
            val msg = Message.obtain(null, 2, type)
            msg.replyTo = mMessenger
            param?.let { msg.arg1 = it }
            param2?.let { msg.arg2 = it }
            messenger.send(msg)
        } catch (e: RemoteException) {
        }
    }

    /** The position reached, as a percent of the whole book, with the chapter and time. */
    fun savePlayState() {
        if (vm.totalDuration <= 0) return
        val percent = (vm.currentFileStartPosition + vm.currPlayTimeMS).toDouble() / vm.totalDuration * 100
        vm.savePlaySate(percent)
        // A book of one's own is not the shop's: it is not synced, as the viewers skip it.
        if (!isUserBook(DataRepositories.purchase.select(vm.playBookId))) vm.sync(false)
    }

    override fun onPause() {
        super.onPause()
        savePlayState()
    }

    override fun onDestroy() {
        playbackReceiver?.let { unregisterReceiver(it) }
        playbackReceiver = null
        if (mIsBound) {
            unbindService(mConnection)
            mIsBound = false
        }
        if (isFinishing) {
            if (moveAudio == MoveAudio.PLAY) {
                // Still playing: the mini player (AudioPlayerBar) takes the book over.
                detachSleepTimer()
                BDBAudioService.isPlayerActivityEnd().postValue(true)
            } else {
                stopService(Intent(this, BDBAudioService::class.java))
                vm.playTimer?.stopTimer()
                vm.close()
                AudioViewModel.delete()
            }
        }
        super.onDestroy()
    }

    companion object {
        val SPEEDS = listOf(0.5f, 0.8f, 1.0f, 1.2f, 1.5f, 2.0f)
        val TIMER_MINUTES = listOf(0, 5, 10, 15, 30, 60)
    }
}
