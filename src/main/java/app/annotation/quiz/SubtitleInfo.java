/*
 * Holds one subtitle span on a page: its highlight quads, a from-to range, its text, colours and
 * an optional animation setting. getColor picks the highlight colour from the span's own value,
 * the page colour or a library default.
 */
package app.annotation.quiz;

import android.graphics.Color;

import java.util.List;

import app.collaboration.api.QuadSelection;
import udk.android.reader.env.LibConfiguration;

public class SubtitleInfo {

    public int page;
    public List<QuadSelection> quards;
    public int rangeFrom;
    public int rangeTo;
    public String text;

    public int color;
    public int pageColor;
    public AnimationInfo animationInfo;

    public SubtitleInfo(int page, List<QuadSelection> quards, int rangeFrom,
                        int rangeTo, String text, int color, int pageColor) {

        this.page = page;
        this.quards = quards;
        this.rangeFrom = rangeFrom;
        this.rangeTo = rangeTo;
        this.text = text;
        this.color = color;
        // page info
        this.pageColor = pageColor;
    }

    public AnimationInfo getAnimationInfo() {
        return this.animationInfo;
    }

    /**
     * A positive color is read with red in the lowest byte, green in the next and blue in the
     * third, so 0x0000FF gives opaque red. Zero or a negative value falls back to pageColor when
     * LibConfiguration.AUDIO_TEXT_HIGHLIGHT_USE_PAGE_INFO_COLOR is set, and otherwise to
     * AUDIO_TEXT_HIGHLIGHT_COLOR.
     */
    public int getColor() {
        return this.color > 0 ? Color.rgb(this.color & 0xFF, this.color >> 8 & 0xFF, this.color >> 16 & 0xFF)
                : LibConfiguration.AUDIO_TEXT_HIGHLIGHT_USE_PAGE_INFO_COLOR ? this.pageColor
                : LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR;
    }

    public int getPage() {
        return this.page;
    }

    public List<QuadSelection> getQuards() {
        return this.quards;
    }

    public int getRangeFrom() {
        return this.rangeFrom;
    }

    public int getRangeTo() {
        return this.rangeTo;
    }

    public String getText() {
        return this.text;
    }

    /**
     * animationInfo stays null until this is called.
     */
    public void setAnimationInfo(AnimationInfo animationInfo) {
        this.animationInfo = animationInfo;
    }

    public static class AnimationInfo {

        /**
         * These fields are static, so every AnimationInfo shares them; DURATION_ANIMATION starts
         * at 0.
         */
        public static int DURATION_ANIMATION;
        public static int DURATION_SUBTITLE = 1;

        public int refNum;
        public int duration;

        public AnimationInfo(int refNum, int duration) {
            this.refNum = refNum;
            this.duration = duration;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getRefNum() {
            return this.refNum;
        }
    }
}
