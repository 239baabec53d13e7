package app.pdf.interaction;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.LinkedList;
import java.util.TreeSet;

import app.util3.DebugLog;
import animation.PageState;
import app.pdf.util.LogUtil;
import app.util3.Supplier;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

/**
 * 저화질 페이지 이미지 미리 준비하기 기능 구현 매니저 클래스
 */
public class LowQualityRenderManager extends RenderDataManagerDefault {

    public ZoomController renderPolicy;
    /**
     * 저화질 페이지 이미지 준비 시작했음을 나타내기 위한 내용 (새로 연 문서 대상 시 미리 초기화용)
     */
    public String openUid;
    /**
     * 실질적인 준비작업 처리하는 스레드
     */
    public LowQualityPrepareThread lowQualityPrepareThread;
    /**
     * 현재 저화질 렌더링 중인지
     */
    public boolean rendering;
    /**
     * pendig queue 와 cache 에 대한 데이터 lock
     */
    public Object dataLock;
    /**
     * 서브스레드 썸네일 렌더링과 네이티브 라이브러리 리로드가 동시에 실행되지 않도록 하는 락
     */
    public Object thumbnailRenderLock;
    /**
     * 실제 준비작업 스레드가 일시정지 상태일 때 기다리기 위한 락
     */
    public Object waitLock;
    /**
     * 캐시에 없어 요청된 페이지번호를 쌓는 큐
     */
    public LinkedList<Integer> pendingQueue;
    /**
     * 현재 준비절차를 통해 준비된 페이지 정보를 담고 있는 LRU 캐시
     */
    public SparseArray<PageTileSet> lowQualityCache;
    /**
     * 현재 준비절차를 통해 준비된 페이지에 대한 사용순서를 나타내는 페이지번호 큐 (lowQualityCache 정보에 대한 동기화 대상임)
     */
    public LinkedList<Integer> cacheOrder;
    /**
     * 준비절차가 성공한 페이지들의 페이지번호를 담기 위한 위한 소팅데이터
     */
    public TreeSet<Integer> preparedPages;

    /**
     * Keeps the prepare loop running; set by serviceInitStart, cleared by
     * endLQLoop and serviceDisposeEnd.
     */
    public volatile boolean prepareLoopRunning;
    public PDF pdf3;
    public PageViewController settings;
    public PDFView.ViewState view;

    public LowQualityRenderManager(PDFView.ViewState view, PDF pdf, ViewSizeHolder viewSize, PageViewController settings,
            ZoomController renderPolicy) {
        super(view, pdf, viewSize, settings, renderPolicy);

        this.pdf3 = pdf;
        this.settings = settings;
        this.view = view;
        this.renderPolicy = renderPolicy;

        this.prepareLoopRunning = false;

        this.dataLock = new Object();
        this.thumbnailRenderLock = new Object();
        this.waitLock = new Object();
        this.pendingQueue = new LinkedList<>();
        this.lowQualityCache = new SparseArray<>();
        this.cacheOrder = new LinkedList<>();
        this.preparedPages = new TreeSet<>();
        this.openUid = null;
    }

    // 새로 열린 문서이거나 문서가 열려 있지 않으면 캐시를 비운다.
    private void needsBasicRender() {
        // 렌더 스레드에서 작업하므로, 스레드 아닌 곳에서 동작이 필요할 수 있는 아래의 dataLock 캐시 클리어에 대한 동기화를 걸어 준다.
        synchronized (dataLock) {
            // Starts true, so when no document is open the cache is always emptied.
            boolean like = true;
            if (pdf3.isOpened()) {
                String newUid = pdf3.getUnsafeUidForOpenTime();
                // openUid starts as null, so the first open document always counts as new; a
                // changed UID drops everything prepared for the previous one.
                if (!newUid.equals(openUid)) {
                    openUid = newUid;
                    like = true;
                } else {
                    like = false;
                }
            }
            if (like) {
                while (lowQualityCache.size() > 0) {
                    int key = lowQualityCache.keyAt(0);
                    lowQualityCache.get(key).clearParts();
                    lowQualityCache.remove(key);
                    // Integer.valueOf selects LinkedList.remove(Object); a plain int would remove
                    // by index.
                    cacheOrder.remove(Integer.valueOf(key));
                }
                preparedPages.clear();
            }
        }
    }

