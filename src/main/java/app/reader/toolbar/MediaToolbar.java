/*
 * Builds a media control panel for one MediaView and keeps it in step with playback. initFor
 * clears any existing children, registers this toolbar as the MediaView's PlayerListener, and then
 * stacks a page label, a seek bar and a centred row of icon buttons. Each button's click calls
 * straight into the MediaView or PDFView. onActivated sizes the seek bar and polls the play
 * position, and onPlayStateChanged swaps the play/pause and repeat icons. The callbacks read the
 * fields that initFor assigns, so initFor has to run before playback events arrive.
 */
package app.reader.toolbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.player.MediaView;
import app.resources2.UiFactory;
import app.util3.DebugLog;

import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class MediaToolbar extends BackgroundToolbar implements MediaView.PlayerListener
{
    /**
     * Only the page label forwards long presses to this listener. It reads the field at press
     * time, so the listener can be set before or after initFor.
     */
    public OnLongClickListener longClickListener;

    /**
     * initFor creates these views and replaces them on each call. They stay null until the first
     * call.
     */
    public TextView pageLabel;
    public SeekBar seekBar;
    public View stopButton;
    public View playButton;
    public View pauseButton;
    public View repeatOnButton;
    public View repeatOffButton;
    public View fastForwardButton;
    public View fastBackwardButton;
    /**
     * Assigned only when initFor gets fullscreenEnabled true. Otherwise it is left as it was, and
     * no fullscreen button is added.
     */
    public View fullscreenButton;
    
    public MediaToolbar(Context context)
    {
        super(context);
    }
    
    /**
     * Rebuilds the whole panel for the media on the given page. width, height and orientation are
     * not read here. Every button is an iconSizePx square.
     */
    public void initFor(final PDFView pdfView, final MediaView mediaView, final String title, final int page, boolean fullscreenEnabled, int width, int height, int orientation)
    {
        final Context context = getContext();
        mediaView.addListener(this);
        
        // Clearing first means a later initFor call replaces the controls instead of stacking a
        // second set.
        removeAllViews();
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        UiFactory uiFactory = UiFactory.getInstance();
        
        int padding = uiFactory.getSizePxDefaultPadding(context);
        int iconSizePx = uiFactory.getSizePxIcon(context);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        
        pageLabel = new TextView(context);
        pageLabel.setOnLongClickListener(new OnLongClickListener(){

            @Override
            public boolean onLongClick(View v)
            {                
                // With no listener set, this returns false, so the long press counts as unhandled.
                return longClickListener != null ? longClickListener.onLongClick(v) : false;
            }
            
        });
        
        // Shows the page number, then the literal "page - ", then the title. For example, page 5
        // and title "Intro" give "5page - Intro". One line with an end ellipsis keeps long titles
        // to a single row.
        pageLabel.setText(page + "page - " + title);
        pageLabel.setPadding(padding * 2, 0, padding * 2, 0);
        pageLabel.setEllipsize(TextUtils.TruncateAt.END);
        pageLabel.setSingleLine();
        pageLabel.setOnClickListener(new OnClickListener(){

            public void onClick(View v)
            {
                // Tapping the label sends pdfView to the page this media belongs to.
                pdfView.page(page);
            }
        });
        ViewGroup.LayoutParams pageLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pageLabel, pageLabelLayoutParams);
        
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags seek the media. The polling thread's setProgress calls also fire
                // this callback, but with fromUser false, so they don't seek back into the media.
                if(fromUser)
                {
                    mediaView.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar)
            {                
            }

            public void onStopTrackingTouch(SeekBar seekBar)
            {                
            }
            
        });
        seekBar.setThumb(uiFactory.createGetDrawableForForSeekBarThumb(context));
        // Tints the progress and secondaryProgress layers. This relies on the progress drawable
        // being a LayerDrawable that holds both ids. A failed cast or a missing layer is logged,
        // and the stock colours stay.
        try
        {
            ((LayerDrawable)seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).setColorFilter(0xffea3e02, PorterDuff.Mode.SRC_IN);
            ((LayerDrawable)seekBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.secondaryProgress).setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        }
        catch(Throwable t)
        {
            DebugLog.e(t);
        }
        ViewGroup.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams)seekBarLayoutParams).gravity = Gravity.CENTER_VERTICAL;
        addView(seekBar, seekBarLayoutParams);        
        
        // The row wraps its content, so the outer CENTER_HORIZONTAL gravity centres the buttons
        // under the full-width seek bar.
        LinearLayout mediaButtonLayout = new LinearLayout(context);
        mediaButtonLayout.setPadding(padding * 2, 0, padding * 2, 0);
        mediaButtonLayout.setOrientation(HORIZONTAL);
        ViewGroup.LayoutParams mediaButtonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mediaButtonLayout, mediaButtonLayoutParams);

        fastBackwardButton = uiFactory.getIconForMediaFastBackward(context);
        fastBackwardButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                // Steps back a tenth of the seek bar range, using integer division. After
                // onActivated, a duration of 120000 gives seekBy(-12000). Before it, the SeekBar
                // default max of 100 gives -10.
                mediaView.seekBy(0 - MediaToolbar.this.seekBar.getMax() / 10);                
            }
            
        });
        LinearLayout.LayoutParams fastBackButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(fastBackwardButton, fastBackButtonLayoutParams);

        playButton = uiFactory.getIconForMediaPlay(context);
        playButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                mediaView.resumeMedia();
            }
        });
        // Play starts hidden and pause starts shown. onPlayStateChanged swaps them as playback
        // changes.
        playButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams playButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(playButton, playButtonLayoutParams);

        pauseButton = uiFactory.getIconForMediaPause(context);
        pauseButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                mediaView.pauseMedia();
            }
        });
        LinearLayout.LayoutParams pauseButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(pauseButton, pauseButtonLayoutParams);

        stopButton = uiFactory.getIconForMediaStop(context);
        stopButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                mediaView.uiDeactivateMedia();
            }
        });
        LinearLayout.LayoutParams stopButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(stopButton, stopButtonLayoutParams);
        
        fastForwardButton = uiFactory.getIconForMediaFastForward(context);
        fastForwardButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                mediaView.seekBy(MediaToolbar.this.seekBar.getMax() / 10);                
            }
            
        });
        LinearLayout.LayoutParams fastForwardButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(fastForwardButton, fastForwardButtonLayoutParams);

        repeatOnButton = uiFactory.getIconForMediaRepeatOn(context);
        // Only one repeat icon is visible at a time. repeatOn shows while repeat is off and turns
        // it on when tapped; repeatOff shows while repeat is on.
        repeatOnButton.setVisibility(!mediaView.isRepeat() ? View.VISIBLE : View.GONE);
        repeatOnButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                mediaView.setRepeat(true);
            }
        });
        LinearLayout.LayoutParams repeatOnButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(repeatOnButton, repeatOnButtonLayoutParams);

        repeatOffButton = uiFactory.getIconForMediaRepeatOff(context);
        repeatOffButton.setVisibility(mediaView.isRepeat() ? View.VISIBLE : View.GONE);
        repeatOffButton.setOnClickListener(new OnClickListener(){
            
            public void onClick(View v)
            {
                mediaView.setRepeat(false);
            }
        });
        LinearLayout.LayoutParams repeatOffButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        mediaButtonLayout.addView(repeatOffButton, repeatOffButtonLayoutParams);
        
        if(fullscreenEnabled)
        {
            fullscreenButton = uiFactory.getIconForMediaFullscreen(context);
            fullscreenButton.setOnClickListener(new OnClickListener(){
                
                public void onClick(View v)
                {
                    if(pdfView.getOnFullScreenVideoListener() != null)
                    {
                        pdfView.getOnFullScreenVideoListener().onFullScreenVideoStart(mediaView.getCurrentMedia());
                    }
                    else
                    {
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(mediaView.getCurrentMedia(), "video/*");
                            context.startActivity(intent);
                        }
                        catch(Exception e)
                        {
                            DebugLog.e(e);
                        }
                    }
                    
                    // Reached in both branches, even when starting the external viewer failed.
                    mediaView.uiDeactivateMedia();
                }
            });
            LinearLayout.LayoutParams fullscreenButtonLayoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            mediaButtonLayout.addView(fullscreenButton, fullscreenButtonLayoutParams);
        }
    }
    
    /**
     * Sets the seek bar range to the media duration and fills the secondary track. It then starts
     * a new thread that, every 300 ms, copies the current position into the seek bar while
     * isMediaActivated stays true. Each activation starts its own thread, and the sleep comes
     * before the first update.
     */
    @Override
    public void onActivated(final MediaView mediaView)
    {
        seekBar.setMax(mediaView.getDuration());
        seekBar.setSecondaryProgress(seekBar.getMax());
        
        new Thread(){
            
            public void run()
            {
                while(mediaView.isMediaActivated())
                {
                    ThreadUtil.sleepQuietly(300L);
                    MediaToolbar.this.seekBar.setProgress(mediaView.getCurrentPosition());
                }
            }
            
        }.start();
    }
    
    /**
     * No cleanup is done here, because the polling thread checks isMediaActivated on its own.
     */
    @Override
    public void onDeactivated(final MediaView mediaView)
    {
    }

    /**
     * The change is posted to this view's UI thread. The runnable re-reads isPlaying and isRepeat
     * from mediaView rather than using the argument, so it shows the state at the moment it runs.
     */
    @Override
    public void onPlayStateChanged(final MediaView mediaView, boolean isPlaying)
    {
        post(new Runnable(){
            
            public void run()
            {
                pauseButton.setVisibility(mediaView.isPlaying() ? View.VISIBLE : View.GONE);
                playButton.setVisibility(!mediaView.isPlaying() ? View.VISIBLE : View.GONE);
                repeatOnButton.setVisibility(!mediaView.isRepeat() ? View.VISIBLE : View.GONE);
                repeatOffButton.setVisibility(mediaView.isRepeat() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Overrides the View method so the listener is only stored, not attached to the toolbar view
     * itself.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener)
    {
        this.longClickListener = longClickListener;
    }
}
