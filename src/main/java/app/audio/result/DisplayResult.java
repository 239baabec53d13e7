/*
 * Models a display as one of three states, loading, failure or success, each a final nested
 * subclass with a shared INSTANCE.
 */
package app.audio.result;

/**
 * Possible display states: loading, failure or success.
 */
public abstract class DisplayResult {

    public DisplayResult() {
    }

    public static final class LoadingResult extends DisplayResult {
        /**
         * Constructors stay public, so other instances can exist; test the state with instanceof
         * rather than by identity with INSTANCE.
         */
        public static final LoadingResult INSTANCE = new LoadingResult();

        public LoadingResult() {
            super();
        }
    }

    public static final class FailureResult extends DisplayResult {
        public static final FailureResult INSTANCE = new FailureResult();

        public FailureResult() {
            super();
        }
    }

    public static final class SuccessResult extends DisplayResult {
        public static final SuccessResult INSTANCE = new SuccessResult();

        public SuccessResult() {
            super();
        }
    }
}
