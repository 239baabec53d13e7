package app.epub.annotation;

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType;

import app.audio.SpineItem;

import java.util.List;

/*
 * EpubViewListener 클래스에 Event 정보를 전달 및 처리하기 위한 이벤트 리스너 인터페이스
 */
public interface EpubViewListener
{
/*인터페이스 설명
A. 페이지 이동 관련 이벤트
- OnNextPage : 다음 페이지로 이동할 때 호출
- OnPreviousPage :  이전페이지로 이동할 때 호출
- OnGotoPage :  지정된 경로로 이동할 때 호출
- OnPageChanged :  페이지가 변경될 때 호출
- OnDualPageChanged : 듀얼페이지가 변경될 때 호출
- OnSearchStatus : 검색 상태가 변경될 때 호출
- OnPageCalcStatus :  페이지 계산 상태가 변경될 때 호출
- OnPageCalcStart : 페이지 계산이 시작할 때 호출
- OnPageCalcEnd : 페이지 계산이 종료될 때 호출
- OnSearchStart : 검색이 시작할 때 호출
- OnSearchEnd : 검색이 종료될 때 호출
- OnPrepareContent :  content 데이터를 등록하기전에 호출
- OnReadyContent : content 데이터 등록이 종료될 때 호출

B. 이북 설정 관련 이벤트
- OnAnnotationData : 하이라이트 정보를 reload할 때 호출
- OnBookmarkExist  : 북마크가 존재하면  호출
- OnGetBookmarkInfo :  현재 추가된 m_bookmark 정보가 존재할때 호출
- OnAnnotationDeleted :  하이라이트 정보를 삭제했을 때 호출
- OnAnnotationCreated : 하이라이트 정보를 생성했을 때
- OnAnnotationSelected :  하이라이트 메뉴를 선택했을 때 호출
- OnEndPageForTTS :  TTS 페이지 읽기를 종료할 때 호출
- OnGetSentenceForTTS : TTS 문장 읽기가 시작될 때 호출

C. 기타 이벤트
- onNextPageOnScroll :  스크롤 이동할 때 호출
- onPreviousPageOnScroll :  스크롤 이동할 때 호출
- OnShowMenu :  메뉴 표시할 때 호출
- OnSelectImage : 이미지를 선택할 때 호출
- OnStartBrowseWithLink :  링크 이북을 실행하려고 할때, 사용자는 재정의 해야함.
- OnEndedMultiMedia :  멀티미디어가 종료될때 호출
- onChangedBrightness : 밝기가 변경될때 호출
- OnFileError : 파일이 유효하지 않을때 호출
- OnAnchorFired : anchor 링크를 선택하면 호출
- OnTypingErrorReportMenuSelected:오탈자 오류보고 선택시 호출
- OnCurrentEpubPosition: 로딩된 페이지 변경시 호출
- onCheckPlayStateMedia: 전자책 로딩시 멀티미디어 재생 모드 변경시 호출
- OnSelectionData: 선택 데이터 텍스트가 유효할시 호출
- OnXPathToCfiError: Xpath ->Cfi 위치 정보 변경 오류시 호출

- onSelection :  텍스트 선택여부에 따라 호출
- onToggleBtn :  버튼 토글시 호출
*/

    public void OnNextPage(boolean animation);
    /**
     * Paired with OnNextPage; the flag tells whether the turn animates.
     */
    public void OnPreviousPage(boolean animation);
    public void OnGotoPage(String sGotoHref, String file);
    /**
     * A two-page spread reports its own index plus the left and right page indices.
     */
    public void OnDualPageChanged(int pageIndex, int pageIndexleft, int pageIndexRight);
    public void OnPageChanged(int curPage, int totalPage);
    public void OnPageCalcStatus(int index, int totalPage);
    public void OnPageCalcStart();
    /**
     * Closes a calculation opened by OnPageCalcStart; OnPageCalcStatus reports progress between
     * the two.
     */
    public void OnPageCalcEnd(int totalPage, int repeat);
    public void OnSearchStart();
    public void OnSearchEnd();
    public void OnSearchStatus(int curPage, int totalPage, Object objInfo);

    /**
     * Every method is abstract, so each implementor must define all of them, even ignored events;
     * adding one here forces changes in every implementor.
     */
    public void onPreviousPageOnScroll();
    public void onNextPageOnScroll();

    /**
     * Highlight events carry HighlightData, except deletion, which reports only the id with a
     * result code.
     */
    public void OnAnnotationData(HighlightData data);
    public void OnBookmarkExist(HighlightData data);
    public void OnGetBookmarkInfo(HighlightData data);
    public void OnAnnotationDeleted(int resultCode, String id);
    public void OnAnnotationCreated(int resultCode, HighlightData data);
    /**
     * The selected range comes as a start and end page index, each with its own offset, plus the
     * text.
     */
    public void OnAnnotationSelected(BDBePubMenuType menuType, String id, int startPageIndex, int startOffset, int endPageIndex, int endOffset, String text);
    public void OnEndPageForTTS(boolean curPage, boolean isMedia);
    public void OnGetSentenceForTTS(String text, int maxTextLength);

    public void OnShowMenu();
    public void OnSelectImage(String url);
    public void OnStartBrowseWithLink(String link);
    public void OnEndedMultiMedia(SpineItem spine);
    public void OnStartMultiMedia(SpineItem spine);
    public void OnPausedMultiMedia(SpineItem spine);
    public void OnMultimediaTimeUpdate(SpineItem spine);
    public void OnFileError();

    public void OnAnchorFired(AnchorItem item, boolean bIsRemark);

    public void OnTypingErrorReportMenuSelected(String rangeString, String fromTxt, String toTxt);
    public void OnPrepareContent();
    public void OnReadyContent(boolean bDrm, String mPath);

    public void onSelection(boolean bSelection);
    public void onToggleBtn();
    public void onChangedBrightness(float brightness);

    public void OnCurrentEpubPosition(ReadingPosition position);
    /**
     * A selection arrives in two encodings at once: a cfi with one offset, and an xpath pair with
     * an offset for each end.
     */
    public void OnSelectionData(BDBePubMenuType menuType, int textCheckFlag, String text, String label, String cfi, int cfiOffset, String xPath1, int xPath1Offset, String xPath2, int xPath2Offset, int colorIndex, int position, int flag);
    public void onCheckPlayStateMedia(List<SpineItem> itemList);
    /**
     * Receives the xpath that could not be turned into a cfi.
     */
    public void OnXPathToCfiError(String xPath);

}
