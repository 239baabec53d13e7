/*
 * Keeps rendered PDF bitmaps ready for a page view: a map of whole-page "basic" images per page, a
 * tile cache for the current page, a list of tile caches for other pages, a queue of swap
 * re-render requests and a list of bitmaps waiting to be recycled. View-facing methods such as
 * getBasicAsync and getTilesAsyncForCurrentPage only record what is wanted and wake a daemon
 * PrepareThread through notifyLock. That thread renders one unit of work per pass, in priority
 * order: swap re-renders, current-page tiles, basic images, other-page tiles, then native
 * pre-rendered slices. Each native render call is bracketed by writes to currentRender under
 * renderLock, so request methods can decide whether to abort it with cancelGeneratingIf.
 * serviceInitStart starts both worker threads and serviceDisposeEnd stops them.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import animation.DocumentListener;
import animation.PageState;
import app.config.InfoLog;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class RenderDataManagerDefault implements RenderService, DocumentListener, ZoomListener
{
	/**
	 * Longest time in milliseconds either worker thread waits on its lock before starting another
	 * pass without being notified, so both keep polling at least every 3 seconds.
	 */
	public static final long THREAD_WAIT_TERM = 3000L;

	private PDFView.ViewState renderView;
	protected PDF pdf;
	private ViewSizeHolder viewSize;
	private PageViewController viewController;
	private ZoomController zoomController;

	/**
	 * Monitor the prepare thread waits on; prepareTiles, getBasicAsync, the swap timer thread and
	 * onStatusChanged notify it so a new request is handled before the wait runs out.
	 */
	private Object notifyLock;
	
	/**
	 * Zoom set from outside; prepareNextRender pre-renders current-page tiles at this zoom when it
	 * is above the page's basic zoom.
	 */
	private float reservedZoom;
	/**
	 * When true, findTileForPage and the reservedZoom branch of prepareNextRender find nothing, so
	 * no background slices are rendered.
	 */
	private boolean prohibitPreRendering;
	
	// BASIC
	
	private Map<Integer, PageTileSet> basicCache = new HashMap<Integer, PageTileSet>();
	/**
	 * Serializes getBasicAsync with the two getBasic...DisposeTilesIf methods; prepareBasicPage
	 * does not take it, so the prepare thread can fill basicCache while a caller holds it.
	 */
	private Object basicLock;
	/**
	 * Page most recently asked for by getBasicAsync with no cached image; prepareBasicPage renders
	 * it before any other page, and 0 means no pending page.
	 */
	private int pendingBasicPage;
	/**
	 * True while getBasicSyncAndDisposeTilesIf is polling; prepareTiles then does not abort a
	 * running whole-page render to make room for tiles.
	 */
	private boolean busy;

    // SWAP
    
	private Thread swapThread;
	/**
	 * Deadline the swap timer thread sleeps until; each request moves it 100 ms ahead, so a burst
	 * of requests produces one wake-up of the prepare thread.
	 */
	private long swapRequestTime;
    /**
     * Key of the swap re-render that refreshSwapPage is running, or null when none runs; read by
     * both nowSwapRenderPage overloads.
     */
    private String lastSwapKey;
    /**
     * FIFO of pending swap re-renders, guarded by its own monitor; the prepare thread drains it
     * one entry per pass.
     */
    private LinkedList<RenderState> pageSwapRenderRequests;

    // RECYCLE
    
    private Object recycleLock = new Object();
    /**
     * Deadline for the recycle timer thread, moved 100 ms ahead by each recycleBitmapLater call.
     */
    private long bitmapRecycleTime;
	/**
	 * Short-lived timer thread that notifies recycleLock; it sets this field back to null when
	 * done so the next call can start a new one.
	 */
	private Thread bitmapRecycleThread;
	/**
	 * Bitmaps replaced by refreshSwapPage; RecycleThread calls recycle on them and empties the
	 * list under the list's own monitor.
	 */
	private ArrayList<Bitmap> recycledBitmaps = new ArrayList<Bitmap>();
    
	// RENDER
	
	private TileCache pageTiles;
	/**
	 * Tile caches for pages other than the current one; the only add is in
	 * getTilesAsyncForOtherPage when the list is empty, so it holds at most one cache.
	 */
	private List<TileCache> otherPageTiles;
	/**
	 * Describes the native render in progress (type, page, zoom, requested rect), or null when
	 * idle; read under renderLock to choose whether to abort it.
	 */
	private PageTileSet currentRender;
	private Object renderLock;
	
	/**
	 * Stores the collaborators and creates the caches and locks; no thread is started until
	 * serviceInitStart.
	 */
	public RenderDataManagerDefault(PDFView.ViewState renderView, PDF pdf, ViewSizeHolder sizeHolder, PageViewController viewController, ZoomController zoomController)
	{
	    this.renderView = renderView;
		this.pdf = pdf;
		this.viewSize = sizeHolder;
		this.viewController = viewController;
		this.zoomController = zoomController;
		
		this.notifyLock = new Object();
		
		pageTiles = new TileCache();
		otherPageTiles = new ArrayList<TileCache>();
		pageSwapRenderRequests = new LinkedList<RenderState>();
		
		basicLock = new Object();
		
		renderLock = new Object();
	}
	
	//-----------------------------------------------------
	// Basic Page
	//-----------------------------------------------------
	
	public boolean basicGenerated(int pageNumber)
	{
		// A page counts as generated when any set is stored under its key, including a set shared
		// with its double-page partner by putBasicPage.
		return basicCache.get(pageNumber) != null;
	}
	
	/**
	 * Returns true when the current page, or in the allowed modes a neighbouring page, has no
	 * basic image yet; the current page is checked before any configuration option can end the
	 * search.
	 */
	private boolean needsBasicRender()
	{
	    if (!renderView.isValidForRender())
	    {
	        return false;
	    }
	    
		int page = pdf.getPage();
		
		if (!basicGenerated(page))
		{
			return true;
		}
		
        // 이 옵션이 켜져 있는 경우, inner zoom이 아니면 주변 페이지의 기본이미지 Cache를 확보하지 않는다.
        if (LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM && !viewController.isInnerOfBasicZoom())
        {
            return false;
        }
        
        // 현재 페이지 기본이미지만 캐싱하는 모드인 경우 주변 페이지 basic cache는 확보하지 않는다.
        if (LibConfiguration.CACHING_CURRENT_BASIC_ONLY && !viewController.isEbookMode())
        {
            return false;
        }
        
		// In double-page viewing neighbours are a spread away, so page+2 and page-2 are checked;
		// when that page is not valid but a next or previous page exists, page+1 or page-1 is
		// checked instead.
		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())
		{
			if (pdf.isValidPage(page + 2))
			{
                if (!basicGenerated(page + 2))
                {
                    return true;
                }
			}
			else if (pdf.hasNextPage())
			{
				if (!basicGenerated(page + 1))
				{
					return true;
				}
			}
			
			if (pdf.isValidPage(page - 2))
            {
				if (!basicGenerated(page - 2))
                {
	                return true;
                }
            }
			else if (pdf.hasPrevPage())
			{
				if (!basicGenerated(page - 1))
				{
					return true;
				}
			}
		}
		else 
		{
            if (pdf.hasNextPage())
            {
                if (!basicGenerated(page + 1))
                {
                    return true;
                }
            }
            
            if (pdf.hasPrevPage())
            {
                if (!basicGenerated(page - 1))
                {
                    return true;
                }
            }
		}
		
		return false;
	}
	
	/**
	 * Removes a page's basic image and frees its bitmaps; in double-page viewing the partner key
	 * is removed too, because putBasicPage stores the same set under both keys.
	 */
	private void clearBasicPage(int page)
	{
		PageTileSet pageTile = basicCache.remove(page);
		
		if (pageTile != null)
		{
			pageTile.clearParts();
		}
		
		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())
		{
			int otherPage = 0;
			// Partner of an odd page: page+1 without a cover page, page-1 with one, e.g. page 3
			// pairs with 4, or with 2 when a cover exists; an even page pairs the other way, e.g.
			// page 4 with 3, or with 5 with a cover. 0 means no partner.
			if (page % 2 > 0)
			{
				if (pdf.isValidPage(page - 1))
				{
					otherPage = page + (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? 1 : -1);
				}
			}
			else
			{
				if (pdf.isValidPage(page + 1))
				{
					otherPage = page + (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? -1 : 1);
				}
			}
			
			// The partner is only touched when both pages have the same width and height at zoom
			// 1, the same test putBasicPage uses to share one set.
			if (otherPage != 0 && 
					pdf.getSinglePageWidth(page, 1) == pdf.getSinglePageWidth(otherPage, 1) && 
					pdf.getSinglePageHeight(page, 1) == pdf.getSinglePageHeight(otherPage, 1))
			{
                PageTileSet otherPageTile = basicCache.remove(otherPage);
                if (otherPageTile != null)
                {
                    otherPageTile.clearParts();
                }
			}
		}
	}
	
    /**
     * Stores a basic image; in double-page viewing the same PageTileSet object is also stored
     * under the partner page when both pages have equal size at zoom 1, so basicGenerated is true
     * for both.
     */
    private void putBasicPage(int page, PageTileSet pageTile)
    {
        basicCache.put(page, pageTile);
        
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())
        {
            int otherPage = 0;
            if (page % 2 > 0)
            {
                if (pdf.isValidPage(page - 1))
                {
                    otherPage = page + (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? 1 : -1);
                }
            }
            else
            {
                if (pdf.isValidPage(page + 1))
                {
                    otherPage = page + (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() ? -1 : 1);
                }
            }
            
            if (otherPage != 0 && 
                    pdf.getSinglePageWidth(page, 1) == pdf.getSinglePageWidth(otherPage, 1) && 
                    pdf.getSinglePageHeight(page, 1) == pdf.getSinglePageHeight(otherPage, 1))
            {
                basicCache.put(otherPage, pageTile);
            }
        }
    }
	
	/**
	 * Renders a whole page at the given zoom on the calling thread and wraps the bitmap as a
	 * single part at (0,0) sized to the bitmap; returns null when the PDF returns no bitmap.
	 */
	private PageTileSet renderBasicTile(int pageNumber, float zoom)
	{
		PageTileSet pageTile = new PageTileSet();
		pageTile.renderType = PageTileSet.RENDER_TYPE_ENTIRE_OF_PAGE;
		pageTile.pageNumber = pageNumber;
		pageTile.zoom = zoom;
		
		// Marks a whole-page render as running so clearBasic, getBasicAsync and prepareTiles can
		// decide to abort it; cleared again right after the call returns.
		synchronized (renderLock)
		{
			currentRender = pageTile;
		}
		
		Bitmap bitmap = pdf.getRenderedBitmap(pageNumber, zoom, PDF.RenderMode.BASIC);
				
		synchronized (renderLock)
		{
			currentRender = null;
		}
		
		if (bitmap != null)
		{
			TileInfo part = new TileInfo();
			part.left = 0;
			part.top = 0;
			part.scale = zoom;
			part.bitmap = bitmap;
			part.width = part.bitmap.getWidth();
			part.height = part.bitmap.getHeight();
			part.pageIndex = pageNumber;
			
			pageTile.addPart(part);
			
			return pageTile;
		}
		
		return null;
	}
	
	//-----------------------------------------------------
	// Page Tiles
	//-----------------------------------------------------
	
	private PageTileSet prepareTiles(TileCache tileCache, int nView, float zoom, Rect visibleRect, Point renderedTileSize, Point tileStartAdj, boolean cancel, boolean allowReplace)
	{
		// Captures the displayed set first; every path returns this captured value, even when
		// tiles from another cache are moved in below, while new rendering is only requested here
		// and done later by the prepare thread.
		PageTileSet oldRender = tileCache.getTiles();
		
		try 
		{
		// Only the current-page call passes allowReplace: when this cache does not show nView but
		// an other-page cache already holds tiles for nView, those tiles move here and that cache
		// is dropped, so tiles rendered before a page turn appear at once.
		if (allowReplace && LibConfiguration.OTHERPAGE_TILEWORK) {
		    synchronized (otherPageTiles)
		    {
	            // otherPageTiles Changing in background
	            // 현재 화면 뷰가 아닌 타 뷰로 등록되어 있는 경우 이를 교체한다.
	            if (oldRender == null || oldRender.pageNumber != nView)
	            {
	                for (int i = 0; i < otherPageTiles.size(); i++)
	                {
	                    TileCache other = otherPageTiles.get(i);
	                    PageTileSet otherTiles = other.getTiles();
	
	                    if (otherTiles != null && otherTiles.pageNumber == nView)
	                    {
                            // 현재 화면의 타일 정보는 지운다.
	                        tileCache.clearTiles();
	                        // 버퍼 사용 뷰의 것을 설정해준다.
	                        tileCache.setTiles(otherTiles);
	                        // 요청되어 있던 버퍼 자료는 지운다.
	                        other.clearRequestedTiles();
	                        // 버퍼 사용 캐싱 자료에서는 제거하여 재사용하지 않는다.
	                        otherPageTiles.remove(other);
	                        
	                        break;
	                    }
	                }
	            }
		    }
		}
		
		// New request describing the page size at this zoom, the tile grid (size and start offset)
		// and the visible rect; requestTilesFor later splits it into tiles.
		PageTileSet renderData = new PageTileSet();
		renderData.renderType = PageTileSet.RENDER_TYPE_PART_OF_PAGE;
		renderData.pageNumber = nView;
		renderData.zoom = zoom;
		
		renderData.pageWidth = pdf.getPageWidth(nView, zoom);
		renderData.pageHeight = pdf.getPageHeight(nView, zoom);
		renderData.tileSize = renderedTileSize;
		renderData.origin = tileStartAdj;
		renderData.visibleRect = visibleRect;
		
		boolean nowRenderingRequested = false;
		
		// If the displayed tiles are for the same page and zoom and their worked rect, after
		// GeometryUtil.expand with 1, contains the visible rect, nothing new is needed: the set is
		// marked complete and any pending request is dropped.
		if (oldRender != null && 
				oldRender.pageNumber == nView && 
				oldRender.zoom == zoom)
		{
			Rect currentRequestedRect = oldRender.calcurateWorkedTilesRect();
			
			if (GeometryUtil.expand(currentRequestedRect, 1).contains(visibleRect))
			{
				oldRender.fullRender = true;
				tileCache.clearRequestedTiles();
				
				return oldRender;
			}
		}

		// From here the displayed set no longer covers the view, so it is marked incomplete on
		// every path below.
		if (oldRender != null)
		{
			oldRender.fullRender = false;
		}
		
        // With the document not open no request is stored, leaving the prepare thread nothing to
        // render for this cache.
        if (!pdf.isOpened())
        {
            tileCache.clearRequestedTiles();
            
            if (oldRender != null)
            {
                oldRender.fullRender = false;
            }
            
            return oldRender;
        }
		
		// During a zoom animation requests are dropped, so tiles are not rendered for zoom values
		// that are still changing.
		if (zoomController.isActivated())
		{
		    tileCache.clearRequestedTiles();

		    if (oldRender != null)
		    {
		        oldRender.fullRender = false;
		    }
		    
		    return oldRender;
		}
		
        // Only the current-page call passes cancel. The running render is aborted when it is a
        // tile render for another page, another zoom or a rect not meeting the newly requested
        // tiles, or a whole-page render while no synchronous basic wait holds busy.
        synchronized (renderLock)
        {
            if (currentRender != null && cancel)
            {
                try
                {
                    Rect req = renderData.calcurateReqTilesRect();

                    nowRenderingRequested = 
                            (currentRender.renderType == PageTileSet.RENDER_TYPE_PART_OF_PAGE && (currentRender.pageNumber != nView || currentRender.zoom != zoom || (!Rect.intersects(req, currentRender.requestedRect)))) ||
                            (!busy && currentRender.renderType == PageTileSet.RENDER_TYPE_ENTIRE_OF_PAGE);
                }
                catch (Exception e)
                {
                    DebugLog.e(e);
                }
            }
        }
        
        if (nowRenderingRequested)
        {
            cancelGeneratingIf();
        }

        // The old request is replaced before updateTiles and before the prepare thread is woken,
        // so the thread sees only the latest request.
        tileCache.clearRequestedTiles();
        tileCache.setRequestedTiles(renderData);
        
        tileCache.updateTiles();
        
        if (oldRender != null)
        {
            oldRender.fullRender = false;
        }
        
		}
		catch (Throwable t)
		{
		    // Any failure leaves no pending request for this cache, so the prepare thread does not
		    // keep retrying it.
		    DebugLog.e(t);
		    tileCache.clearRequestedTiles();
		    
		    if (oldRender != null)
		    {
		        oldRender.fullRender = false;
		    }
		    
		    return oldRender;
		}
		
        // Wakes the prepare thread so the new request is handled without waiting for
        // THREAD_WAIT_TERM.
        synchronized (notifyLock)
        {
            try
            {
            	notifyLock.notify();
            }
            catch (Exception e)
            {
            }
        }
		
	    return oldRender;
	}
	
	/**
	 * Renders at most one new tile per call, the primary webRect; the rects in tileRects are only
	 * looked up in the NRDS and parser library caches. Returns true when a primary tile existed,
	 * and false tells the caller nothing visible remains, so the request can be dropped.
	 */
	private boolean renderTiles(List<Rect> tileRects, PageTileSet requestedTiles, PageTileSet availableTiles, Rect webRect, int webCapacity)
	{
        // The for loop is the body of this if, so cache lookups happen only when
        // TRY_FIND_CACHED_TILE is set; NRDS is tried first and the parser library cache second.
        if (LibConfiguration.TRY_FIND_CACHED_TILE)
        for (Rect rect : tileRects)
        {
            // NRDS 또는 Parser Library 캐시에 이미 있는 타일은 그대로 사용한다.
            Bitmap cachedBitmap = null; 
            if (LibConfiguration.USE_NRDS)
            {
                cachedBitmap = pdf.getRenderedBitmapIfNRDSCached(requestedTiles.pageNumber, requestedTiles.zoom, rect.left, rect.top, rect.width(), rect.height(), PDF.RenderMode.TILE);
            }
            if (cachedBitmap == null)
            {
                cachedBitmap = pdf.getRenderedBitmapIfParserLibraryCached(requestedTiles.pageNumber, requestedTiles.zoom, rect.left, rect.top, rect.width(), rect.height(), PDF.RenderMode.TILE);
            }
            if (cachedBitmap != null)
            {
                TileInfo info = new TileInfo();
                info.pageIndex = requestedTiles.pageNumber;
                info.scale = requestedTiles.zoom;
                info.left = rect.left;
                info.top = rect.top;
                info.bitmap = cachedBitmap;
                info.width = info.bitmap.getWidth();
                info.height = info.bitmap.getHeight();
                
                availableTiles.addPart(info);
            }
        }
        
        Bitmap tile = null;

        float zoom = requestedTiles.zoom;
        int page = requestedTiles.pageNumber;
        
        // webCapacity is the visible area of webRect, so 0 means no unrendered visible tile was
        // found and nothing is rendered.
        if (webCapacity > 0)
        {
            tile = renderTileBitmap(page, zoom,
                    webRect.left,  
                    webRect.top, // 실제 render rect
                    webRect.width(),
                    webRect.height());  
        }
        
        // Compares the page and zoom read before the render with the request's values after it, so
        // a tile is added only when the request still names the same page and zoom.
        if (tile != null &&
                zoom == requestedTiles.zoom && 
                page == requestedTiles.pageNumber
                )
        {
            {
                Rect req = requestedTiles.calcurateReqTilesRect();
                
                // The rendered rect uses the bitmap's actual size, which is then tested against
                // the requested tiles rect before the tile is kept.
                Rect renderedRect = new Rect(webRect.left, webRect.top, webRect.left + tile.getWidth(),webRect.top + tile.getHeight());
                
                if (Rect.intersects(req, renderedRect))
                {
                    TileInfo part = new TileInfo();
                    part.left = webRect.left;
                    part.top = webRect.top;
                    part.bitmap = tile;
                    part.width = part.bitmap.getWidth();
                    part.height = part.bitmap.getHeight();
                    part.scale = zoom;
                    part.pageIndex = page;
    
                    availableTiles.addPart(part);
                }
            }
        }
        
        return webCapacity > 0;
	}
	
	/**
	 * Renders one rect of a page at the given zoom and returns the bitmap, publishing a
	 * part-of-page currentRender with requestedRect set so prepareTiles can test whether a new
	 * request still meets it.
	 */
	private Bitmap renderTileBitmap(int pageNumber, float zoom, int left, int top, int width, int height)
	{
        PageTileSet pageTile = new PageTileSet();
        pageTile.renderType = PageTileSet.RENDER_TYPE_PART_OF_PAGE;
        pageTile.pageNumber = pageNumber;
        pageTile.zoom = zoom;
        
        pageTile.requestedRect = new Rect(left, top, left + width, top + height);

        synchronized (renderLock)
        {
            currentRender = pageTile;
        }
        
        Bitmap bitmap = pdf.getRenderedBitmap(pageNumber, zoom, left, top, width, height, PDF.RenderMode.TILE);
                
        synchronized (renderLock)
        {
            currentRender = null;
        }
        
        return bitmap;
	}
	
	/**
	 * Renders a slice into the PDF's natively managed store instead of returning a bitmap; used
	 * for background pre-rendering, with the same currentRender bracketing as the other render
	 * calls.
	 */
	private void renderSliceNative(int pageIndex, float zoom, int left, int top, int width, int height)
	{
        PageTileSet renderData = new PageTileSet();
        renderData.renderType = PageTileSet.RENDER_TYPE_PART_OF_PAGE;
        renderData.pageNumber = pageIndex;
        renderData.zoom = zoom;
        renderData.requestedRect = new Rect(left, top, left + width, top + height);
        
        synchronized (renderLock)
        {
            currentRender = renderData;
        }
	    
		pdf.renderSliceAndRegistNativeManageSL(pageIndex, zoom, left, top, width, height, PDF.RenderMode.TILE);
	    
        synchronized (renderLock)
        {
            currentRender = null;
        }
	}
	
	/**
	 * True when the cache has a pending request and either the view is outside the basic-zoom
	 * range or small-tile rendering is configured.
	 */
	private boolean hasTilesToRender(TileCache tileCache)
	{
	    return (tileCache.getRequestedTiles() != null && (!viewController.isInnerOfBasicZoom() || 
	    		LibConfiguration.USE_TILE_RENDERING_SMALL));
	}
	
	/**
	 * Walks the page's tile grid row by row and returns the first tile not in alreadyRenderedTiles
	 * and, with NRDS, not already stored natively; returns null when none is left or when the page
	 * has more whole tiles than tileCountLimit.
	 */
	private TileInfo findUnrenderedTile(int pageIndex, float pageZoom, int tileCountLimit, List<TileInfo> alreadyRenderedTiles)
	{
		
		int wholePageWidth = pdf.getPageWidth(pageIndex, pageZoom);
		int wholePageHeight = pdf.getPageHeight(pageIndex, pageZoom);

        Point renderedTileSize = viewController.getRenderedTileSize();
		Point inValidPartAdjust = viewController.getTileStartAdj(pageIndex, pageZoom);
		
		// Counts only whole tiles: a 1000x1400 page with 256x256 tiles gives 3 x 5 = 15, compared
		// against the limit.
		int fullTileXCount = wholePageWidth / renderedTileSize.x;
		int fullTileYCount = wholePageHeight / renderedTileSize.y;
		int fullTileCount = fullTileXCount * fullTileYCount;
		
        if (fullTileCount > tileCountLimit)
        {
            return null;
        }
		
		// Grid start offset: with an adjust of 300 and tile width 256 the remainder is 44, shifted
		// to 44-256 = -212, so the first column is clipped to 0..44 and later columns start at 44,
		// 300 and so on.
		int invalidWidth = inValidPartAdjust.x - inValidPartAdjust.x / renderedTileSize.x * renderedTileSize.x;  
		if (invalidWidth > 0)
		{
			invalidWidth -= renderedTileSize.x;
		}
		
		int invalidHeight = inValidPartAdjust.y - inValidPartAdjust.y / renderedTileSize.y * renderedTileSize.y;  
		if (invalidHeight > 0)
		{
			invalidHeight -= renderedTileSize.y;
		}
		
		// Loops stop PANDING pixels before the page edge, so a tile starting within that margin of
		// the right or bottom edge is never returned.
		int PANDING = LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_SIZE_FAULT_IGNORE_ADJ;
		
		for (int top = invalidHeight; top < wholePageHeight - PANDING; top += renderedTileSize.y)
		{
			for (int left = invalidWidth; left < wholePageWidth - PANDING; left += renderedTileSize.x)
			{
				int _w = renderedTileSize.x;
				int _h = renderedTileSize.y;
				
				int _left = left;
				int _top = top;
				
				// Tiles partly before the page start or past its end are clipped to the page, so
				// the returned rect always lies inside the page.
				if (left < 0)
				{
					_w -= (0 - left);
					_left = 0;
				}
				
				if (_left + _w > wholePageWidth)
				{
					_w = (wholePageWidth - _left);
				}
				
				if (top < 0)
				{
					_h -= (0 - top);
					_top = 0;
				}
				
				if (_top + _h > wholePageHeight)
				{
					_h = (wholePageHeight - _top);
				}
				
				// A tile counts as rendered when page, scale, left and top match; width and height
				// are not compared.
				boolean hasAlready = false;
				if (CollectionUtil.isAssigned(alreadyRenderedTiles))
				{
					for (TileInfo rt : alreadyRenderedTiles)
					{
						if (rt.pageIndex == pageIndex && 
								rt.scale == pageZoom && 
								rt.left == _left && 
								rt.top == _top)
						{
							hasAlready = true;
							break;
						}
					}
				}
				
				if (!hasAlready)
				{
				    boolean cached = false;
                    if (LibConfiguration.USE_NRDS)    
                    {
                        cached = pdf.nrdsContainsTileRenderDataSL(pageIndex, pageZoom, _left, _top, _w, _h);
                    }
					
					if (!cached)
					{
						TileInfo info = new TileInfo();
						info.pageIndex = pageIndex;
						info.scale = pageZoom;
						info.left = _left;
						info.top = _top;
						info.width = _w;
						info.height = _h;

						return info;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Finds the next background slice for a page: only with NRDS and extra tile caching on,
	 * outside the basic-zoom range, with current tiles present, a renderable view and
	 * pre-rendering allowed. Tiles already held in any cache for this page are excluded.
	 */
	private TileInfo findTileForPage(int pageIndex)
	{
        if (!LibConfiguration.USE_NRDS)
        {
            return null;
        }
        
        if (!LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_EXTRA)
        {
            return null;
        }
        
        PageTileSet current = pageTiles.getTiles();
        
        if (viewController.isInnerOfBasicZoom())
        {
        	return null;
        }
        else if (current == null)
        {
        	return null;
        }
        
        if (!renderView.isValidForRender())
        {
            return null;
        }
        
        if (prohibitPreRendering)
        {
            return null;
        }
        
        // find available tile
        
        ArrayList<PageTileSet> tiles = new ArrayList<PageTileSet>();
        tiles.add(current);
        
        synchronized (otherPageTiles)
        {
            for (int i = 0; i < otherPageTiles.size(); i++)
            {
                tiles.add(otherPageTiles.get(i).getTiles());
            }
        }
        
        // collect rendered tiles of the same page
        
        List<TileInfo> tileInfos = new ArrayList<TileInfo>();
        
        ArrayList<PageTileSet> tiles_ = new ArrayList<PageTileSet>();
        
        for (PageTileSet ptSet : tiles)
        {
            if (ptSet != null && pageIndex == ptSet.pageNumber)
            {
                tiles_.add(ptSet);
            }
        }
        
        for (PageTileSet ptSet : tiles_)
        {
            tileInfos.addAll(ptSet.getCopyedRenderDataList());
        }
        
        // The current page uses the view zoom; another page in width or height fit mode uses the
        // fit zoom for that page, because its size differs.
        float tileScale = viewController.getZoom();

        if (pageIndex != pdf.getPage())
        {
        	if (pdf.isWidthFit())
        	{
            	tileScale = pdf.calcurateZoomForWidthFit(pageIndex, viewSize.width);
        	}
        	else if (pdf.isHeightFit())
        	{
            	tileScale = pdf.calcurateZoomForHeightFit(pageIndex, viewSize.height);
        	}
        }
        
        // The per-page count limit keeps pages too large for the native cache from being
        // pre-rendered.
        return findUnrenderedTile(pageIndex, tileScale, LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_COUNTLIMIT_PER_PAGE, tileInfos);
	}
	
	public boolean needTilesForCurrentPage()
	{
	    return hasTilesToRender(pageTiles);
	}
	
	/**
	 * Returns the first other-page cache with pending work, or null; the prepare thread handles it
	 * only after current-page and basic work.
	 */
	public TileCache needTilesForOtherPage()
	{
	    synchronized (otherPageTiles)
	    {
	        for (int i = 0; i < otherPageTiles.size(); i++)
	        {
	            if (hasTilesToRender(otherPageTiles.get(i)))
	            {
	                return otherPageTiles.get(i);
	            }
	        }
	    }
	    
	    return null;
	}
	
	/**
	 * Work that affects what is on screen now: current-page tiles or missing basic images.
	 */
	public boolean hasImportantRenerRequest()
	{
	    return needTilesForCurrentPage() || needsBasicRender();
	}
	
	@Override
	public boolean isRenderWorkProcessing()
	{
	    // Inside the basic-zoom range the view shows the basic image, so work is pending until it
	    // exists; otherwise until current-page tiles are done.
	    return viewController.isInnerOfBasicZoom() ? !basicGenerated(pdf.getPage()) : needTilesForCurrentPage();
	}
	
	@Override
	public PageTileSet lookupTilesIfExists(int page)
	{
	    // The current cache is checked first; other-page caches are searched only when
	    // OTHERPAGE_TILEWORK is set.
	    PageTileSet current = pageTiles.getTiles();
	    
	    if (current != null && current.pageNumber == page)
	    {
	        return current;
	    }
	    
	    if (!LibConfiguration.OTHERPAGE_TILEWORK)
	    {
	        return null;
	    }
	    
	    synchronized (otherPageTiles)
	    {
	        for (int i = 0; i < otherPageTiles.size(); i++)
	        {
	            PageTileSet other = otherPageTiles.get(i).getTiles();
	            
	            if (other != null && other.pageNumber == page)
	            {
	                return other;
	            }
	        }
	        
	        return null;
	    }
	}
	
	/**
	 * Drops pending tile requests in every cache but keeps rendered tiles for display.
	 */
	public void disposeTilesRequest()
	{
		pageTiles.clearRequestedTiles();
		
		synchronized (otherPageTiles)
		{
			for (int i = 0; i < otherPageTiles.size(); i++)
			{
			    otherPageTiles.get(i).clearRequestedTiles();
			}
		}
	}
	
	/**
	 * Drops both pending requests and rendered tiles in every cache.
	 */
	public void disposeTiles()
	{
		pageTiles.clearRequestedTiles();
		pageTiles.clearTiles();
		
		synchronized (otherPageTiles)
		{
			for (int i = 0; i < otherPageTiles.size(); i++)
			{
			    TileCache other = otherPageTiles.get(i);
			    other.clearRequestedTiles();
			    other.clearTiles();
			}
		}
	}

	/**
	 * Aborts only when the PDF reports a render in progress, so callers can use it
	 * unconditionally.
	 */
	public void cancelGeneratingIf()
	{
        if (pdf.isNowRendering())
        {
        	pdf.abortRenderingSL();
        }
	}
	
	/**
	 * Memory shortage events are accepted but release nothing here.
	 */
	@Override
	public void onMemoryLack(PageState extra)
	{
	}
	
    private PrepareThread prepareThread;
    private RecycleThread recycleThread;

	/**
	 * Heartbeat stamped at the start of each prepare pass; onClose treats a change as proof the
	 * thread has moved on.
	 */
	private long lastPrepareTime;
    private long lastRecycleTime;
    /**
     * True while the prepare thread sits in its end-of-pass wait; onClose polls it.
     */
    private boolean prepareFinished;
    private boolean recycleFinished;
    /**
     * Loop flag of RecycleThread, cleared by serviceDisposeEnd.
     */
    private boolean recycleRunning;
    /**
     * Loop flag of PrepareThread, cleared by serviceDisposeEnd.
     */
    private boolean running;
    
	/**
	 * Worker loop: each pass handles at most one unit of work and, when it did work, starts the
	 * next pass at once with continue; when nothing was done it waits on notifyLock up to
	 * THREAD_WAIT_TERM.
	 */
	public class PrepareThread extends Thread
	{
	    public PrepareThread()
	    {
	        setName("RenderDataPrepareThread");
	    }
	    
		@Override
		public void run()
		{
			running = true;
			
			while (running)
			{
			    try
			    {
			        lastPrepareTime = System.currentTimeMillis();
			        
			        // A view that cannot render drops all basic images, tiles, native tiles and
			        // requests.
			        if (!renderView.isValidForRender())
	                {
			            clearBasic();
			            clearTiles(true);
	                    disposeTilesRequest();
			        }
			        else if (!pdf.isOpened() || pdf.isClosedOrReadyForClose())
	                {
	                    cancelGeneratingIf();
	                }
	                else if (!zoomController.isActivated()
	                		&& !pdf.isNowSaveProcessing()
	                		&& !pdf.isNowHasHighPriorityWorkingThanRender())
	                {
	                    if (needPageSwapRender())
	                    {
	                        // Each work branch asks the view to redraw so the new bitmaps appear.
	                        runNextPageSwap();
	                        viewController.requestRendering();
	                        continue;
	                    }
	                    else if (needTilesForCurrentPage())
	                    {
	                        requestTilesFor(pageTiles);
	                        viewController.requestRendering();
	                        continue;
	                    }
	                    else if (needsBasicRender())
	                    {
	                        prepareBasicPage();
	                        viewController.requestRendering();
	                        continue;
	                    }
	                    else
	                    {
	                        if (LibConfiguration.OTHERPAGE_TILEWORK)
	                        {
	                            TileCache tileCache = needTilesForOtherPage();
	                            if (tileCache != null)
	                            {
	                                requestTilesFor(tileCache);
	                                viewController.requestRendering();
	                                continue;
	                            }
	                        }
	                        
	                        {
	                            // Background pre-render of one slice, followed by a wait of up to
	                            // 500 ms so slices are spaced out unless a new request notifies
	                            // the thread.
	                            TileInfo prepared = prepareNextRender();
	                            if (prepared != null)
	                            {
	                                renderTile(prepared);
	                                
	                                synchronized (notifyLock)
	                                {
	                                    try
                                        {
	                                        notifyLock.wait(500);
                                        }
                                        catch (Exception e)
                                        {
                                            DebugLog.e(e);
                                        }
	                                }
	                                
	                                continue;
	                            }
	                        }
	                    }
	                }
			    }
			    catch (Exception e)
			    {
			        // ignored
			    }

                // Set only around the wait, letting onClose see that no render is running.
                prepareFinished = true;
                
				synchronized (notifyLock)
				{
				    try
                    {
        				if (running)
        				{
    					    notifyLock.wait(THREAD_WAIT_TERM);
        				}
                    }
                    catch (Exception e)
                    {
                        DebugLog.e(e);
                    }
				}
				
				prepareFinished = false;
			}
		}
	}
	
	/**
	 * Recycles every queued bitmap once per pass, then waits on recycleLock up to THREAD_WAIT_TERM
	 * or until the recycle timer thread notifies it.
	 */
	public class RecycleThread extends Thread
	{
	    public RecycleThread()
	    {
	        setName("RenderDataRecycleThread");
	    }
	    
	    @Override
	    public void run()
	    {
	        recycleRunning = true;
            
            while (recycleRunning)
            {
                lastRecycleTime = System.currentTimeMillis();
                
                try
                {
                    synchronized (recycledBitmaps)
                    {
                        if (recycledBitmaps.size() > 0)
                        {
                            for (Bitmap bitmap : recycledBitmaps)
                            {
                                bitmap.recycle();
                            }
                            
                            recycledBitmaps.clear();
                        }
                    }
                }
                catch (Exception e)
                {
                    DebugLog.e("Handled Exception : " + e.getMessage(), e);
                }
                
                recycleFinished = true;
                
                synchronized (recycleLock)
                {
                    try
                    {
                        if (recycleRunning)
                        {
                            recycleLock.wait(THREAD_WAIT_TERM);
                        }
                    }
                    catch (Exception e)
                    {
                        DebugLog.e(e);
                    }
                }
                
                recycleFinished = false;
            }
	    }
	}
    
	@Override
	public void serviceInitStart()
	{
		// Listeners are added before the threads start so open, close, page and zoom events reach
		// this object.
		pdf.addListener(this);
		zoomController.addListener(this);
		
		running = true;
		prepareThread = new PrepareThread();
		prepareThread.setDaemon(true);
		prepareThread.start();
		
        recycleRunning = true;
        recycleThread = new RecycleThread();
        recycleThread.setDaemon(true);
        recycleThread.start();
	}
	
	@Override
	public void serviceDisposeEnd()
	{
	    // The threads are not notified here, so a thread parked in its wait leaves only when its
	    // wait ends; joining happens only when RENDERDATA_MAANGE_JOIN_FINALIZE is set.
	    pdf.removeListener(this);
	    zoomController.removeListener(this);

	    running = false;

	    if (LibConfiguration.RENDERDATA_MAANGE_JOIN_FINALIZE)
	    {
	        ThreadUtil.joinQuietly(prepareThread);
	    }
	    
	    prepareThread = null;
	    
	    recycleRunning = false;
        
	    if (LibConfiguration.RENDERDATA_MAANGE_JOIN_FINALIZE)
	    {
	        ThreadUtil.joinQuietly(recycleThread);
	    }
        
        recycleThread = null;
	}
	
	//----------------------------------------------------------
	// Basic Rendering
	//----------------------------------------------------------
	
	@Override
	public PageTileSet getBasicAsync(int page, boolean cancel)
	{
		// Returns the cached basic image or null. On a miss outside a zoom animation it records
		// the page for prepareBasicPage, then either aborts an unrelated running render, when
		// cancel is set, or wakes the prepare thread.
		synchronized (basicLock)
		{
			if (!this.pdf.isOpened())
			{
				return null;
			}
			else if (!this.pdf.isNearPage(page))
			{
			    return null;
			}
			
    	    PageTileSet pageTile = basicCache.get(page);
    		
    		if (pageTile == null)
    		{
    		    if (zoomController.isActivated())
                {
                    return null;
                }

                this.pendingBasicPage = page;
                
        		boolean nowRenderingRequested = false;
                
                synchronized (renderLock)
                {
                    if (currentRender != null)
                    {
                        // The running render is unrelated when it is a tile render, another page,
                        // or a whole-page render at a zoom other than this page's basic zoom.
                        nowRenderingRequested = cancel && 
                                (currentRender.renderType != PageTileSet.RENDER_TYPE_ENTIRE_OF_PAGE || currentRender.pageNumber != page || currentRender.zoom != viewController.getBasicZoom(page)); // 현재 베이직 이미지의 페이지 렌더가 아닌 경우
                    }
                }
                
                if (nowRenderingRequested)
                {
                    cancelGeneratingIf();
                }
                else
                {
                    synchronized (notifyLock)
                    {
                        try
                        {
                            notifyLock.notify();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
    		}
    		else
    		{
    			return pageTile;
    		}
		}
		
		return null;
	}
	
	@Override
	public PageTileSet getBasicAsyncAndDisposeTilesIf(int page)
	{
	    // Tiles are dropped even when no basic image is requested, because the view is switching
	    // to the basic image.
	    synchronized (basicLock)
	    {
	        disposeTiles();
	        
	        if (pdf.isOpened() && viewController.isInnerOfBasicZoom() && pdf.isNearPage(page))
	        {
	            return getBasicAsync(page, true);
	        }
	    }
	    
        return null;
	}
	
	@Override
	public PageTileSet getBasicIfExists(int page)
	{
	    return basicCache.get(page);
	}
	
	@Override
    public PageTileSet getLowQualityBasicIfExists(int page)
    {
	    // not support
        return null;
    }
	
	@Override
	public PageTileSet getBasicSyncAndDisposeTilesIf(int page)
	{
	    // Blocks the caller, polling every 10 ms, until the basic image appears or the page is no
	    // longer wanted; busy stops prepareTiles from aborting the whole-page render during the
	    // wait.
	    synchronized (basicLock)
	    {
            busy = true;
            
            disposeTiles();
            
            do 
            {
                if (!pdf.isOpened() || !viewController.isInnerOfBasicZoom() || !pdf.isNearPage(page))
                {
                    break;
                }
                
                // In current-page-only caching outside ebook mode no other page is ever rendered,
                // so waiting for one would never end.
                if (LibConfiguration.CACHING_CURRENT_BASIC_ONLY && !viewController.isEbookMode())
                {
                    if (pdf.getPage() != page)
                    {
                        busy = false;
                        return null;
                    }
                }
                
                PageTileSet rets = getBasicAsync(page, true);
                if (rets != null)
                {
                    busy = false;
                    return rets;
                }
                
                // Leaving the basic-zoom range or starting a zoom animation also ends the wait,
                // returning null.
                if (!viewController.isInnerOfBasicZoom() || zoomController.isActivated())
                {
                    break;
                }
                
                try
                {
                    Thread.sleep(10);
                }
                catch (Exception e)
                {
                    DebugLog.e(e);
                }
            }
            while (true);
            
            busy = false;
            
            return null;
		}
	}
	
	public boolean needPageSwapRender()
	{
	    synchronized (pageSwapRenderRequests)
	    {
	        return pageSwapRenderRequests.size() > 0;
	    }
	}
	
	@Override
	public void requestSwapRenderPage(int page, float zoom, boolean clearNativeManagedTile)
	{
	    // Requests for the same page and zoom are merged into one entry moved to the end. The
	    // merged flag is true when either request had it: false then true gives true, true then
	    // false gives true, false twice stays false.
	    synchronized (pageSwapRenderRequests)
	    {
	        RenderState renderState = null;
	        
	        for (int i = pageSwapRenderRequests.size() - 1; i > -1; i--)
	        {
	            RenderState state = pageSwapRenderRequests.get(i);
	            
	            if (state.page == page && state.zoom == zoom)
	            {
                    pageSwapRenderRequests.remove(state);
                    
	                renderState = state;
                    renderState.clearNativeManagedTile = renderState.clearNativeManagedTile != clearNativeManagedTile ? true : renderState.clearNativeManagedTile;
	            }
	        }
	        
	        if (renderState == null)
	        {
    	        renderState = new RenderState();
    	        renderState.page = page;
    	        renderState.zoom = zoom;
    	        renderState.clearNativeManagedTile = clearNativeManagedTile;
	        }
	        
	        pageSwapRenderRequests.addLast(renderState);
	    }
	    
        // Each request pushes the timer deadline 100 ms ahead; a timer thread is started only when
        // none is waiting, and it clears swapThread itself after notifying.
        swapRequestTime = System.currentTimeMillis() + 100;
	    
        if (swapThread == null)
        {
            swapThread = new Thread()
            {
                @Override
                public void run()
                {
                    while (System.currentTimeMillis() < swapRequestTime)
                    {
                        ThreadUtil.sleepQuietly(100);
                    }

                    synchronized (notifyLock)
                    {
                        try
                        {
                            notifyLock.notify();
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    swapThread = null;
                }
            };
            
            swapThread.start();
        }
	}
	
	@Override
	public boolean nowSwapRenderPage()
	{
	    // True while a swap timer is pending or a swap re-render is running.
	    return swapThread != null || lastSwapKey != null;
	}
	
    @Override
    public boolean nowSwapRenderPage(int page, float zoom, boolean clearNativeManagedTile)
    {
        // Keys look like "#3#1.5#true" for page 3, zoom 1.5 and a native clear, so equal keys mean
        // the same request.
        String swapKey = buildSwapKey(page, zoom, clearNativeManagedTile);
        return swapKey.equals(lastSwapKey);
    }

    private String buildSwapKey(int page, float zoom, boolean clearNativeManagedTile)
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("#").append(page).append("#").append(zoom).append("#").append(clearNativeManagedTile);
        
        return sb.toString();
	}
	
	private void runNextPageSwap()
	{
	    RenderState rs = null;
	    
	    // Takes the oldest request first; the queue lock is released before rendering.
	    synchronized (pageSwapRenderRequests)
	    {
	        if (pageSwapRenderRequests.size() > 0)
	        {
	            rs = pageSwapRenderRequests.removeFirst();
	        }
	    }
	    
	    if (rs != null)
	    {
	        refreshSwapPage(rs.page, rs.zoom, rs.clearNativeManagedTile);
	    }
	}
	
    // 현재 페이지의 swap
	private void refreshSwapPage(int page, float currentZoom, boolean clearNativeManagedTile)
	{
	    // Re-renders every tile bitmap of this page and zoom in all caches in place, then the
	    // basic image. Replaced bitmaps are queued for deferred recycling; a failed render removes
	    // the tile and marks its set incomplete.
	    try
	    {
			lastSwapKey = buildSwapKey(page, currentZoom, clearNativeManagedTile);
		    
	        // With clearNativeManagedTile the natively stored tiles for this zoom and page are
	        // removed first.
	        if (LibConfiguration.USE_NRDS)
	        {
	            if (clearNativeManagedTile)
	            {
	                pdf.nrdsRemoveTileRenderDataSL(currentZoom, page);
	            }
	        }
        
    	    ArrayList<PageTileSet> tiles = new ArrayList<PageTileSet>();
    	    tiles.add(pageTiles.getTiles());
    	    
            synchronized (otherPageTiles)
            {
                for (int i = 0; i < otherPageTiles.size(); i++)
                {
                    tiles.add(otherPageTiles.get(i).getTiles());
                }
            }
    
            for (int i = 0; i < tiles.size(); i++)
            {
                PageTileSet tileSet = tiles.get(i);
    
                if (tileSet != null && tileSet.pageNumber == page && tileSet.zoom == currentZoom)
                {
                    {
                        List<TileInfo> parts = tileSet.getCopyedRenderDataList();
                        
                        for (TileInfo pti : parts)
                        {
                            // The loop runs on a copy, so each part is checked against the live
                            // set, and the set's page and zoom are checked again, before
                            // re-rendering.
                            if (!tileSet.contains(pti))
                            {
                                continue;
                            }
                            
                            if (tileSet.pageNumber != page || tileSet.zoom != currentZoom)
                            {
                                continue;
                            }
                            
                            try
                            {
                                int width = pti.bitmap.getWidth();
                                int height = pti.bitmap.getHeight();
                                
                                Bitmap newBitmap = null;
                                // During higher-priority work no bitmap is rendered, so newBitmap
                                // stays null and the tile is removed below.
                                if (pdf.isNowHasHighPriorityWorkingThanRender()) {
                                    // 우선순위가 높은 작업 중에는 렌더링하지 않는다.
                                }
                                else {
                                    newBitmap = pdf.getRenderedBitmap(tileSet.pageNumber, pti.scale, 
                                            pti.left, 
                                            pti.top, 
                                            width, 
                                            height, PDF.RenderMode.TILE);
                                }
                                
                                if (newBitmap != null)
                                {
                                    if (pti.bitmap != null)
                                    {
                                        recycleBitmapLater(pti.bitmap);
                                    }
                                    
                                    pti.bitmap = newBitmap;
                                }
                                else
                                {
                                    if (tileSet.removePart(pti))
                                    {
                                        tileSet.fullRender = false;
                                    }
                                }
                            }
                            catch (OutOfMemoryError oome)
                            {
                                DebugLog.e(oome);
                                
                                if (tileSet.removePart(pti))
                                {
                                    tileSet.fullRender = false;
                                }
                                
                                System.gc();
                            }
               
                            viewController.requestRendering();
                        }
                    }
                }
            }
            
            try
            {
                // Only part 0 of the basic set is re-rendered, at its stored scale; a null result
                // clears the page and its partner from basicCache.
                PageTileSet basicTiles = basicCache.get(page);
                
                if (basicTiles != null)
                {
                    TileInfo pti = basicTiles.getPart(0);
                    
                    Bitmap newBitmap = null;
                    if (pdf.isNowHasHighPriorityWorkingThanRender()) {
                        // 우선순위가 높은 작업 중에는 렌더링하지 않는다.
                    }
                    else {
                        newBitmap = pdf.getRenderedBitmap(page, pti.scale, PDF.RenderMode.BASIC);
                    }
                    
                    if (newBitmap != null)
                    {
                        if (pti.bitmap != null)
                        {
                            recycleBitmapLater(pti.bitmap);
                        }
                        
                        pti.bitmap = newBitmap;
                    }
                    else
                    {
                        clearBasicPage(page);
                    }
                }
                
                viewController.requestRendering();
            }
            catch (OutOfMemoryError oome)
            {
                DebugLog.d(oome);
                clearBasicPage(page);
                System.gc();
            
                viewController.requestRendering();
            }
        }
	    catch (Throwable t)
	    {
	        DebugLog.e(t);
        }
	    finally
	    {
			// The key is cleared and a redraw requested on every exit, including after an
			// exception.
			lastSwapKey = null;
			
			viewController.requestRendering();
	    }
	}
	
	public boolean isProhibitPreRendering()
	{
		return this.prohibitPreRendering;
	}
	
	@Override
	public void setProhibitPreRendering(boolean prohibit)
	{
		this.prohibitPreRendering = prohibit;
	}
	
	@Override
	public float getReservedZoom()
	{
		return reservedZoom;
	}
	
	@Override
	public void setReservedZoom(float zoom)
	{
		this.reservedZoom = zoom;
	}
	
	@Override
	public void forceClearAllRenderData(boolean clearNativeTile)
	{
	    // A running render is aborted before the caches are emptied.
	    cancelGeneratingIf();

        // Basic Caching은 해제한다.
        clearBasic();
        // Tile Caching도 해제한다.
        clearTiles(clearNativeTile);
	}
	
	/**
	 * Picks one page for a basic image and renders it on the calling thread: the pending page if
	 * still near and missing, else the current page, else a neighbour as in needsBasicRender.
	 */
	public void prepareBasicPage()
	{
		int targetPage = 0;
		
		if (this.pendingBasicPage > 0)
		{
            if (pdf.isNearPage(this.pendingBasicPage) && !basicGenerated(this.pendingBasicPage))
            {
                targetPage = this.pendingBasicPage;
            }
            
			this.pendingBasicPage = 0;
		}
		
		if (targetPage == 0)
		{
			
			if (!basicGenerated(pdf.getPage()))
			{
				targetPage = pdf.getPage();
			}
			else if (LibConfiguration.CACHING_CURRENT_BASIC_ONLY && !viewController.isEbookMode())
			{
				// 현재 페이지만 캐싱한다.
			}
			else if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())
			{
				boolean nextFound = false;
				
				// Double-page viewing tries the next spread (page+2, or page+1 when page+2 is not
				// valid) before the previous one.
				if (pdf.isValidPage(pdf.getPage() + 2))
				{
					if (!basicGenerated(pdf.getPage() + 2))
					{
						targetPage = pdf.getPage() + 2;
						nextFound = true;
					}
				}
				else
				{
					if (pdf.isValidPage(pdf.getPage() + 1))
					{
						if (!basicGenerated(pdf.getPage() + 1))
						{
							targetPage = pdf.getPage() + 1;
							nextFound = true;
						}
					}
				}
				
				if (!nextFound)
				{
					if (pdf.isValidPage(pdf.getPage() - 2))
                    {
						if (!basicGenerated(pdf.getPage() - 2))
                        {
							targetPage = pdf.getPage() - 2;
                        }
                    }
					else
					{
						if (pdf.isValidPage(pdf.getPage() - 1))
						{
							if (!basicGenerated(pdf.getPage() - 1))
							{
								targetPage = pdf.getPage() - 1;
							}
						}
					}
				}
			}
			else
			{	
				// Single-page viewing renders the next page before the previous one.
				if (pdf.hasNextPage() && !basicGenerated(pdf.getPage() + 1))
				{
					targetPage = pdf.getPage() + 1;
				}
				else if (pdf.hasPrevPage() && !basicGenerated(pdf.getPage() - 1))
				{
					targetPage = pdf.getPage() - 1;
				}
			}
		}
				
		float zoom = viewController.getBasicZoom(targetPage);
		
		if (zoom > 0 && pdf.isNearPage(targetPage))
		{
			PageTileSet pageTile = renderBasicTile(targetPage, zoom);
			
            // The view and the page are checked again after the render, because the page can
            // change while it runs; a result for a page no longer near is dropped.
            if (pageTile != null && renderView.isValidForRender() && pdf.isNearPage(targetPage))
            {
            	pageTile.fullRender = true;
            	
            	putBasicPage(targetPage, pageTile);
            	
				// Even when this redraw is skipped, the prepare thread requests one after
				// prepareBasicPage returns.
				if (!LibConfiguration.USE_EBOOK_MODE)
				{
					viewController.requestRendering();
				}
			}
		}
	}
	
	/**
	 * Splits the pending request into a tile grid, keeping tiles not yet rendered that meet the
	 * visible rect; one becomes webRect to render now and the rest go to renderTiles for cache
	 * lookup.
	 */
	private void requestTilesFor(TileCache tileCache)
	{
	    boolean renderTilesVertical = LibConfiguration.USE_TILE_RENDERING_VERTICAL;
	    
	    PageTileSet requested = tileCache.getRequestedTiles();
	    PageTileSet available = tileCache.getTiles();

		try 
    	{
    	    if (renderTilesVertical)
    	    {
    	        tileCache.updateTiles();
    	        
                Rect reqRect = requested.calcurateReqTilesRect();
                Rect webRect = null;
    
                ArrayList<Rect> tileRects = new ArrayList<Rect>();
                int webCapacity = 0;
    
                // Columns start at reqRect.left, stepping by tile width; when reqRect.left is 0
                // and the displayed set's origin.x is positive, the first column is 0..origin.x of
                // the request. Example: origin 100, tile 256, width 700 gives 0-100, 100-356,
                // 356-612, 612-700.
                for (int x = 0, ix = 0; x < requested.pageWidth; ix++)
                {
                    int partW = 0;
                    int partL = 0;
    
                    if (reqRect.left != 0 || available.origin.x <= 0)
                    {
                        partL = reqRect.left + ix * requested.tileSize.x;
                        partW = partL + requested.tileSize.x <= requested.pageWidth ? requested.tileSize.x : requested.pageWidth - partL;
                    }
                    else
                    {
                        if (ix == 0)
                        {
                            partL = 0;
                            partW = requested.origin.x;
                        }
                        else
                        {
                            partL = requested.origin.x + (ix - 1) * requested.tileSize.x;
                            partW = partL + requested.tileSize.x <= requested.pageWidth ? requested.tileSize.x : requested.pageWidth - partL;
                        }
                    }
    
                    x = partL + partW;
                    
                    for (int y = 0, iy = 0; y < requested.pageHeight; iy++)
                    {
                        int partH = 0;
                        int partT = 0;
                        
                        if (reqRect.top != 0 || available.origin.y <= 0)
                        {
                            partT = reqRect.top + iy * requested.tileSize.y;
                            partH = partT + requested.tileSize.y <= requested.pageHeight ? requested.tileSize.y : requested.pageHeight - partT;
                        }
                        else
                        {
                            if (iy == 0)
                            {
                                partT = 0;
                                partH = requested.origin.y;
                            }
                            else
                            {
                                partT = requested.origin.y + (iy - 1) * requested.tileSize.y;
                                partH = partT + requested.tileSize.y <= requested.pageHeight ? requested.tileSize.y : requested.pageHeight - partT;
                            }
                        }
                        
                        y = partT + partH;
    
                        {
                            TileInfo alreadyRenderedTile = available.findTileData(partL, partT);
                            
                            if (alreadyRenderedTile == null)
                            {
                                // Rect.intersect shrinks rect to the overlap, so rectCapacity is
                                // the visible part of the tile while tileRect keeps the full tile.
                                Rect rect = new Rect(requested.visibleRect);
                                Rect tileRect = new Rect(partL, partT, partL + partW, partT + partH);
                                
                                if (rect.intersect(tileRect))
                                {
                                    int rectCapacity = rect.width() * rect.height();
                                    
                                    // Vertical mode picks the tile with the largest visible area
                                    // as webRect; a replaced or smaller candidate goes to
                                    // tileRects.
                                    if (rectCapacity > webCapacity)
                                    {
                                        webCapacity = rectCapacity;
                                        
                                        if (webRect != null)
                                        {
                                            tileRects.add(webRect);
                                        }
                                        
                                        webRect = tileRect;
                                    }
                                    else
                                    {
                                        tileRects.add(tileRect);
                                    }
                                }
                            }
                        }
                    }
                }
    
                // No visible unrendered tile means the request is done, so it is dropped and
                // hasTilesToRender turns false.
                if (!renderTiles(tileRects, requested, available, webRect, webCapacity))
                {
                    tileCache.clearRequestedTiles();
                }
    	    }
            else
            {
                tileCache.updateTiles();
                
                Rect reqRect = requested.calcurateReqTilesRect();
				Rect webRect = null;
				
				ArrayList<Rect> tileRects = new ArrayList<Rect>();
				int webCapacity = 0;
				
                // Same grid as the vertical branch but row by row, with the first visible
                // unrendered tile taken as webRect.
                for (int y = 0, iy = 0; y < requested.pageHeight; iy++)
                {
    				int partH = 0;
    				int partT = 0;
    				
    				if (reqRect.top != 0 || available.origin.y <= 0)
    				{
    					partT = reqRect.top + iy * requested.tileSize.y;
    					partH = partT + requested.tileSize.y <= requested.pageHeight ? requested.tileSize.y : requested.pageHeight - partT;
    				}
    				else
    				{
    					if (iy == 0)
    					{
    						partT = 0;
    						partH = requested.origin.y;
    					}
    					else
    					{
    						partT = requested.origin.y + (iy - 1) * requested.tileSize.y;
    						partH = partT + requested.tileSize.y <= requested.pageHeight ? requested.tileSize.y : requested.pageHeight - partT;
    					}
    				}
    
                    y = partT + partH;
    				
                    for (int x = 0, ix = 0; x < requested.pageWidth; ix++)
                    {
    					int partW = 0;
    					int partL = 0;
    					
    					if (reqRect.left != 0 || available.origin.x <= 0)
    					{
    						partL = reqRect.left + ix * requested.tileSize.x;
    						partW = partL + requested.tileSize.x <= requested.pageWidth ? requested.tileSize.x : requested.pageWidth - partL;
    					}
    					else
    					{
    						if (ix == 0)
    						{
    							partL = 0;
    							partW = requested.origin.x;
    						}
    						else
    						{
    							partL = requested.origin.x + (ix - 1) * requested.tileSize.x;
    							partW = partL + requested.tileSize.x <= requested.pageWidth ? requested.tileSize.x : requested.pageWidth - partL;
    						}
    					}
    
                        x = partL + partW;
    
    					{
    				        TileInfo alreadyRenderedTile = available.findTileData(partL, partT);
                            
    				        if (alreadyRenderedTile == null)
    				        {
            					Rect rect = new Rect(requested.visibleRect);
            					Rect tileRect = new Rect(partL, partT, partL + partW, partT + partH);
            					
            					if (rect.intersect(tileRect))
            					{
            						if (webRect == null)
            						{
            							webRect = tileRect;
            							webCapacity = webRect.width() * webRect.height();
            						}
            						else
            						{
            							tileRects.add(tileRect);
            						}
            					}
            				}
    					}
    				}
    			}
    
                if (!renderTiles(tileRects, requested, available, webRect, webCapacity))
				{
                    tileCache.clearRequestedTiles();
				}
			}
		}
		catch (Exception e)
		{
		    DebugLog.e(e);
		}
	}

	@Override
	public PageTileSet getTilesAsyncForCurrentPage(int nView, float zoom, Rect visibleRect, Point renderedTileSize, Point tileStartAdj)
	{
	    // The current page may abort a running render and adopt tiles from the other-page cache.
	    return prepareTiles(pageTiles, nView, zoom, visibleRect, renderedTileSize, tileStartAdj, true, true);
	}
	
	@Override
	public PageTileSet getTilesAsyncForOtherPage(int nView, float zoom, Rect visibleRect, Point renderedTileSize, Point tileStartAdj)
	{
	    // Other pages share one lazily created cache and never abort a running render or adopt
	    // tiles.
	    if (!LibConfiguration.OTHERPAGE_TILEWORK)
	    {
	        return null;
	    }
	    
	    TileCache otherPageTile;
	    
	    synchronized (otherPageTiles)
	    {
    	    if (CollectionUtil.isEmpty(otherPageTiles))
    	    {
    	        otherPageTile = new TileCache();
    	        otherPageTiles.add(otherPageTile);
    	    }
    	    else
    	    {
                otherPageTile = otherPageTiles.get(0);
    	    }
	    }

	    return prepareTiles(otherPageTile, nView, zoom, visibleRect, renderedTileSize, tileStartAdj, false, false);
	}
	
	/**
	 * Picks the next background slice: nothing when the view cannot render or NRDS can hold no
	 * more. Current-page tiles come first, then tiles at reservedZoom, then following pages.
	 */
	public TileInfo prepareNextRender()
	{
		TileInfo found = null;
		
        if (!renderView.isValidForRender())
        {
            return found;
        }
        else if (!pdf.isNrdsMoreCachePossible())
        {
            return found;
        }
		
		int pageIndex = pdf.getPage();
        
        do
        {
            // 현재 페이지 타일 확인
            if (LibConfiguration.PRERENDER_CURRENTPAGE_TILE && pdf.isValidPage(pageIndex))
            {
                found = findTileForPage(pageIndex);
                if (found != null)
                {
                    return found;
                }

				// Tiles at reservedZoom are searched with no count limit and no rendered-tile
				// list, so pages of any size qualify.
				if (reservedZoom > viewController.getBasicZoom(pageIndex)) 
				{
					if (LibConfiguration.USE_NRDS
							&& LibConfiguration.NATIVE_FILE_CACHING_FOR_TILE_EXTRA
							&& renderView.isValidForRender()
							&& !prohibitPreRendering
							&& !(reservedZoom <= viewController.getBasicZoom(pageIndex)))
					{
                		found = findUnrenderedTile(pageIndex, reservedZoom, Integer.MAX_VALUE, null);
					}
					
					// The do-while(false) lets this break skip the following-page scan.
					if (found != null)
						break;
				}
            }
            
            // 다음 페이지 타일 확인
            for (int i = pageIndex + 1; i <= pageIndex - 1 + LibConfiguration.TILE_DATA_CACHING_MAX_PAGE_COUNT; i++)
            {
                // Scans page+1 up to page-1+TILE_DATA_CACHING_MAX_PAGE_COUNT, e.g. pages 11 and 12
                // for page 10 when the count is 3.
                if (!LibConfiguration.PRERENDER_NEXTPAGE_TILE)
                {
                    break;
                }

                if (pdf.isValidPage(i))
                {
                    found = findTileForPage(i);
                    if (found != null)
                    {
                        break;
                    }
                }
            }
        }
        while (false);
        
        return found;
	}

    /**
     * Renders a slice chosen by prepareNextRender into the native store; protected so a subclass
     * can replace it.
     */
    protected void renderTile(TileInfo found)
    {
        renderSliceNative(found.pageIndex, found.scale, found.left, found.top, found.width, found.height);
    }
    
    public void clearBasicCacheExceptCurrent()
    {
        // The current set is taken out first so its bitmaps are not freed; a partner key sharing
        // the same object is skipped by the identity test.
        PageTileSet current = basicCache.remove(pdf.getPage());
        
        Iterator<PageTileSet> itr = basicCache.values().iterator();
        
        while (itr.hasNext())
        {
            PageTileSet set = itr.next();
            if (set != current)
            {
                set.clearParts();
            }
        }

        basicCache.clear();
        
        putBasicPage(pdf.getPage(), current);
    }

	/**
	 * A running render is aborted only when it is a whole-page render; tile renders go on.
	 */
	@Override
	public void clearBasic()
	{
	    if (InfoLog.INFOLOG)
	    {
	        InfoLog.infoRender("CLEAR BASIC : " + DebugLog.getStackTraceString());
	    }
	        
        boolean nowRenderingRequested = false;
        
        synchronized (renderLock)
        {
            if (currentRender != null)
            {
                nowRenderingRequested = currentRender.renderType == PageTileSet.RENDER_TYPE_ENTIRE_OF_PAGE; // 현재 베이직 이미지의 페이지 렌더 작업인 경우
            }
        }
        
        if (nowRenderingRequested)
        {
            cancelGeneratingIf();
        }
        
    	// Frees each set's bitmaps before emptying the map; a set shared by two keys has
    	// clearParts called once per key.
    	if (CollectionUtil.isAssigned(basicCache))
    	{
    	    synchronized (basicCache)
    	    {
                Collection<PageTileSet> values = basicCache.values();
                
        		for (Iterator<PageTileSet> ei = values.iterator(); ei.hasNext();) 
        		{
        			PageTileSet tile = ei.next();		    	    			
        		    tile.clearParts();
        		}
    	    }
    	}
        
        basicCache.clear();
	}
	
	public void clearTiles(boolean clearNativeTiles)
	{
	    // Native tiles are cleared only for the document's current zoom and only while it is open.
	    disposeTiles();
	    
	    if (LibConfiguration.USE_NRDS)
	    {
	        if (clearNativeTiles && pdf.isOpened())
	        {
	            pdf.nrdsClearTileRenderDataSL(pdf.getZoom());
	        }
	    }
	}
	
	//----------------------------------------------------------------------
	// Recycle
	//----------------------------------------------------------------------

	private void recycleBitmapLater(Bitmap bitmap)
	{
	    // Queues a bitmap and starts a 100 ms timer thread, moved ahead by later calls, that wakes
	    // RecycleThread, so a burst of replacements is recycled in one pass.
	    synchronized (recycledBitmaps)
	    {
	        recycledBitmaps.add(bitmap);
	    }
	    
        bitmapRecycleTime = System.currentTimeMillis() + 100;
        
        if (bitmapRecycleThread == null)
        {
            bitmapRecycleThread = new Thread()
            {
                @Override
                public void run()
                {
                    while (System.currentTimeMillis() < bitmapRecycleTime)
                    {
                        ThreadUtil.sleepQuietly(100);
                    }
                    
                    synchronized (recycleLock)
                    {
                        try
                        {
                            recycleLock.notify();
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    bitmapRecycleThread = null;
                }
            };
            
            bitmapRecycleThread.start();
        }
	}
	
	//----------------------------------------------------------------------
	// Zoom
	//----------------------------------------------------------------------
	
    @Override
    public void onZoomActivated(ZoomAnimationState state)
    {
        // At zoom start outside the basic-zoom range, basic images of other pages are freed when
        // DONT_MEMORY_CACHE_BAGIC_IN_ZOOM is set.
        if (LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM && !viewController.isInnerOfBasicZoom())
        {
            clearBasicCacheExceptCurrent();
        }

        // inner zoom 구간에서는 requested tile request를 갖지 않는다.
        if (zoomController.isActivated() && !viewController.isInnerOfBasicZoom())
        {
            // Pending tile requests are dropped so no tiles are rendered for a zoom that is
            // changing.
            disposeTilesRequest();
            
            // 타일관련 렌더작업 진행 중이라면 다음의 코드에 의해 interrupt될 수 있다.
            cancelGeneratingIf();
        }
    }

	@Override
	public void onZoomEnd(ZoomAnimationState state)
	{
		// Tiles are kept when the zoom ends at the document's zoom or above basic zoom; e.g. with
		// basic 1.0 and document zoom 2.0, ending at 0.8 clears tiles and ending at 1.5 keeps
		// them.
		if (pdf.getZoom() == state.endZoom)
		{
			return;
		}
		
		if (viewController.getBasicZoom() < state.endZoom)
		{
			return;
		}
		
		clearTiles(false);
	}
	
	@Override
	public void onBeforeZoomEnd(ZoomAnimationState state)
	{
	}
	
	//----------------------------------------------------------------------
	// Open / Close
	//----------------------------------------------------------------------
	
	@Override
	public void onClose(PageState state)
	{
        // Frees all render data, then waits up to 5 seconds for the prepare thread to reach its
        // wait or start a new pass, aborting native renders every 100 ms, and likewise for the
        // recycle thread without aborting.
        InfoLog.infoClose(pdf.getUnsafeUidForOpenTime(), "RenderDataManagerDefault - onClose START");

        clearBasic();
        clearTiles(true);
        disposeTilesRequest();
        
        long lastTime;
        long start;
        
        lastTime = lastPrepareTime;
        start = System.currentTimeMillis();
        
        while (true)
        {
            if (prepareFinished)
            {
                break;
            }

            if (lastTime != lastPrepareTime)
            {
                break;
            }

            if (System.currentTimeMillis() - start >= 1000 * 5)
            {
                break;
            }

            try
            {
                cancelGeneratingIf();
                Thread.sleep(100);
            }
            catch (Exception e)
            {
                DebugLog.e(e);
            }
        }

        lastTime = lastRecycleTime;
        start = System.currentTimeMillis();
        
        while (true)
        {
            if (recycleFinished)
            {
                break;
            }

            if (lastTime != lastRecycleTime)
            {
                break;
            }

            if (System.currentTimeMillis() - start >= 1000 * 5)
            {
                break;
            }

            try
            {
                Thread.sleep(100);
            }
            catch (Exception e)
            {
                DebugLog.e(e);
            }
        }
        
        InfoLog.infoClose(pdf.getUnsafeUidForOpenTime(), "RenderDataManagerDefault - onClose END");
	}
	
	@Override
	public void onOpen(PageState state)
	{
		// A newly opened document starts with no basic images and no queued swaps.
		clearBasic();
		
		synchronized (pageSwapRenderRequests)
		{
		    pageSwapRenderRequests.clear();
		}
	}
	
	@Override
	public void onPDFReady(PageState state)
	{
	}
	
	@Override
	public void onStatusChanged(PageState state)
	{
		// On a page event keeps the basic images of the new page and its immediate neighbours and
		// frees the rest; single-page viewing on page 5 keeps 4, 5 and 6, and double-page viewing
		// keeps 3, 5 and 7.
		if (state.pageEvented)
		{
		    if (!pdf.isValidPage(state.page))
		    {
		        return;
		    }
		    
			int center = state.page;
			
			PageTileSet basic = basicCache.remove(center);
			
			int centerPlus = center + (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 2 : 1);
			int centerMinus = center - (!pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? 1 : 2);
			
			PageTileSet basicPlus = basicCache.remove(centerPlus);
			PageTileSet basicMinus = basicCache.remove(centerMinus);
			
			// for multi page mode
			if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())
			{
                // Partner keys that share a kept object are removed as well, so clearBasic below
                // does not free bitmaps that are about to be stored again.
                if (CollectionUtil.isAssigned(basicCache))
                {
                    ArrayList<Integer> pages = new ArrayList<Integer>();
                    for (Integer key : basicCache.keySet())
                    {
                        PageTileSet ps = basicCache.get(key);
                        
                        if (ps == basic || ps == basicPlus || ps == basicMinus)
                        {
                            pages.add(key);
                        }
                    }
                    
                    for (Integer key : pages)
                    {
                        basicCache.remove(key);
                    }
                }
			}
			
			clearBasic();
			
            // When basic images are not kept in memory outside the basic-zoom range, the kept sets
            // are freed too.
            if (LibConfiguration.DONT_MEMORY_CACHE_BAGIC_IN_ZOOM && !viewController.isInnerOfBasicZoom())
            {
		        if (basic != null)
		        {
		            basic.clearParts();
		        }
		        
                if (basicPlus != null && pdf.hasNextPage())
                {
                    basicPlus.clearParts();
                }

                if (basicMinus != null && pdf.hasPrevPage())
                {
                    basicMinus.clearParts();
                }
		    }
		    else
		    {
				// Re-storing through putBasicPage registers double-page partners again.
				if (basic != null)
				{
						putBasicPage(center, basic);
				}
				
    			if (basicPlus != null && pdf.hasNextPage())
    			{
    					putBasicPage(centerPlus, basicPlus);
    			}
    
    			if (basicMinus != null && pdf.hasPrevPage())
    			{
    					putBasicPage(centerMinus, basicMinus);
    			}
		    }
			
			// Wakes the prepare thread to render basic images for the new neighbours.
			synchronized (notifyLock)
			{
                try
                {
                	notifyLock.notify();
                }
                catch (Exception e)
                {
                    DebugLog.e(e);
                }
			}
		}
	}
	
	@Override
	public void onStatusChanging(PageState state)
	{
	}
}
