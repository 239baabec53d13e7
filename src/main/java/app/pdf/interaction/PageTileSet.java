/*
 * Holds the rendered bitmap tiles of one page at one zoom, on a grid anchored at origin with cells
 * of tileSize, clipped to pageWidth and pageHeight. calcurateReqTilesRect widens the visible rect
 * outward to whole tiles, and accept tests whether a request fits inside that rect.
 * calcurateWorkedTilesRect bounds the tiles already held. The set owns its bitmaps, so the remove
 * and clear methods recycle them.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;

public class PageTileSet {
    public static final int RENDER_TYPE_ENTIRE_OF_PAGE = 1;
    public static final int RENDER_TYPE_PART_OF_PAGE = 2;
    public boolean fullRender;
    public int pageNumber;
    public float zoom;
    public int renderType;
    public Point origin;
    public Point tileSize;
    public int pageWidth;
    public int pageHeight;
    public Rect visibleRect;
    public Rect requestedRect;
    public List<TileInfo> parts = new ArrayList<>();

    public boolean accept(Rect requestArea) {
        return calcurateReqTilesRect().contains(requestArea);
    }

    public void addPart(TileInfo renderData) {
        parts.add(renderData);
    }

    @Deprecated
    public int calcurateReqTilesCount() {
        Rect calcurateReqTilesRect = calcurateReqTilesRect();
        // Ceiling division, e.g. a width of 600 with 256-pixel tiles gives 2 tiles plus a
        // remainder of 88, so 3 across.
        int tilesCountByWidth = calcurateReqTilesRect.width() / tileSize.x;
        int tilesCountByWidthRemainder = calcurateReqTilesRect.width() % tileSize.x;
        if (tilesCountByWidthRemainder > 0)
            tilesCountByWidth++;

        int tilesCountByHeight = calcurateReqTilesRect.height() / tileSize.y;
        int tilesCountByHeightRemainder = calcurateReqTilesRect.height() % tileSize.y;
        if (tilesCountByHeightRemainder > 0)
            tilesCountByHeight++;

        return tilesCountByWidth * tilesCountByHeight;
    }

    // Tiles to be rendered.
    public Rect calcurateReqTilesRect() {
        Rect reqTilesRect = new Rect();
        Rect visibleRect = this.visibleRect;

        // For example, with origin 0, tile 256 and visible left 300, left snaps to 256; a visible
        // rect starting before origin gets 0, not origin.
        int toRight = visibleRect.left - this.origin.x;
        if (toRight < 0) {
            reqTilesRect.left = 0;
        } else {
            reqTilesRect.left = this.origin.x + (toRight / this.tileSize.x) * this.tileSize.x;
        }

        // Right snaps down to a grid line, then moves out one tile if visible content lies beyond
        // it. Visible right 700 gives 512, then 768, then the pageWidth if that is smaller.
        reqTilesRect.right = this.origin.x + ((visibleRect.right - this.origin.x) / this.tileSize.x) * this.tileSize.x;
        if (visibleRect.right > reqTilesRect.right)
            reqTilesRect.right += (this.tileSize.x);
        if (reqTilesRect.right > pageWidth)
            reqTilesRect.right = pageWidth;

        int toTop = visibleRect.top - this.origin.y;
        if (toTop < 0) {
            reqTilesRect.top = 0;
        } else {
            reqTilesRect.top = this.origin.y + (toTop / this.tileSize.y) * this.tileSize.y;
        }

        reqTilesRect.bottom = this.origin.y + ((visibleRect.bottom - this.origin.y) / this.tileSize.y) * this.tileSize.y;
        if (visibleRect.bottom > reqTilesRect.bottom)
            reqTilesRect.bottom += (this.tileSize.y);
        if (reqTilesRect.bottom > pageHeight)
            reqTilesRect.bottom = pageHeight;

        return reqTilesRect;
    }

    public Rect calcurateWorkedTilesRect() {
        if (this.parts.size() < 1)
            return new Rect(0, 0, 0, 0);

        // Starts as an inverted rect so the first tile sets every edge; each part needs a bitmap,
        // since its size gives the extent.
        Rect workedTilesRect = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (int i = 0 ; i < this.parts.size() ; i++) {
            TileInfo part = this.parts.get(i);
            if (part.left < workedTilesRect.left)
                workedTilesRect.left = part.left;
            if (part.left + part.bitmap.getWidth() > workedTilesRect.right)
                workedTilesRect.right = part.left + part.bitmap.getWidth();
            if (part.top < workedTilesRect.top)
                workedTilesRect.top = part.top;
            if (part.top + part.bitmap.getHeight() > workedTilesRect.bottom)
                workedTilesRect.bottom = part.top + part.bitmap.getHeight();
        }
        return workedTilesRect;
    }

    public void clearParts() {

        if (CollectionUtil.isAssigned(this.parts)) {
            for (TileInfo part : this.parts) {
                Bitmap bitmap = part.bitmap;
                if (bitmap != null) {
                    // Recycling under the bitmap's lock keeps it from interleaving with other code
                    // locked on the same bitmap.
                    synchronized (bitmap) {
                        bitmap.recycle();
                    }
                }
            }
            this.parts.clear();
        }
    }

    public boolean contains(TileInfo renderPart) {
        return parts.contains(renderPart);
    }

    /**
     * Matches the exact top-left corner, returning the first match or null.
     */
    public TileInfo findTileData(int left, int top) {
        for (int i = 0; i < parts.size(); i++) {
            TileInfo part = parts.get(i);
            if (part.left == left && part.top == top)
                return part;
        }
        return null;
    }

    /**
     * A shallow copy, so callers can iterate while parts changes; the tile objects themselves are
     * shared.
     */
    public List<TileInfo> getCopyedRenderDataList() {
        List<TileInfo> dataList = new ArrayList<TileInfo>(this.parts.size());
        dataList.addAll(this.parts);
        return dataList;
    }

    public TileInfo getPart(int partIdx) {
        return this.parts.get(partIdx);
    }

    public Bitmap getPartBitmap(int partIdx) {
        TileInfo part = getPart(partIdx);
        return part == null ? null : part.bitmap;
    }

    public int getPartCount() {
        return this.parts.size();
    }

    /**
     * Throws if the index is out of range; the removed tile's bitmap is recycled.
     */
    public void removePart(int partIdx) {
        TileInfo part = this.parts.remove(partIdx);
        Bitmap bitmap = part.bitmap;
        if (bitmap != null) {
            synchronized (bitmap) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The bitmap is recycled before the list is checked, whether or not the part was in the set.
     */
    public boolean removePart(TileInfo part) {
        Bitmap bitmap = part.bitmap;
        if (bitmap != null) {
            synchronized (bitmap) {
                bitmap.recycle();
            }
        }

        return this.parts.remove(part);
    }

}
