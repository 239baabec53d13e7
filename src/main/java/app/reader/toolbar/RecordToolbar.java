/*
 * Single-button toolbar for audio recording. initFor rebuilds it with a stop icon that ends a
 * recording in progress through PDFView's recording service, then asks PDFView to refresh its
 * recording toolbar.
 */
package app.reader.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.resources2.UiFactory;
import app.pdf.interaction.AudioRecorder;

import udk.android.reader.view.pdf.PDFView;

public class RecordToolbar extends BackgroundToolbar
{
    public RecordToolbar(Context context)
    {
        super(context);
    }
    
    public void initFor(final PDFView pdfView)
    {
        removeAllViews();
        
        final Context context = getContext();
        UiFactory uiFactory = UiFactory.getInstance();
        
        int padding = uiFactory.getSizePxDefaultPadding(context);
        int iconSizePx = uiFactory.getSizePxIcon(context);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        
        View stopButton = UiFactory.getInstance().getIconForMediaRecStop(context);
        stopButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                AudioRecorder mediaRecordingService = pdfView.getMediaRecordingService();
                // The recording is ended only while one is in progress. The toolbar refresh below
                // runs either way.
                if(mediaRecordingService.isNowAudioRecording())
                {
                    mediaRecordingService.endAudioRecording(true);
                }
                
                pdfView.updateToolbarMediaRecordingControl();
            }
        });
        LinearLayout.LayoutParams stopButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        addView(stopButton, stopButtonLayoutParams);
    }
}