    /**
     * Renders one page at the low-quality zoom and caches it if the document did not change
     * meanwhile; cond decides only whether it enters the cache.
     */
    private void renderLowQualityPage(int page, Supplier<Boolean> cond) {
        float pageScale = settings.getLowQualityZoom(page);
        // A zoom equal to 0.01f renders nothing and leaves the page unprepared.
        if (pageScale != 0.01f) {

            // Set only around the native call so that onClose can wait for it to finish.
            rendering = true;
            Bitmap bitmap;
            // thumbnailRenderLock keeps this render from overlapping the native reload in runNextPageSwap.
            synchronized (thumbnailRenderLock) {
                bitmap = pdf3.getSubThreadThumbnailedBitmap(page, pageScale, true, false, false);
            }
            rendering = false;

            String newUid = pdf3.getUnsafeUidForOpenTime();
            // The UID is checked again after rendering; a bitmap from a closed or reopened
            // document is dropped. A null bitmap leaves the page unprepared, so a later miss
            // requests it again.
            if (pdf3.isOpened() && newUid.equals(openUid) && bitmap != null) {
                // 성공
                TileInfo tile = new TileInfo();
                tile.pageIndex = page;
                tile.scale = pageScale;
                tile.width = bitmap.getWidth();
                tile.height = bitmap.getHeight();
                tile.bitmap = bitmap;
                PageTileSet pageSet = new PageTileSet();
                pageSet.renderType = 1;
                pageSet.pageNumber = page;
                pageSet.zoom = pageScale;
                pageSet.addPart(tile);
                // add to cache
                synchronized (dataLock) {
                    pendingQueue.remove(new Integer(page));
                    // Marked prepared even when cond refuses caching, so the neighbour search does
                    // not pick it again.
                    preparedPages.add(page);
                    if (cond.provide()) {
                        // Evicts down to the limit and then adds one, so the cache can hold one
                        // more than the limit. Example: with a limit of 5 and 5 cached, nothing is
                        // evicted and the size becomes 6.
                        while (lowQualityCache.size() > LibConfiguration.LQ_PAGEIMAGE_PREPARE_COUNT_IN_MEMORY) {
                            boolean found = false;
                            // evict the least recently used cached page first
                            for (int i = cacheOrder.size() - 1; i > -1; i--) {
                                int freePage = cacheOrder.get(i);
                                if (lowQualityCache.get(freePage) != null) {
                                    lowQualityCache.remove(freePage);
                                    cacheOrder.remove(i);
                                    found = true;
                                    break;
                                }
                            }
                            // Pages enter cacheOrder only when read, so none may be listed; then
                            // the lowest page number goes, since SparseArray keeps keys ascending.
                            if (!found) {
                                lowQualityCache.remove(lowQualityCache.keyAt(0));
                            }
                        }
                        lowQualityCache.put(page, pageSet);
                    }
                }
            }
        }
    }

    // <-- override

    @Override
    public PageTileSet getLowQualityBasicIfExists(int page) {
        // A hit moves the page to the front of cacheOrder; a miss puts it at the front of
        // pendingQueue so the prepare thread renders it next, and null is returned.
        synchronized (dataLock) {
            // ensure cache drop; when opening file
            needsBasicRender();
            // get page tile set
            PageTileSet pageSet = lowQualityCache.get(page);
            if (pageSet != null) {
                cacheOrder.remove(Integer.valueOf(page));
                cacheOrder.addFirst(page);
            } else {
                pendingQueue.remove(new Integer(page));
                pendingQueue.addFirst(page);
            }
            return pageSet;
        }
    }

