/*
 * Callback interface whose single method receives an AnnotTypeHolder on animation end.
 */
package app.pdf.interaction;

public interface AnimationListener {
    void onAnimationEnded(AnnotTypeHolder type);
}
