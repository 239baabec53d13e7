/*
 * Shows the PDF's audio links as a list of titles and page numbers, fed by the activity-scoped
 * view model's audio data. The fragment installs the adapter first, then observes the view model's
 * audio data and pushes each new list into that adapter. Tapping a row asks the view model to play
 * that page's audio and closes the screen.
 */
package app.pdf.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.annotation.quiz.LinkArea
import app.constants.LayoutIds
import app.constants.ViewIds
import app.reader.viewer.ViewerFragment2
import app.util2.finish

/**
 * 설명 : 컨텐츠 음원 페이지 목록 화면
 */
class PdfAudioListFragment : ViewerFragment2() {

    private lateinit var pdfViewModel: PdfViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment shares one view model instance with other
        // fragments of the same activity.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PdfViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(app.constants.LayoutIds.fragment_pdfaudio_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(ViewIds.tv_toolbar_title).text = "음원 목록"
        requireView().findViewById<ImageView>(ViewIds.iv_toolbar_close).setOnClickListener {
            finish()
        }


        // The adapter must be set before observing, because the observer below casts the current
        // adapter to AudioListAdapter.
        requireView().findViewById<RecyclerView>(ViewIds.audio_list).adapter = AudioListAdapter()
        // Tied to the view lifecycle, so updates stop when the view is destroyed and resume with
        // the latest list when it is recreated.
        pdfViewModel.audioData.observe(viewLifecycleOwner, Observer<List<LinkArea>> { list ->
            (requireView().findViewById<RecyclerView>(ViewIds.audio_list).adapter as AudioListAdapter).setData(list)
        })

    }


    inner class AudioListAdapter() : RecyclerView.Adapter<AudioListAdapter.AudioViewHolder>() {

        /**
         * Entries may be null; such rows are bound with no text and no click handler.
         */
        var audioData: List<LinkArea?> = emptyList()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioListAdapter.AudioViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(app.constants.LayoutIds.list_item_pdf_audio, parent,
                    false)
            return AudioViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: AudioListAdapter.AudioViewHolder, position: Int) {
            val info: LinkArea? = audioData.get(position)
            if ((info != null)) {
                // Every ".mp3" in the link target is removed, so "lesson1.mp3" is shown as
                // "lesson1".
                holder.mView.findViewById<TextView>(ViewIds.tv_audio_title).text = info.destURI.replace(".mp3", "")
                // A page of 12 is shown as "12p".
                holder.mView.findViewById<TextView>(ViewIds.tv_audio_page).text = "${info.page}p"


                // Plays first, then closes this screen.
                holder.mView.setOnClickListener {
                    pdfViewModel.playAudioPage(info.page)
                    finish()
                }

            }


        }


        override fun getItemCount(): Int {
            return audioData.size
        }

        /**
         * Replaces the whole list and redraws every row, with no per-item diffing.
         */
        fun setData(list: List<LinkArea?>) {
            audioData = list
            notifyDataSetChanged()
        }

        inner class AudioViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        }

    }

}
