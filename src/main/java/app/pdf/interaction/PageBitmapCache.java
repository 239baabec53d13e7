/*
 * Caches rendered annotation bitmaps keyed by annotation refNo and renders missing or low-zoom
 * ones on background threads. asyncGetManagedBitmap returns whatever is cached at that moment and
 * may start one render thread per refNo, tracked in pendingPages. A finished render replaces the
 * entry, and the bitmap it replaces is recycled about 3 seconds later. onPageChanged evicts stale
 * entries that are off the visible pages, dispose recycles everything, and later lookups throw an
 * Error. entries and pendingPages are each guarded by synchronizing on the collection itself.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.Set;
import java.util.TreeSet;

import annotation.Annotation2;

import udk.android.reader.pdf.PDF;
import udk.android.util.ThreadUtil;

public class PageBitmapCache {

    public PDF pdf;
    /**
     * Set by dispose. Render threads check it both before and inside the entries lock, so a result
     * that arrives late is recycled instead of stored.
     */
    public boolean disposed;
    public SparseArray<Entry> entries;
    /**
     * Holds the refNos whose render thread has started but not yet stored its result, so repeated
     * requests do not start a second thread.
     */
    public Set<Integer> pendingPages;

    public PageBitmapCache(PDF pdf) {
        this.pdf = pdf;
        this.entries = new SparseArray<Entry>();
        this.pendingPages = new TreeSet<Integer>();
    }

    /**
     * Never waits for rendering. The first request for a refNo returns null, and a new or sharper
     * bitmap is seen only by a later call after the thread has stored it.
     */
    public Bitmap asyncGetManagedBitmap(final Annotation2 annotation, final float zoom) {
        if (disposed)
            throw new Error("Disposed Service");

        final int refNo = annotation.getRefNo();

        Entry entry;
        Bitmap b;
        boolean doRendering;

        b = null;
        doRendering = false;
        synchronized (this.entries) {
            if ((entry = this.entries.get(refNo)) != null) {
                b = entry.bitmap;
                entry.timestamp = System.currentTimeMillis();

                // A re-render happens when the cached bitmap is null or was made at a lower zoom.
                // For example, an entry cached at 1.5 and asked for at 2.0 is rendered again,
                // while a request at 1.0 reuses it.
                if (entry.zoom < zoom || b == null)
                    doRendering = true;
            } else {
                doRendering = true;
            }
        }

        if (doRendering) {
            synchronized (this.pendingPages) {
                // Only the request that finds the refNo absent starts a thread; concurrent
                // requests for the same annotation return the current bitmap only.
                if (!this.pendingPages.contains(refNo)) {
                    this.pendingPages.add(refNo);
                    try {
                        new Thread() {
                            public void run() {
                                Bitmap b;
                                Entry entry;

                                synchronized (pendingPages) {
                                    // The caller has already added this refNo, so this add leaves
                                    // the set unchanged.
                                    pendingPages.add(refNo);
                                }

                                // With no PDF or no multi-thread renderer, an entry with a null
                                // bitmap is stored, and the next request treats it as needing a
                                // render.
                                if (pdf != null && pdf.getPDFBitmapMultiThreadRenderer() != null) {
                                    b = pdf.getPDFBitmapMultiThreadRenderer().renderAnnot(annotation, zoom);
                                } else
                                    b = null;

                                if (disposed) {
                                    if (b != null && !b.isRecycled())
                                        b.recycle();

                                } else {
                                    entry = new Entry();
                                    entry.bitmap = b;
                                    entry.page = annotation.getPage();
                                    entry.zoom = zoom;
                                    entry.timestamp = System.currentTimeMillis();

                                    synchronized (entries) {
                                        // disposed is checked again under the entries lock because
                                        // dispose may have run during rendering. In that case the
                                        // new bitmap is recycled and never stored.
                                        if (disposed) {
                                            if (b != null && !b.isRecycled())
                                                b.recycle();
                                            return;
                                        }
                                        final Entry old = entries.get(refNo);
                                        // the replaced bitmap may still be drawn, so it is recycled after a delay
                                        if (old != null)
                                            new Thread() {
                                                public void run() {
                                                    long ts = System.currentTimeMillis();
                                                    // Waits 3000 ms in 300 ms sleeps before recycling
                                                    // the replaced bitmap.
                                                    while (System.currentTimeMillis() - ts < 3000L)
                                                        ThreadUtil.sleepQuietly(300L);

                                                    Bitmap oldBitmap = old.bitmap;
                                                    if (oldBitmap != null) {
                                                        oldBitmap.recycle();
                                                        old.bitmap = null;
                                                    }
                                                }
                                            }.start();

                                        entries.put(refNo, entry);
                                    }

                                    synchronized (pendingPages) {
                                        pendingPages.remove(refNo);
                                    }
                                }
                            }
                        }.start();

                    } catch (Throwable t) {}
                }
            }
        }

        // b is the bitmap found before any render was scheduled, not the result of the thread.
        return b;
    }

    public void dispose() {
        disposed = true;
        evictEntries(true);
    }

    public void onPageChanged() {
        evictEntries(false);
    }

    /**
     * With evictAll every entry is removed and recycled. Otherwise only entries that are off the
     * visible pages and not touched for more than 3 seconds are removed.
     */
    private void evictEntries(boolean evictAll) {
        synchronized (this.entries) {
            int cp = pdf.getPage();
            boolean expire;
            // Iterates from the end so that removing the current key does not shift the positions
            // still to be visited.
            for (int i = this.entries.size() - 1; i > -1; i--) {
                final int key = this.entries.keyAt(i);
                final Entry entry = this.entries.get(key);

                expire = evictAll;
                if (!evictAll) {
                    // entries of the visible page(s) are kept, others expire after 3 seconds
                    boolean visible = entry.page == cp || (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && entry.page == pdf.getOtherPageInDoublePageView(cp));
                    // For example, an entry on page 5 while page 7 is shown expires if it was last
                    // used 4 seconds ago and is kept if used 2 seconds ago.
                    expire = !visible && System.currentTimeMillis() - entry.timestamp > 3000L;
                }

                if (expire) {
                    this.entries.remove(key);
                    Bitmap bitmap = entry.bitmap;
                    if (bitmap != null) {
                        bitmap.recycle();
                        entry.bitmap = null;
                    }
                }
            }
        }
    }

    /**
     * page is the annotation's page, used for visibility checks. zoom is the zoom it was rendered
     * at. timestamp is the last lookup or store time in milliseconds.
     */
    public static class Entry {
        public Bitmap bitmap;
        public int page;
        public float zoom;
        public long timestamp;
    }
}
