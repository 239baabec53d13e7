/*
 * Forwards each captured waveform buffer to BDBAudioService's visualizer listener when one is set;
 * FFT captures are ignored.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import android.media.audiofx.Visualizer

class VisualizerDataListener : Visualizer.OnDataCaptureListener {

    override fun onWaveFormDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {
        BDBAudioService.mVisualizerListener?.onUpdate(bytes)
    }

    override fun onFftDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {}
}
