package com.quavolio.ebook.fourth.ui.viewer.epub.audio

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.audio.SpineItem
import app.audio.share.EpubViewModel
import app.reader.viewer.ViewerViewModel.MediaState

/**
 * The player bar of an EPUB's own audio or video (the engine's multimedia items), shown in the reading screen's
 * audio pane when an item starts playing: play/pause, the position over the item's duration (dragging seeks),
 * and close, which stops the item and removes the bar.
 */
class EpubAudioFragment : Fragment() {

    lateinit var viewModel: EpubViewModel
    private lateinit var playButton: ImageButton
    private lateinit var seekBar: SeekBar
    private lateinit var timeText: TextView
    private var isSeeking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity())[EpubViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        playButton = ImageButton(context).apply {
            setOnClickListener { togglePlay() }
        }
        seekBar = SeekBar(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
                override fun onStartTrackingTouch(bar: SeekBar) { isSeeking = true }
                override fun onStopTrackingTouch(bar: SeekBar) {
                    isSeeking = false
                    val item = viewModel.multiMediaItem.value ?: return
                    viewModel.epubView?.PlayTimeMultimediaByItem(item, bar.progress.toDouble())
                }
            })
        }
        timeText = TextView(context).apply { setTextColor(0xffffffff.toInt()) }
        val close = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setOnClickListener { close() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(0xcc000000.toInt())
            addView(playButton)
            addView(seekBar)
            addView(timeText)
            addView(close)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.multiMediaItem.observe(viewLifecycleOwner) { item -> show(item) }
        viewModel.mediaState.observe(viewLifecycleOwner) { state ->
            if (state == MediaState.DEACTIVE) show(viewModel.multiMediaItem.value)
        }
    }

    /** Shows the item's play state, duration and position (whole seconds). */
    fun show(item: SpineItem?) {
        val playing = item?.IsPlay == true
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        val duration = item?.DurationTime ?: -1.0
        val current = item?.CurrentTime ?: -1.0
        seekBar.max = if (duration > 0) duration.toInt() else 0
        if (!isSeeking) seekBar.progress = if (current > 0) current.toInt() else 0
        timeText.text = "${format(current)} / ${format(duration)}"
    }

    private fun format(seconds: Double): String {
        val s = if (seconds > 0) seconds.toInt() else 0
        return String.format("%d:%02d", s / 60, s % 60)
    }

    private fun togglePlay() {
        val item = viewModel.multiMediaItem.value ?: return
        if (item.IsPlay) viewModel.epubView?.PauseMultimediaByItem(item)
        else viewModel.epubView?.PlayMultimediaByItem(item)
    }

    private fun close() {
        viewModel.multiMediaItem.value?.let { viewModel.epubView?.StopMultimediaByItem(it) }
        parentFragmentManager.popBackStack()
    }
}
