/*
 * Declares the page rendering service. It offers whole-page basic tile sets fetched synchronously,
 * asynchronously or only if present, and zoomed tiles for a zone of the current or another page.
 * It also covers a reserved zoom value, swap rendering of a page at a zoom level, and calls that
 * bracket service start and disposal. Threading and caching are left to each implementation.
 */
package app.pdf.interaction;

import android.graphics.Point;
import android.graphics.Rect;

public interface RenderService {
	public PageTileSet getBasicIfExists(int page);
	public PageTileSet getLowQualityBasicIfExists(int page);
	public PageTileSet getBasicSyncAndDisposeTilesIf(int page);
	public PageTileSet getBasicAsyncAndDisposeTilesIf(int page);
	public PageTileSet getBasicAsync(int page, boolean cancel);
	public PageTileSet lookupTilesIfExists(int page);
	public PageTileSet getTilesAsyncForCurrentPage(int page, float zoom, Rect zone, Point renderedTileSize, Point tileStartAdj);
	public PageTileSet getTilesAsyncForOtherPage(int page, float zoom, Rect zone, Point renderedTileSize, Point tileStartAdj);
	public void clearBasic();
	public boolean isRenderWorkProcessing();
	public float getReservedZoom();
	public void setReservedZoom(float zoom);
	public boolean nowSwapRenderPage();
	public boolean nowSwapRenderPage(int page, float zoomLevel, boolean selectedOnly);
	public void requestSwapRenderPage(int page, float zoomLevel, boolean selectedOnly);
	public void setProhibitPreRendering(boolean prohibit);
	public void forceClearAllRenderData(boolean clearNativeTile);
	public void serviceInitStart();
	public void serviceDisposeEnd();
}