    /**
     * Drops all low-quality data, then reloads native libraries. The two locks are taken one after
     * the other, never together.
     */
    private void runNextPageSwap() {
        // 캐시 데이터 클리어
        synchronized (dataLock) {
            // Clearing openUid makes the next needsBasicRender treat any open document as new.
            openUid = null;

            while (lowQualityCache.size() > 0) {
                int key = lowQualityCache.keyAt(0);
                lowQualityCache.get(key).clearParts();
                lowQualityCache.remove(key);
                cacheOrder.remove(new Integer(key));
            }
            preparedPages.clear();
        }

        // 네이티브 데이터 리로드
        synchronized (thumbnailRenderLock) {
            pdf3.directReloadSubLibrariesForCorruptedState();
        }
    }

    /**
     * Nothing in this class notifies waitLock, so the join can wait up to 3 s for the thread to
     * leave its wait.
     */
    public void endLQLoop() {
        prepareLoopRunning = false;
        if (lowQualityPrepareThread != null) {
            if (lowQualityPrepareThread.isAlive()) {
                ThreadUtil.joinQuietly(lowQualityPrepareThread);
            }
        }
    }

    @Override
    public void forceClearAllRenderData(boolean layoutChanged) {
        super.forceClearAllRenderData(layoutChanged);
        runNextPageSwap();
    }

