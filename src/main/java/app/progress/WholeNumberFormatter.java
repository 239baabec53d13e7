package app.progress;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

/**
 * Formatter for displaying text as a whole number i.e. No decimal places are shown.
 */
public final class WholeNumberFormatter implements CircularProgressIndicator.ProgressTextAdapter {

    @Override
    public String formatText(double progress) {
        // The cast truncates toward zero, so 99.9 shows as "99" and -0.5 as "0".
        return String.valueOf((int) progress);
    }
}
