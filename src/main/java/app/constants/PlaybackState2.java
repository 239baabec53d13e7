package app.constants;

/**
 * Playback stages, listed from start through page end and finish to disposal.
 */
public enum PlaybackState2
{
    START,
    END_IN_PAGE,
    FINISHED,
    DISPOSED,
    /** A PDF text search: started, a batch of result pages came in, finished. */
    PREPARING,
    LOADED,
    DONE
}
