/*
 * Shows a player screen for one audio item of the book and drives playback through the
 * activity-scoped EpubViewModel and its epubView. Items arriving on multiMediaItem become
 * currentMulimedia and set the seek bar, time labels and play button. Taps on the seek, play, skip
 * and repeat controls call the matching epubView method with that item. A DEACTIVE mediaState, the
 * close icon and the back button all lead to finish, which stops playback, resets the shared state
 * and pops the fragment once.
 */
package ebook.pdf.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.constants.LayoutIds
import app.constants.LayoutRes
import app.constants.ViewIds
import app.ui.binding.FragmentPdfAudioBinding
import app.preference.PreferenceManager2 as PreferenceManager
import app.ui.SelectMode
import app.reader.viewer.ViewerViewModel.MediaState
import app.audio.ui.TimeUtils
import app.audio.share.EpubViewModel
import app.util2.replaceFragment
import app.audio.SpineItem
import com.quavolio.ebook.fourth.ui.RangeSeekBar
import com.quavolio.ebook.fourth.ui.StateImageView

class AudioPlayerFragment : Fragment() {

    // onCreate에서 채우므로 lateinit 사용
    private lateinit var viewModel: EpubViewModel
    /**
     * Last item accepted by the multiMediaItem observer. Until one arrives the play, prev and next
     * taps do nothing, and it keeps the old item after finish posts null.
     */
    var currentMulimedia: SpineItem? = null

    // Set once popBackStack has been requested, so a later DEACTIVE does not pop again. The
    // reading screen adds the same instance again for the next audio: onCreate clears it.
    private var isLeaving = false

