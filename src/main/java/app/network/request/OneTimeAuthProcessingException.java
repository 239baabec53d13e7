package app.network.request;

/**
 * 일회성 인증이 처리 중인 상태를 나타내는 에러
 * */
public final class OneTimeAuthProcessingException extends Exception {
    /**
     * Fixed message. ApiErrors keeps one shared instance, and callers detect this state by type.
     */
    public OneTimeAuthProcessingException(){
        super("[One time auth] processing");
    }
}