    @Override
    public void onClose(PageState animator) {
        super.onClose(animator);
        DebugLog.infoClose(pdf3.getUnsafeUidForOpenTime(), "RenderDataManagerDefaultEx - onClose START");
        long tm = System.currentTimeMillis();
        // Polls every 100 ms and aborts the thumbnail render each time, until rendering clears or
        // SUBTHREAD_RENDER_TIMEOUT ms have passed.
        while (rendering && System.currentTimeMillis() < tm + LibConfiguration.SUBTHREAD_RENDER_TIMEOUT) {
            try {
                // 진행중인 썸네일 렌더링을 중지하고 끝날 때까지 기다린다.
                pdf3.abortRenderingForThumbnailSL();
                Thread.sleep(100L);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        DebugLog.infoClose(pdf3.getUnsafeUidForOpenTime(), "RenderDataManagerDefaultEx - onClose END");
    }

    @Override
    public void serviceDisposeEnd() {
        // The flag is cleared first so the loop ends; the join runs only when
        // RENDERDATA_MAANGE_JOIN_FINALIZE is set.
        prepareLoopRunning = false;
        if (LibConfiguration.RENDERDATA_MAANGE_JOIN_FINALIZE) {
            endLQLoop();
        }
        lowQualityPrepareThread = null;
        super.serviceDisposeEnd();
    }

    @Override
    public void serviceInitStart() {
        super.serviceInitStart();
        prepareLoopRunning = true;
        lowQualityPrepareThread = new LowQualityPrepareThread();
        // Daemon, so a running loop does not keep the process alive.
        lowQualityPrepareThread.setDaemon(true);
        lowQualityPrepareThread.start();
    }

    // <-- override end

    /**
     * 저화질 렌더링 준비작업 쓰레드
     */
    public class LowQualityPrepareThread extends Thread {

        public LowQualityPrepareThread() {
            super();
            setName("LowQualityRenderDataPrepareThread");
        }

        @Override
        public void run() {
            loop:
            while (prepareLoopRunning) {
                try {
                    // do/while(false) lets each break skip to the wait below; continue loop skips
                    // the wait once a page was processed.
                    do {
                        needsBasicRender();

                        // Any of these means there is no work now; the thread waits up to 3 s and
                        // checks again.
                        if (!view.isValidForRender()) {
                            break;
                        } else if (!pdf3.isOpened() || pdf3.isClosedOrReadyForClose()) {
                            break;
                        } else if (renderPolicy.isActivated()) {
                            break;
                        } else if (pdf3.isNowSaveProcessing()) {
                            break;
                        } else if (pdf3.isNowHasHighPriorityWorkingThanRender()) {
                            break;
                        } else if (!pdf3.isCanSubThreadThumbnailRender()) {
                            break;
                        } else if (!pdf3.isNowHasAvailableFreeTempSpace()) {
                            break;
                        }

                        // 0 means nothing found; page numbers start at 1, so the searches below
                        // test page < 1.
                        int page = 0;
                        // 최근에 요청된 pages가 pendingQueue에 있다면 우선적으로 준비한다.
                        boolean processed;
                        {
                            processed = false;
                            Integer tpage = null;
                            synchronized (dataLock) {
                                if (pendingQueue.size() > 0) {
                                    // 최대 개수를 넘는 오래된 요청은 버린다.
                                    while (pendingQueue.size() > LibConfiguration.LQ_PAGEIMAGE_PREPARE_COUNT_IN_MEMORY) {
                                        pendingQueue.removeLast();
                                    }
                                    // The newest request is at the head and may always enter the
                                    // cache; it leaves the queue once it has been tried.
                                    tpage = pendingQueue.getFirst();
                                }
                            }
                            if (tpage != null) {
                                renderLowQualityPage(tpage, new Supplier() {
                                    @Override
                                    public Object provide() {
                                        return true;
                                    }
                                });
                                synchronized (dataLock) {
                                    pendingQueue.remove(tpage);
                                }
                                processed = true;
                            }
                        }
                        // 요청된 pages가 없다면 화면에 보이는 페이지와 그 주변에서 찾는다.
                        if (!processed) {
                            // find page
                            int negative = Integer.MAX_VALUE;
                            int ascending = Integer.MIN_VALUE;
                            // 1. first, find on shown pages
                            for (PageInfo pageInfo : settings.getShownPages(true)) {
                                int currentPage = pageInfo.getPageNo();
                                if (!preparedPages.contains(currentPage)) {
                                    page = currentPage;
                                    break;
                                }
                                if (currentPage > ascending) {
                                    ascending = currentPage;
                                }
                                if (currentPage < negative) {
                                    negative = currentPage;
                                }
                            }
                            // 2. second, find near shown pages (forward)
                            if (page < 1) {
                                // Looks at pages after the highest shown one, stopping past the
                                // page count. Example: with a count of 3 and page 10 shown last,
                                // pages 11 and 12.
                                for (int i = ascending + 1; i < ascending
                                        + LibConfiguration.LQ_PAGEIMAGE_PREPARE_WORKCOUNT_FORWARD_FROM_SHOWN; i++) {
                                    if (i > pdf3.getPageCount()) {
                                        break;
                                    } else if (!preparedPages.contains(i)) {
                                        page = i;
                                        break;
                                    }
                                }
                            }
                            // 3. third, find near shown pages (backward)
                            if (page < 1) {
                                // Same search backward, stopping before page 1. Example: with a
                                // count of 3 and page 10 shown first, pages 9 and 8.
                                for (int i = negative - 1; i > negative
                                        - LibConfiguration.LQ_PAGEIMAGE_PREPARE_WORKCOUNT_BACKWARD_FROM_SHOWN; i--) {
                                    if (i < 1) {
                                        break;
                                    } else if (!preparedPages.contains(i)) {
                                        page = i;
                                        break;
                                    }
                                }
                            }
                            // render it
                            if (pdf3.isValidPage(page)) {
                                renderLowQualityPage(page, new Supplier() {
                                    @Override
                                    public Object provide() {
                                        // Pages found by the search are cached only while the
                                        // cache is below the limit, so they never evict requested
                                        // pages.
                                        return lowQualityCache.size() < LibConfiguration.LQ_PAGEIMAGE_PREPARE_COUNT_IN_MEMORY;
                                    }
                                });
                                // A page that rendered nothing stays unprepared; the loop then
                                // waits instead of picking it again at once.
                                processed = preparedPages.contains(page);
                            }
                        }
                        if (processed) {
                            continue loop;
                        }
                    } while (false);
                } catch (Exception e) {
                    // 준비 중 오류는 무시하고 대기 후 다시 시도한다.
                }

                // 처리할 페이지가 없으면 대기
                synchronized (waitLock) {
                    try {
                        if (prepareLoopRunning) {
                            waitLock.wait(3000L);
                        }
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }
    }
}
