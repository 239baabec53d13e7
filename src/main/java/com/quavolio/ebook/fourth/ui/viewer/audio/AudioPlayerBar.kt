/*
 * Shows a mini audio player bar that talks to BDBAudioService over Messenger IPC. It binds when
 * the bar is shown or resumed, sends play, pause and stop requests as messages, and receives
 * status and progress replies on its own Messenger handler. The LiveData from
 * BDBAudioService.isPlayerActivityEnd() controls visibility: true shows the bar and binds, false
 * hides it and unbinds. The mIsBound and isServiceStart flags are shared by the bind, unbind and
 * send paths. Stopping or closing saves the playback percentage and read status through
 * AudioViewModel, then deletes that shared model.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quavolio.ebook.fourth.R
import com.quavolio.ebook.fourth.ui.CircleImageView
import app.audio.ui.AudioViewModel
import app.shelf.purchase.ReadStatus
import app.util2.CommonUtil

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers itself in the companion instance once its view is created and clears it when the view
 * is destroyed, so other code can reach the bar while it has a view.
 */
class AudioPlayerBar : Fragment() {
    /**
     * Set true right after bindService is called and false on each unbind; sendMessageToService
     * sends nothing while it is false.
     */
    private var mIsBound = false // flag for connection
    /**
     * Stays null until the first onServiceConnected, so requests made before that are dropped.
     */
    private var mServiceMessenger: Messenger? = null // messenger used to send messages to the service
    private lateinit var parentActivity: Context// parent context
    private var vm: AudioViewModel? = null
    var disposeBag = CompositeDisposable()
    /**
     * Refreshed from BDBAudioService.isServiceStarted() in setContentView and onResume;
     * onServiceConnected uses it to choose between asking the service to load and asking for its
     * current state.
     */
    private var isServiceStart = BDBAudioService.isServiceStarted() // audio service operation status
    /**
     * Changed only by onPlay and onMyPause when the service reports a state, so the play button
     * acts on the last reported state, not on the previous tap.
     */
    private var moveAudio = AudioActivity.MoveAudio.PAUSE // current play/pause state
    /**
     * handler receiving status and progress messages from the audio service
     */
    private val mMessenger = Messenger(Handler(Handler.Callback {
        // Only messages whose what is 3 are handled; the type string in the data bundle chooses
        // the action, and duration and current time default to -1 when absent.
        if (it.what == 3) {
            val messageType = it.data.getString("type")
            val mFileDuration = it.data.getInt("mFileDuration", -1)
            val mCurTime = it.data.getInt("mCurTime", -1)
            if(messageType!=null){when (messageType) {
                "PLAY" -> {
                    onPlay()
                }
                "PAUSE" -> {
                    onMyPause()
                }
                "STOP" -> {
                    clickStop()
                }
                "Prepare" -> {
                    // A freshly prepared file counts as paused; the title, cover and ring are
                    // refreshed and the file duration is stored on the AudioViewModel.
                    moveAudio = AudioActivity.MoveAudio.PAUSE
                    setBookMetaData()
                    vm?.currentDuration = mFileDuration
                    updateProgressUI(mCurTime, mFileDuration)
                }
                "onTaskRemoved" -> {
                    sendMessageToService("Stop", null)
                    isServiceStart = false
                    // Progress is saved as a percentage of the whole book: with
                    // currentFileStartPosition 60000, currPlayTimeMS 30000 and totalDuration
                    // 180000 the saved value is 50.0.
                    val mCurPlayTime = vm!!.currPlayTimeMS
                    val nowPlayTime =
                        (vm!!.currentFileStartPosition + mCurPlayTime).toDouble() / vm!!.totalDuration * 100
                    vm!!.savePlaySate(nowPlayTime)
                    vm!!.sync(false)
                    // After the shared AudioViewModel is deleted, posting false makes
                    // setContentView hide the bar.
                    AudioViewModel.delete()
                    BDBAudioService.isPlayerActivityEnd().postValue(false)
                }
                "PROGRESSCHANGE" -> {
                    updateProgressUI(mCurTime, mFileDuration)
                }
                else -> {
                }
            }
            }
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    }))


    private fun bindSubject() {
        // Tied to the view lifecycle, so no updates arrive once the view is destroyed; each value
        // shows or hides the bar through setContentView.
        BDBAudioService.isPlayerActivityEnd().observe(viewLifecycleOwner,  Observer {
            setContentView(it)
        })
    }

    private fun bindUI() {
        // 음악재생 화살표
        requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio).setOnClickListener {
            // The icon is not changed here; it changes when the service answers with PLAY or
            // PAUSE.
            if (moveAudio == AudioActivity.MoveAudio.PLAY) {
                sendMessageToService("PAUSE", null)
            } else {
                sendMessageToService("PLAY", null)
            }
        }
        // 음악정지 버튼
        requireView().findViewById<ImageView>(R.id.btn_cancel_snacbar_audio).setOnClickListener { clickStop() }
        // Tapping the cover toggles the chapter overlay between VISIBLE and INVISIBLE; tapping the
        // overlay opens AudioActivity.
        requireView().findViewById<CircleImageView>(R.id.iv_AudioPlayCover).setOnClickListener{
            requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).apply {
                visibility= if(requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).setOnClickListener{ clickChapter() }
    }

    private fun clickChapter(){
        // Unbinds before leaving, so this bar does not hold the connection while AudioActivity is
        // in front.
        if (mIsBound) {
            parentActivity.unbindService(mConnection)
            mIsBound = false
        }
        BDBAudioService.isPlayerActivityEnd().postValue(false)
        startActivity(
            Intent(context, AudioActivity::class.java)
                .putExtra("KEY_PK", vm?.pk)
        )
    }
    private fun clickStop() {
        // The Stop message must go out first, while still bound, because setStopService unbinds
        // and later sends would be dropped.
        sendMessageToService("Stop", null)
        // stop service
        setStopService()
        //update User ReadStatus
        finishRead { }
        // finishRead has already saved progress and kept its own reference to the AudioViewModel
        // for its coroutine before this delete runs.
        AudioViewModel.delete()
        // notify set contents view false
        BDBAudioService.isPlayerActivityEnd().postValue(false)
    }


    /**
     * Saves the whole-book percentage at once, then on the main thread checks isCheckReadDone. If
     * the book counts as done but is not yet marked finished, the user is asked. If it is already
     * finished, READ_ALL is stored. In every branch sync(false) runs before doing is called,
     * inside the dialog buttons when a dialog is shown. Nothing runs, doing included, when the
     * AudioViewModel is null.
     */
    private fun finishRead(doing: () -> Unit) {
        vm?.apply {
            val vmReal = this
            val mCurPlayTime = currPlayTimeMS
            val nowPlayTime =
                (currentFileStartPosition + mCurPlayTime).toDouble() / totalDuration * 100
            savePlaySate(nowPlayTime)
            // Runs on Dispatchers.Main so the finish dialog can be shown from inside the
            // coroutine.
            CoroutineScope(Dispatchers.Main).launch {
                if (vmReal.isCheckReadDone(nowPlayTime)) {
                    if (!vmReal.isReadingFinish.value!!) {
                        showFinishReadDialog(doing)
                    } else {
                        vmReal.updateFinishRead(ReadStatus.READ_ALL)
                        vmReal.sync(false)
                        doing()
                    }
                } else {
                    vmReal.sync(false)
                    doing()
                }
            }
        }
    }

    private val mConnection = object : ServiceConnection { // connection obj instance
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            mServiceMessenger = Messenger(service)
            try {
                // The first request carries what 1 and this fragment's Messenger as replyTo, so
                // the service has somewhere to send its replies.
                val requestMsg: Message = Message.obtain(null, 1)
                requestMsg.replyTo = mMessenger
                // OnLoad is sent only when the service was not yet marked started; later
                // connections send GetInfo, and both replies arrive in mMessenger.
                if (!isServiceStart) {
                    requestMsg.obj = "OnLoad"
                    isServiceStart = true
                } else {
                    requestMsg.obj =
                        "GetInfo"
                }
                mServiceMessenger?.send(requestMsg)
            } catch (e: RemoteException) {
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // Clears both flags when the connection is lost, so the next show or resume binds
            // again.
            isServiceStart = false
            mIsBound = false
        }
    }

    private fun onMyPause() {
        // Icon updates are skipped when the fragment is not added, but moveAudio is still updated.
        if (isAdded) {
            // CommonUtil.nightMode selects between two drawables for the same play icon; onPlay
            // does the same for the pause icon.
            if (CommonUtil.nightMode) {
                requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                    .setImageResource(R.drawable.ico_wminiplay_n)
            } else {
                requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                    .setImageResource(R.drawable.ico_miniplay_n)
            }
        }
        moveAudio = AudioActivity.MoveAudio.PAUSE
    }

    private fun onPlay() {
        if (isAdded) {
            if (CommonUtil.nightMode) {
                requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                    .setImageResource(R.drawable.ico_wminipause_n)
            } else {
                requireView().findViewById<ImageButton>(R.id.btn_playnstop_snacbar_audio)
                    .setImageResource(R.drawable.ico_minipause_n)
            }
        }
        moveAudio = AudioActivity.MoveAudio.PLAY
    }


    /**
     * unbind if bound, then bind to the audio service again
     */
    private fun rebindService() {
        try {
            // Unbinding first keeps at most one binding of mConnection alive when onResume and
            // setContentView both rebind.
            if (mIsBound) {
                parentActivity.unbindService(mConnection)
            }
            parentActivity.bindService(
                Intent(parentActivity, BDBAudioService::class.java),
                mConnection, Context.BIND_AUTO_CREATE
            )
            mIsBound = true
        } catch (e: Exception) {
        }
    }

    /**
     * send message to service
     * @param type type of service requested operation
     * @param param for parameter other object
     */
    private fun sendMessageToService(type: String, param: Int?) {
        // Requests are dropped without error when unbound or before the service messenger exists;
        // replies still go to mMessenger.
        if (mIsBound) {
            if (mServiceMessenger != null) try {
                // The type string travels in obj and an optional integer in arg1, with what 2
                // rather than the 1 used on connect.
                val msg: Message = Message.obtain(null, 2, type)
                msg.replyTo = mMessenger
                param?.let {
                    msg.arg1 = it
                }
                mServiceMessenger?.send(msg)
            } catch (e: RemoteException) {
            }
        }
    }

    /**
     * set meta data
     */
    private fun setBookMetaData() {
        if (isAdded) {
            requireView().findViewById<TextView>(R.id.tv_title_audio).text = vm?.currentChapterTitle
            requireView().findViewById<TextView>(R.id.tv_title_audio).isSelected = true
            // The cover string is parsed as a Uri and loaded by Glide with a circle crop; a null
            // cover leaves the current image.
            vm?.cover?.let {
                val uri = Uri.parse(it)
                Glide.with(this)
                    .load(uri)
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<CircleImageView>(R.id.iv_AudioPlayCover))
            }
        }
    }

