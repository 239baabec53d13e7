package app.epub.annotation;

/**
 * Ready and playing callbacks carry position, duration and item play type together.
 */
public interface PlaybackListener {
    public void OnErrorCode(int nCode);
    //재생 레디
    public void onApubReady(int nCurrPos, int nDuration, int nItemPlayType);
    //재생 시작
    public void onApubPlaying(int nCurrPos, int nDuration, int nItemPlayType);
    //일시정지
    public void onApubPause(int nItemPlayType);
    //정지(전체)
    public void onApubStop();
    //재생 종료
    public void onApubFinalFinish();

}
