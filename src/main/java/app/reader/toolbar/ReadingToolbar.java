/*
 * Horizontal control strip for PDFView's reading mode. initFor rebuilds it as a row of square icon
 * buttons separated by padding-sized spacer views. Each button forwards to PDFView's reading calls
 * (end, pause, resume, previous and next paragraph) or to its reading service. One button pauses
 * reading and opens the platform text-to-speech settings screen. The toolbar consumes every touch
 * that reaches it.
 */
package app.reader.toolbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.resources2.UiFactory;
import app.util3.DebugLog;

import udk.android.reader.view.pdf.PDFView;

public class ReadingToolbar extends BackgroundToolbar
{
    public ReadingToolbar(Context context)
    {
        super(context);
    }
    
    public ReadingToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * Has to be called after construction to populate the toolbar. Clearing first makes repeated
     * calls replace the buttons rather than append more. Icons are iconSizePx squares and gaps are
     * padding squares, so each button takes iconSizePx plus one padding of width.
     */
    public void initFor(final PDFView pdfView)
    {
        final Context context = getContext();
        
        UiFactory uiFactory = UiFactory.getInstance();
        
        int padding = uiFactory.getSizePxDefaultPadding(context);
        int iconSizePx = uiFactory.getSizePxIcon(context);

        removeAllViews();
        
        new Paint(Paint.ANTI_ALIAS_FLAG).setColor(0x88ffffff);
        Paint textAreaFgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textAreaFgPaint.setColor(0xffffffff);
        textAreaFgPaint.setTextSize(padding * 1.5f);
        new Paint(Paint.ANTI_ALIAS_FLAG).setColor(0xff000000);

        setPadding(padding, padding, padding, padding);
        setOrientation(HORIZONTAL);
        
        View stopButton = uiFactory.getIconForMediaStop(context);
        stopButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                pdfView.endReading();
            }
        });
        addView(stopButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
        
        // This empty view is a fixed padding-sized gap. The same spacer separates each
        // neighbouring pair of buttons.
        addView(new View(context), new LinearLayout.LayoutParams(padding, padding));

        View pauseButton = uiFactory.getIconForMediaPause(context);
        pauseButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                pdfView.pauseReading();
            }
        });
        addView(pauseButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
        
        addView(new View(context), new LinearLayout.LayoutParams(padding, padding));

        View playButton = uiFactory.getIconForMediaPlay(context);
        playButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                pdfView.resumeReading();
            }
        });
        addView(playButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
        
        addView(new View(context), new LinearLayout.LayoutParams(padding, padding));

        View fastBackButton = uiFactory.getIconForMediaFastBackward(context);
        fastBackButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                pdfView.readPrevParagraph();
            }
        });
        addView(fastBackButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
        
        addView(new View(context), new LinearLayout.LayoutParams(padding, padding));

        View fastForwardButton = uiFactory.getIconForMediaFastForward(context);
        fastForwardButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                pdfView.readNextParagraph();
            }
        });
        addView(fastForwardButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
        
        addView(new View(context), new LinearLayout.LayoutParams(padding, padding));

        View settingButton = uiFactory.getIconForMediaSetting(context);
        settingButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                try
                {
                    // Reading is paused before leaving for the settings screen. If either call
                    // throws, for example when no activity handles the action, the exception is
                    // logged and reading may already be paused.
                    pdfView.getReadingService().pauseReading();
                    
                    Intent intent = new Intent("com.android.settings.TTS_SETTINGS");
                    context.startActivity(intent);
                }
                catch(Exception e)
                {
                    DebugLog.e(e);
                }
            }
        });
        addView(settingButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
        
        addView(new View(context), new LinearLayout.LayoutParams(padding, padding));
        
        View playSkipButton = uiFactory.getIconForMediaPlaySkip(context);
        playSkipButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                try
                {
                    // Any exception from the reading service here is logged and otherwise ignored.
                    pdfView.getReadingService().uiRegistExceptions();
                }
                catch(Exception e)
                {
                    DebugLog.e(e);
                }
            }
        });
        addView(playSkipButton, new LinearLayout.LayoutParams(iconSizePx, iconSizePx));
    }
    
    /**
     * Returning true consumes touches on the toolbar's own area, so gestures there don't fall
     * through to the views beneath. Child buttons still receive their clicks first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }
}
