/*
 * Background loop that calls MediaView's section-repeat check every 500 ms while the view has a
 * player, then clears the view's ticker field.
 */
package app.player;

import udk.android.util.ThreadUtil;

/**
 * 섹션반복 & 안정성 확보 타이머 스레드
 */
public class SectionTicker extends Thread
{
    public final MediaView view;

    public SectionTicker(MediaView view)
    {
        super();

        this.view = view;
    }

    @Override
    public void run()
    {
        while(this.view.isMediaActivated())
        {
            ThreadUtil.sleepQuietly(500);

            this.view.checkSectionRepeat();
        }

        this.view.ticker = null;
    }
}
