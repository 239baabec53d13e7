/*
 * Records microphone audio with MediaRecorder into one fixed rec.mp4 file in the media temp
 * directory and hands that file to a callback when recording ends successfully. A non-null
 * recorder is the recording flag. Starting while already recording first ends the current take as
 * a failure, so its callback never fires, and every take writes to the same path.
 */
package app.pdf.interaction;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;

import app.util3.DebugLog;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class AudioRecorder {

    // fields --------------------

    public MediaRecorder recorder;
    public File outputFile;

    public ResultCallback<File> callback;


    // constructors --------------------

    public AudioRecorder(PDFView pdfView) {
        this.outputFile = new File(LibConfiguration.getMediaTempDir(pdfView.getContext()) + File.separator + "rec" + ".mp4");
    }


    // api --------------------

    public String getAudioContentType() {
        return "audio/mp4";
    }

    public boolean isNowAudioRecording() {
        return this.recorder != null;
    }

    public void endAudioRecording(boolean success) {
        if (!this.isNowAudioRecording()) {
            return;
        }

        try {
            // stop() throws RuntimeException when it fails; such a take counts as failed, so the
            // callback is skipped.
            this.recorder.stop();
        } catch (RuntimeException e) {
            DebugLog.e(e);
            success = false;
        }
        this.recorder.release();
        this.recorder = null;

        if (success && this.callback != null)
            this.callback.work(this.outputFile);

        // Cleared so that a callback fires at most once per take.
        this.callback = null;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public boolean startAudioRecordingForSDK10(ResultCallback<File> callback) {
        boolean success = false;

        if (this.isNowAudioRecording()) {
            this.endAudioRecording(false);
        }

        this.recorder = new MediaRecorder();
        // The setters follow MediaRecorder's required order: source, output format, output file,
        // encoder, then prepare and start.
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        this.recorder.setOutputFile(this.outputFile.getAbsolutePath());
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            this.recorder.prepare();
            this.recorder.start();
            // Stored only after start succeeds, so a failed start never keeps or calls the
            // callback.
            this.callback = callback;
            success = true;

        } catch (Exception e) {
            DebugLog.e(e);

            // Leaves the recorder null, so isNowAudioRecording reports false after a failed start.
            this.recorder.release();
            this.recorder = null;
        }

        return success;
    }

}
