package app.progress;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

/**
 * Formatter that uses the provided [pattern] to format the progress.
 */
public final class PatternFormatter implements CircularProgressIndicator.ProgressTextAdapter {
   public String pattern;

   public PatternFormatter(String pattern) {
       this.pattern = pattern;
   }

   @Override
   public String formatText(double progress){
       // progress is passed as a double, so pattern needs a floating conversion such as %.0f; %d
       // throws.
       return String.format(pattern, progress);
   }
}