    /**
     * Posting DEACTIVE here makes the mediaState observer call finish again. postValue delivers on
     * a later main-thread pass, so isLeaving is already true by then. If the fragment manager has
     * saved its state, the pop is skipped and isLeaving stays false, so a later call can try
     * again.
     */
    private fun finish() {
        if (isLeaving) {
            return
        }
        viewModel.epubView?.StopAllMultimedia()
        viewModel.multiMediaItem.postValue(null)
        viewModel.mediaState.postValue(MediaState.DEACTIVE)
        activity?.supportFragmentManager?.run {
            if (isStateSaved) {
                return
            }
            isLeaving = true
            popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLeaving = false
        val activity = requireActivity()
        // Scoped to the activity, so the item, media state and repeat fields are the same instance
        // that other screens of this activity get from ViewModelProviders.
        viewModel = ViewModelProviders.of(activity).get(EpubViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinding = DataBindingUtil.inflate<FragmentPdfAudioBinding>(inflater, LayoutIds.fragment_pdfaudio, container, false)
        dataBinding.viewModel = viewModel
        dataBinding.lifecycleOwner = this@AudioPlayerFragment
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The playlist icon and the bottom area are hidden; no handler in this screen drives them.
        requireView().findViewById<ImageView>(ViewIds.iv_player_list).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.cl_bottom_area).visibility = View.GONE

        //뒤로버튼 처리
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Registered with this fragment as owner, so it intercepts back only while the
                // fragment is started. Back never pops directly; it always goes through finish.
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )

        requireView().findViewById<ImageButton>(ViewIds.ib_bookmark).setOnClickListener {
            viewModel.toggleBookmark()
        }
        //전면으로 터치 이벤트 전달 방어
        requireView().findViewById<ConstraintLayout>(ViewIds.cl_player).setOnClickListener(EmptyClickListener)
        requireView().findViewById<ImageView>(ViewIds.iv_player_close).setOnClickListener {
            finish()
        }

        requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setListenerPost(object : RangeSeekBar.OnValuesChangedListener {
            override fun onValuesChanged(minValue: Int, maxValue: Int, direction: RangeSeekBar.Direction) {
                // Only the integer callback seeks. maxValue is taken as the position in seconds,
                // matching the 0..DurationTime range that the item observer sets.
                viewModel.epubView?.PlayTimeMultimediaByItem(currentMulimedia, maxValue.toDouble())
            }

            override fun onValuesChanged(minValue: Float, maxValue: Float, direction: RangeSeekBar.Direction) {
                // do nothing
            }
        })
        requireView().findViewById<ImageView>(ViewIds.iv_audio_play).setOnClickListener {
            currentMulimedia?.let {
                val image = requireView().findViewById<ImageView>(ViewIds.iv_audio_play)
                // isSelected mirrors the item's IsPlay as set by the observer, so a selected
                // button means the item is playing and a tap pauses it.
                if (image.isSelected) {
                    viewModel.epubView?.PauseMultimediaByItem(it)
                } else {
                    viewModel.epubView?.PlayMultimediaByItem(it)
                }
            }
        }

        requireView().findViewById<StateImageView>(ViewIds.iv_audio_repeat).setImageList(LayoutRes.audio_repeat_image)
        // The repeat control starts at state 0, meaning no repeat, each time the view is created.
        requireView().findViewById<StateImageView>(ViewIds.iv_audio_repeat).setState(0)
        requireView().findViewById<StateImageView>(ViewIds.iv_audio_repeat).setOnClickListener {
            // Each tap raises the state by one and then acts on whatever state the view reports. 1
            // marks the repeat start, 2 marks the end and turns the loop on, and 0 clears the
            // repeat and returns the bar to normal mode.
            requireView().findViewById<StateImageView>(ViewIds.iv_audio_repeat).setState(requireView().findViewById<StateImageView>(ViewIds.iv_audio_repeat).getState() + 1)
            when (requireView().findViewById<StateImageView>(ViewIds.iv_audio_repeat).getState()) {
                0 -> {
                    viewModel.repeatStartTime = -1
                    viewModel.repeatEndTime = -1
                    viewModel.useRepeatPlay = false
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setMode(SelectMode.NORMAL)

                    viewModel.epubView?.setOffPlaybackLoopByItem(currentMulimedia)
                }
                1 -> {
                    viewModel.useRepeatPlay = true
                    viewModel.repeatStartTime = requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).getCurrentValues().getLeftValue().toInt()
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setMode(SelectMode.SELECT_AREA)
                    // The start is the bar's current left value. Setting both ends to it shows an
                    // empty area until the end is marked.
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setCurrentSelectedValues(viewModel.repeatStartTime, viewModel.repeatStartTime)
                }
                2 -> {
                    viewModel.useRepeatPlay = true
                    viewModel.repeatEndTime = requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).getCurrentValues().getLeftValue().toInt()
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setMode(SelectMode.SELECT_AREA)
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setCurrentSelectedValues(viewModel.repeatStartTime, viewModel.repeatEndTime)

                    // Example: a start of 12 and an end of 40 make the player loop the item
                    // between 12.0 and 40.0 seconds.
                    viewModel.epubView?.setOnPlaybackLoopByItem(currentMulimedia, viewModel.repeatStartTime.toDouble(), viewModel.repeatEndTime.toDouble())
                }
            }
        }

        // Each tap replaces the content of fl_container with a new AudioSettingFragment.
        requireView().findViewById<ImageView>(ViewIds.iv_audio_setting).setOnClickListener {
            //setting
            this@AudioPlayerFragment.replaceFragment(
                ViewIds.fl_container,
                AudioSettingFragment())
        }

        requireView().findViewById<ImageView>(ViewIds.iv_audio_prev).setOnClickListener {
            currentMulimedia?.let {
                // Example: with CurrentTime 30.0 and KEY_EPUB_AUDIO_PREV_TIME set to 5, this seeks
                // to 25.0. With no saved value, the step is 1 second.
                viewModel.epubView?.PlayTimeMultimediaByItem(
                    it,
                    it.CurrentTime - PreferenceManager.getInt("KEY_EPUB_AUDIO_PREV_TIME", 1)
                )
            }
        }
        requireView().findViewById<ImageView>(ViewIds.iv_audio_next).setOnClickListener {
            currentMulimedia?.let {
                // Works like prev, but adds KEY_EPUB_AUDIO_NEXT_TIME, which also defaults to 1
                // second.
                viewModel.epubView?.PlayTimeMultimediaByItem(
                    it,
                    it.CurrentTime + PreferenceManager.getInt("KEY_EPUB_AUDIO_NEXT_TIME", 1)
                )
            }
        }

        viewModel.mediaState.observe(this, object : Observer<MediaState?> {
            override fun onChanged(mediaState: MediaState?) {
                when (mediaState) {
                    // This includes the DEACTIVE that finish posts itself. Other states leave the
                    // screen as it is.
                    MediaState.DEACTIVE -> finish()
                    else -> {  }
                }
            }
        })

        viewModel.multiMediaItem.observe(this, object : Observer<SpineItem?> {
            override fun onChanged(currentMulimedia: SpineItem?) {
                currentMulimedia?.run {
                    // Items with a negative DurationTime are ignored, as is the null that finish
                    // posts, so the screen keeps its last values.
                    if (DurationTime < 0) {
                        return@run
                    }
                    // The parameter shadows the field, so the field is reached through the outer
                    // this.
                    this@AudioPlayerFragment.currentMulimedia = currentMulimedia
                    requireView().findViewById<ImageView>(ViewIds.iv_audio_play).isSelected = currentMulimedia.IsPlay

                    // Example: DurationTime 125.5 gives a range of 0..125 in steps of 1, and the
                    // total label is built from 125500 ms.
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setRange(0, DurationTime.toInt(), 1)
                    requireView().findViewById<RangeSeekBar>(ViewIds.rs_audio).setCurrentValue(CurrentTime.toInt())
                    requireView().findViewById<TextView>(ViewIds.tv_total_time).text = TimeUtils.calculateTime((DurationTime * 1000.0).toLong())
                    requireView().findViewById<TextView>(ViewIds.tv_current_time).text = TimeUtils.calculateTime((CurrentTime * 1000.0).toLong())
                }
            }
        })
    }
}