    /**
     * update progress indicator and current position
     */
    private fun updateProgressUI(progCount: Int, duration: Int) {
        // Integer division by 1000 sets the ring's scale, so 125500 of 300000 shows as 125 of 300.
        var progCountSec = progCount / 1000
        val durationSec = duration / 1000
        if (view != null) {
            requireView().findViewById<CircularProgressIndicator>(R.id.circular_progress_audio).apply {
                setMaxProgress(durationSec.toDouble())
            }
            requireView().findViewById<CircularProgressIndicator>(R.id.circular_progress_audio).setCurrentProgress(
                progCountSec.toDouble()
            )
        }
        // The undivided value is stored in currentPosition, even when there is no view.
        vm?.apply {
            currentPosition = progCount
        }
    }

    /**
     * set content view visibility, and bind needed service
     */
    private fun setContentView(isLaunch: Boolean) {
        view?.let {
            if (isLaunch) {
                // Fetches the shared AudioViewModel each time the bar is shown, so a book started
                // elsewhere is picked up.
                vm = AudioViewModel.getInstance()
                isServiceStart = BDBAudioService.isServiceStarted()
                if (isServiceStart) {
                    rebindService()
                }
                // The visualizer is colored but kept invisible, and the chapter overlay stays
                // hidden until the cover is tapped.
                requireView().findViewById<BarVisualizer>(R.id.snacbar_audio_visual)
                    .setColor(ContextCompat.getColor(it.context, R.color.key_01_t))
                requireView().findViewById<BarVisualizer>(R.id.snacbar_audio_visual).visibility =
                    View.INVISIBLE
                setBookMetaData()
                requireView().findViewById<ConstraintLayout>(R.id.AudioMiniPlayFrame).visibility= View.INVISIBLE
                it.visibility = View.VISIBLE
            } else {
                isServiceStart = BDBAudioService.isServiceStarted()
                // Only unbinds; stopService is not called, so a started service is left running
                // while the bar is hidden.
                if (isServiceStart && mIsBound) {
                    parentActivity.unbindService(mConnection)
                    mIsBound = false
                }
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * unbind from and stop the audio service
     */
    private fun setStopService() {
        // Unbinding and stopping are wrapped separately, so an exception while unbinding does not
        // keep stopService from running.
        try {
            if (mIsBound) {
                parentActivity.unbindService(mConnection)
                mIsBound = false
            }
        } catch (e: Exception) {
        }
        try {
            parentActivity.stopService(Intent(parentActivity, BDBAudioService::class.java))
            isServiceStart = false
        } catch (e: Exception) {
        }
    }

    /**
     * show audio play finished dialog
     */
    private fun showFinishReadDialog(doing: () -> Unit) {
        // Both buttons store a status and sync before calling doing: yes stores READ_ALL, no
        // stores READING.
        val builder = AlertDialog.Builder(parentActivity)
        builder.setMessage(getString(R.string.do_finish_read))
            .setPositiveButton(R.string.yes, { dialog: DialogInterface, _: Int ->
                vm?.updateFinishRead(ReadStatus.READ_ALL)
                vm?.sync(false)
                dialog.dismiss()
                doing()
            })
            .setNegativeButton(R.string.no,
                { dialog: DialogInterface, _: Int ->
                    vm?.updateFinishRead(
                        ReadStatus.READING
                    )
                    vm?.sync(false)
                    dialog.dismiss()
                    doing()
                }).show()
    }

    /**
     * Used before another book opens. If an AudioViewModel exists and its playBookId differs from
     * pk, playback is stopped and saved, and doing runs after finishRead's save and sync.
     * Otherwise doing runs at once.
     */
    fun CloseBar(pk: String, doing: () -> Unit) {
        //현재 보고있는 오디오 북의 pk와 다른 pk로의 요청이라면
        if (vm != null && vm?.playBookId != pk) {
            sendMessageToService("Stop", null)
            // stop service
            setStopService()
            //update User ReadStatus
            finishRead(doing)
            AudioViewModel.delete()
            BDBAudioService.isPlayerActivityEnd().postValue(false)
        } else {
            doing()
        }
    }


    companion object {
        var instance: AudioPlayerBar? = null
    }
    fun clearObserver(){
        // Sends Stop and saves progress, but stays bound and never asks about finished reading.
        sendMessageToService("Stop", null)
        //update User ReadStatus
        vm!!.apply{
            val currentTime =
                (currPlayTime + currentFileStartPosition)
            var totalReadTime = totalDuration
            val index = currFileIndex
            // On the last playlist file currPlayTotalTime is added to the divisor: currPlayTime 20
            // plus start 80 over totalDuration 150 plus 50 saves 50.0, whereas on an earlier file
            // 100 over 150 saves about 66.7.
            if(index.value!! == playListCount - 1)
                totalReadTime += currPlayTotalTime
            savePlaySate(currentTime.toDouble() / totalReadTime * 100)
            sync(false)
        }
        AudioViewModel.delete()
    }

    fun getVM(): AudioViewModel? {
        return vm
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This context is later used for binding, unbinding, stopping the service and building the
        // dialog, so those calls need onAttach to have run.
        parentActivity = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.audio_player_bar, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposables and instance are cleared because the view they belong to is gone;
        // onViewCreated creates a new bag.
        disposeBag.clear()
        instance = null
    }

    override fun onPause() {
        super.onPause()
        // The connection is released on pause. It is bound again in onResume while the bar is
        // shown, or when setContentView(true) runs.
        try {
            if (mIsBound) {
                parentActivity.unbindService(mConnection)
                mIsBound = false
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds only when the bar is meant to be shown and the service is running; a hidden bar
        // stays unbound after onPause.
        if (view != null && BDBAudioService.isPlayerActivityEnd().value == true) {
            isServiceStart = BDBAudioService.isServiceStarted()
            if (isServiceStart) {
                rebindService()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // retainInstance keeps this fragment object and its fields across configuration changes
        // while its view is recreated.
        retainInstance=true
        instance = this
        disposeBag = CompositeDisposable()
        // The observer is registered before the click listeners; any value the LiveData already
        // holds is delivered once the view lifecycle starts, showing or hiding the bar.
        bindSubject()
        bindUI()
    }
}
