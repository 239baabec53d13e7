/*
 * Holds the currently built tiles of a page area and the most recent request; its methods change
 * both only under one lock object. Callers store a request with setRequestedTiles, then
 * updateTiles brings the current set in line. It starts an empty set when page, zoom, tile size or
 * origin differ, and otherwise keeps only the tiles that still overlap the requested area.
 */
package app.pdf.interaction;

import android.graphics.Rect;

public class TileCache {

    public PageTileSet requestedTiles; // tile cache update 요청이 들어온 tile
    public PageTileSet tiles; // 현재 생성된 tile

    public Object lock = new Object();



    public void updateTiles() {

       synchronized (lock) {


            // Without a request there is nothing to compare against, so the current tiles stay as
            // they are.
            if (this.requestedTiles == null) return;

            // A zoom change from 1.0 to 1.5, for example, discards every part; the new set copies
            // the request's geometry but starts with no parts.
            if (this.tiles == null ||

                    this.tiles.pageNumber != this.requestedTiles.pageNumber ||
                    this.tiles.zoom != this.requestedTiles.zoom ||
                    !this.tiles.tileSize.equals(this.requestedTiles.tileSize) ||
                    !this.tiles.origin.equals(this.requestedTiles.origin)) {

                this.clearTiles();
                this.tiles = new PageTileSet();
                this.tiles.renderType = PageTileSet.RENDER_TYPE_PART_OF_PAGE;
                this.tiles.pageNumber = this.requestedTiles.pageNumber;

                this.tiles.zoom = this.requestedTiles.zoom;
                this.tiles.tileSize = this.requestedTiles.tileSize;
                this.tiles.origin = this.requestedTiles.origin;
                this.tiles.pageWidth = this.requestedTiles.pageWidth;
                this.tiles.pageHeight = this.requestedTiles.pageHeight;
            }

            // drop tiles that no longer intersect the requested area
            Rect requestRect = this.requestedTiles.calcurateReqTilesRect();
            // ti-- after removePart keeps the index on the element that shifted into the removed
            // slot. Tile bounds come from the bitmap size at its left and top.
            for (int ti = 0; ti < this.tiles.getPartCount(); ++ti) {

                TileInfo tile = tiles.getPart(ti);
                Rect tileRect = new Rect(tile.left, tile.top, tile.left + tile.bitmap.getWidth(), tile.top + tile.bitmap.getHeight());
                if (!Rect.intersects(requestRect, tileRect)) {
                    this.tiles.removePart(ti--);
                }
            }
        }
    }








    public void setTiles(PageTileSet tiles) {
        synchronized (lock) {
            this.tiles = tiles;
        }

    }

    public void clearTiles() {

        synchronized (lock) {
            if (this.tiles != null) {
                this.tiles.clearParts();
                this.tiles = null;
            }
        }

    }


    public void setRequestedTiles(PageTileSet tiles) {
        synchronized (lock) {
            this.requestedTiles = tiles;
        }
    }

    public void clearRequestedTiles() {
        synchronized (lock) {
            if (this.requestedTiles != null) {
                this.requestedTiles = null;
            }
        }

    }





    public PageTileSet getTiles() {
        return tiles;
    }

    public PageTileSet getRequestedTiles() {
        return requestedTiles;
    }
}
