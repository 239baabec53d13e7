package app.epub.annotation;

/**
 * Ready and playing callbacks carry the item index, position and duration together.
 */
public interface PlaybackListener {
    public void OnErrorCode(int nCode);
    //재생 레디
    public void onApubReady(int nIndex, int nCurrPos, int nDuration);
    //재생 시작
    public void onApubPlaying(int nIndex, int nCurrPos, int nDuration);
    //일시정지
    public void onApubPause(int nCurrPos);
    //정지(전체)
    public void onApubStop();
    //재생 종료
    public void onApubFinalFinish();

}
