/*
 * Holds scoring settings: the full mark, the form field tied to the score, a format string and
 * whether the question scores independently. No constructor sets them, so a new instance has 0.0,
 * null, false and null until the setters run.
 */
package app.quiz.engine;

import form.field.FormField;

/**
 * Score Config
 */
public class ScoreConfig {
    public double    perfectScore;
    public FormField score;

    public boolean independentScore;
    public String  format;

    public String getFormat() {
        return format;
    }

    public double getPerfectScore() {
        return perfectScore;
    }

    public FormField getScore() {return score;}

    /**
     * 是否有独立的分数
     */
    public boolean isQuestionHasIndependentScore() {return independentScore;}

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPerfectScore(double perfectScore) {
        this.perfectScore = perfectScore;
    }

    public void setQuestionHasIndependentScore(boolean hasScore) {this.independentScore = hasScore;}

    public void setScore(FormField score) {
        this.score = score;
    }
}
