/*
 * Pages through a set of images for a reader. In DIRECTORY mode it lists image files from a folder
 * and separates thumbnail files from page files. In FILE mode it decodes one image and can split
 * it into two halves. The current position is tracked as a page index plus a half index, under
 * three display modes and two reading directions. Pages are decoded by background AsyncTasks for a
 * window of indexes kept in REQUEST_BACKGROUND_LIST, and stored in an LruCache keyed by page
 * index. Each finished page is reported through LoadFinishListener, and getBitmapFromMemCache then
 * returns a single page, or two cached neighbours joined into one spread in JOIN_PAGE mode.
 */
package app.audio.content

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.AsyncTask
import android.util.DisplayMetrics
import android.util.LruCache

import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.util.FileUtil

import app.util2.CommonUtil

import java.io.ByteArrayInputStream
import java.io.File

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The index argument is 1-based and is stored 0-based in currentIndex. mImageLoadListener is
 * called from loadBitmap on the caller's thread and from BitmapLoadTask on a pool thread.
 */
class ImagePager(
    directoryPath: String, filePath: String,
    mode: SupportMode, displayMode: DisplayMode, index: Int,
    listener: ContentSource, internal var mImageLoadListener: LoadFinishListener
) {

    /**
     * Page files in sorted order. A page's position in this list is its page index, and that index
     * is also its key in mMemoryCache.
     */
    var mSortFileList: MutableList<File>? = ArrayList()
    /**
     * Files whose path contains ".thum" after its first character. If there are none, this list is
     * filled with a copy of the page files.
     */
    var mSortThumbFileList: MutableList<File> = ArrayList()

    var supportMode = SupportMode.CPUB
    var displayMode = DisplayMode.TWO_PAGE
    /**
     * With RIGHT_TO_LEFT, setIncreaseIndex moves toward higher indexes. With LEFT_TO_RIGHT, the
     * two navigation methods swap directions. It can only be changed through SetOption.
     */
    var orientMode = OrientMode.RIGHT_TO_LEFT
        private set
    var rootPath = ""
    var filePath = ""

    /**
     * 0-based page index. After each navigation call it is at least 0, and when total > 0 it stays
     * below total.
     */
    var currentIndex = 0
    /**
     * Used only in ONE_PAGE mode, where it is always 0 or 1. 0 selects bitmapDataLeft and 1
     * selects bitmapDataRight.
     */
    var currentSubIndex = 0
        private set
    /**
     * Number of page files, not counting thumbnails, or 1 in FILE mode. It bounds navigation and
     * the window of background loads.
     */
    var total = 0
        private set

    /**
     * How far before the end of the load window the current index must reach before the window is
     * rebuilt. Example: with window "5".."13" (9 entries), position 9-2=7 holds "12", so reaching
     * page 12 starts a new window at 12.
     */
    val REQUEST_PREV_ITEM_SIZE = 2
    /**
     * Page indexes stored as decimal strings for the current load window. Background tasks read
     * and change it only while synchronized on this pager. A decoded page is cached only if its
     * index is still listed here.
     */
    val REQUEST_BACKGROUND_LIST = ArrayList<String>()
    internal lateinit var mBitmapOptions: BitmapFactory.Options
    private var mBitmapData: Bitmap? = null
    private var bitmapDataLeft: Bitmap? = null
    private var bitmapDataRight: Bitmap? = null
    /**
     * The screen size here is the target that the background decode uses to pick a sample size.
     */
    val dm: DisplayMetrics = BravoApp.res.getDisplayMetrics()

    /**
     * Maximum heap size in kilobytes. Example: a 256 MB heap gives 262144.
     */
    internal val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    /**
     * Half the heap in kilobytes. This matches the units of sizeOf below, so the example heap
     * gives a 131072 KB cache.
     */
    internal val mCacheSize = maxMemory / 2
    private var mMemoryCache: LruCache<Int, Bitmap>? = null

    /**
     * When true, getBitmapFromMemCache returns single pages even in JOIN_PAGE mode.
     */
    var mIsScrollMode: Boolean
    /**
     * Sets how pages are paired in JOIN_PAGE mode. When true, spreads start at even indexes (0-1,
     * 2-3). When false, page 0 stands alone and spreads start at odd indexes (1-2, 3-4).
     */
    var mDualPageCorrection: Boolean
    private var mListener: ContentSource? = null
    /**
     * Set by loadBitmap(invert, cacheClean). It makes combineImages draw the second page on the
     * left and the first page on the right.
     */
    private var setImageInverse = false

    /**
     * The constructor loads content only for FILE and DIRECTORY.
     */
    enum class SupportMode {
        CPUB, ZIP, FILE, DIRECTORY
    }

    enum class OrientMode {
        RIGHT_TO_LEFT, LEFT_TO_RIGHT
    }

    /**
     * ONE_PAGE shows one half of a page at a time, TWO_PAGE shows a whole page, and JOIN_PAGE
     * shows two pages side by side.
     */
    enum class DisplayMode {
        ONE_PAGE, TWO_PAGE, JOIN_PAGE
    }

    /**
     * mDualPageCorrection is set to false here, so the JOIN_PAGE alignment below always takes its
     * step-back-from-even branch.
     */
    init {
        mIsScrollMode = false
        mDualPageCorrection = false

        mBitmapOptions = BitmapFactory.Options()
        mBitmapOptions!!.inDither = true
        mBitmapOptions!!.inPreferredConfig = Bitmap.Config.ARGB_8888

        // The capacity is in kilobytes because sizeOf reports kilobytes, not entry counts.
        mMemoryCache = object : LruCache<Int, Bitmap>(mCacheSize) {
            override fun entryRemoved(
                evicted: Boolean,
                key: Int,
                oldValue: Bitmap, newValue: Bitmap?
            ) {
                super.entryRemoved(evicted, key, oldValue, newValue)
            }

            // Example: a 1080x1920 ARGB_8888 bitmap uses 8294400 bytes, which counts as 8100 KB.
            override fun sizeOf(key: Int, bitmap: Bitmap): Int {
                // The cache size will be measured in kilobytes rather
                // than number of items.
                return bitmap!!.byteCount / 1024
            }
        }
        mListener = listener
        rootPath = directoryPath
        this.filePath = filePath

        this.supportMode = mode
        this.displayMode = displayMode

        // Converts the 1-based argument to 0-based. Zero or negative values give 0.
        currentIndex = if (index > 0) index - 1 else 0

        // Aligns the index to the first page of a spread. Example: index 4 is even, so it becomes
        // 3 (spread 3-4). Index 0 becomes -1 and is then clamped back to 0.
        if (this.displayMode == DisplayMode.JOIN_PAGE) {
            if (mDualPageCorrection) {
                if (currentIndex % 2 > 0) {
                    currentIndex--
                }
            } else {
                if (currentIndex % 2 == 0) {
                    currentIndex--
                }
            }
            if (currentIndex < 0) currentIndex = 0
        }

        // In DIRECTORY mode, LoadFileListFromDir resets currentIndex, so the index passed in is
        // replaced.
        if (this.supportMode == SupportMode.FILE) {
            LoadSingleBitmap()
            total = 1
        } else if (this.supportMode == SupportMode.DIRECTORY) {
            LoadFileListFromDir()
        }
    }

    /**
     * Only drops the references. The bitmaps are not recycled here.
     */
    private fun CleanBitmap() {
        mBitmapData = null
        bitmapDataLeft = null
        bitmapDataRight = null
    }

    /**
     * Decodes a thumbnail and scales it to screenWidth, keeping its aspect ratio. Example:
     * 800x1200 at width 400 gives ratio 0.5 and height 600. It returns null for an index out of
     * range, for any mode other than DIRECTORY, or when decoding fails.
     */
    fun LoadThumbBitmap(nIndex: Int, screenWidth: Int): Bitmap? {
        if (nIndex < 0 || nIndex >= mSortThumbFileList!!.size) return null

        var fileContent: ByteArray? = null
        val file: File? = mSortThumbFileList!![nIndex]
        val fullPath = file!!.absolutePath

        // With DRM, the bytes come from the listener. Otherwise they are read straight from the
        // file.
        if (mListener != null && mListener!!.isDrm()) {
            fileContent = mListener!!.getFileContent(fullPath)
        } else {
            fileContent = FileUtil.readByte(fullPath)
        }

        var bytes: ByteArrayInputStream? = null
        try {
            // If the read returned null, the !! throws here, the exception is caught, and the
            // method returns null.
            bytes = ByteArrayInputStream(fileContent!!)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        var bitmapData: Bitmap? = null
        try {
            // use closes the stream when done. Without DRM the stream is not read, because
            // decodeFile reads the path directly.
            bytes.use { _ ->
                if (supportMode == SupportMode.DIRECTORY) {
                    var tempBitmap: Bitmap? = null

                    if (mListener != null && mListener!!.isDrm()) {
                        tempBitmap = BitmapFactory.decodeStream(bytes)
                    } else {
                        tempBitmap = BitmapFactory.decodeFile(fullPath)
                    }

                    if (tempBitmap != null) {
                        val ratio = screenWidth.toFloat() / tempBitmap.getWidth()

                        bitmapData = Bitmap.createScaledBitmap(
                            tempBitmap,
                            screenWidth,
                            (tempBitmap.getHeight() * ratio).roundToInt(),
                            true
                        )
                    } else {
                        bitmapData = null
                    }
                } else {
                    bitmapData = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmapData
    }

    /**
     * ImageFileFilter also accepts directories, so they are skipped in the loop. total counts only
     * non-thumbnail files.
     */
    private fun LoadFileListFromDir() {
        try {
            try {
                val arrFileList = FileUtil.getFileList(
                    rootPath,
                    ImageFileFilter
                )

                for (file in arrFileList!!) {
                    val fullPath = file.absolutePath
                    if (file.isDirectory()) {
                        continue
                    }
                    if (fullPath.indexOf(".thum") > 0) {
                        mSortThumbFileList!!.add(file)
                    } else {
                        mSortFileList!!.add(file)
                        total++
                    }
                }

                // orientMode is still RIGHT_TO_LEFT during construction, so this starts at page 0.
                currentIndex = if (orientMode == OrientMode.RIGHT_TO_LEFT) 0 else total - 1
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            // If no thumbnails were found, the page files serve as thumbnails.
            if (mSortThumbFileList!!.size == 0) {
                mSortThumbFileList!!.clear()
                mSortThumbFileList!!.addAll(mSortFileList!!)
            }

            // The sort runs in finally, so even a partly filled list ends up sorted. Files sort by
            // path text, so "p10.jpg" comes before "p2.jpg".
            mSortThumbFileList!!.sort()
            mSortFileList?.sort()
        }
    }

    /**
     * Does nothing when filePath is empty, when decoding fails, or in JOIN_PAGE mode.
     */
    private fun LoadSingleBitmap() {
        try {
            if (filePath == "") return

            val bitmap = BitmapFactory.decodeFile(filePath)
            if (bitmap == null) return

            if (displayMode == DisplayMode.TWO_PAGE) {
                CleanBitmap()
                mBitmapData = Bitmap.createScaledBitmap(
                    bitmap, bitmap.getWidth(),
                    bitmap.getHeight(), true
                )
            } else if (displayMode == DisplayMode.ONE_PAGE) {
                // Example: width 1001 gives leftWidth 500, rightWidth 501 and leftRestWidth 500.
                // The left half covers x 0..500 and the right half starts at x 501 with width 500.
                val leftWidth = bitmap.getWidth() / 2
                val rightWidth = bitmap.getWidth() - leftWidth
                val leftRestWidth = bitmap.getWidth() - rightWidth

                val mostHeigth = bitmap.getHeight()

                CleanBitmap()
                bitmapDataLeft = Bitmap.createBitmap(bitmap, 0, 0, rightWidth, mostHeigth)
                bitmapDataRight =
                    Bitmap.createBitmap(bitmap, rightWidth, 0, leftRestWidth, mostHeigth)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins two pages side by side. c goes on the left unless setImageInverse is set. If one side
     * is null, a transparent bitmap of the other's size takes its place, so the result is twice as
     * wide as the page that is present.
     */
    private fun combineImages(c: Bitmap?, s: Bitmap?): Bitmap? {
        var cs: Bitmap? = null

        var width = 0
        var height = 0

        var s: Bitmap? = s
        var c: Bitmap? = c

        if (c == null && s == null) {
            return null
        }

        if (c == null && s != null) {
            width = s.getWidth() * 2
            height = s.getHeight()

            c = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888)
        } else if (c != null && s == null) {
            width = c.getWidth() * 2
            height = c.getHeight()

            s = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)
        } else if (c != null && s != null) {
            // The aspect ratio is rounded to hundredths. Example: 1000x1500 gives 67 and 800x1180
            // gives 68.
            val ar1 = (c.getWidth().toFloat() / c.getHeight() * 100f).roundToInt().toDouble()
            val ar2 = (s.getWidth().toFloat() / s.getHeight() * 100f).roundToInt().toDouble()

            // For the example above the difference is 0.01, which is within 0.05. Both pages are
            // then scaled to 800x1180, giving a 1600x1180 result.
            val ratioIsDifferenceLess5Percent = abs(ar1 / 100 - ar2 / 100) <= 0.05

            val left = c.getWidth()
            val right = s.getWidth()

            if (ratioIsDifferenceLess5Percent) {
                val w = min(left.toDouble(), right.toDouble()).toInt()
                var h = min(c.getHeight().toDouble(), s.getHeight().toDouble()).toInt()

                if (c.getWidth() != w || c.getHeight() != h) {
                    c = Bitmap.createScaledBitmap(c, w, h, true)
                }

                if (s.getWidth() != w || s.getHeight() != h) {
                    s = Bitmap.createScaledBitmap(s, w, h, true)
                }

                width = w * 2
                height = h
            } else {
                width = left + right
                height = max(c.getHeight().toDouble(), s.getHeight().toDouble()).toInt()
            }
        }
        // A new ARGB_8888 bitmap starts transparent, so blank areas show through.
        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val comboImage = Canvas(cs)

        if (setImageInverse) {
            if (s != null) {
                comboImage.drawBitmap(s, 0f, 0f, null)
            }

            if (c != null) {
                comboImage.drawBitmap(
                    c,
                    (if (s != null) s.getWidth() else 0).toFloat(),
                    0f,
                    null
                )
            }
        } else {
            if (c != null) {
                comboImage.drawBitmap(c, 0f, 0f, null)
            }

            if (s != null) {
                comboImage.drawBitmap(
                    s,
                    (if (c != null) c.getWidth() else 0).toFloat(),
                    0f,
                    null
                )
            }
        }

        return cs
    }


    /**
     * In JOIN_PAGE mode, unless scrolling, each call builds a new joined bitmap that is not
     * cached. It returns null until every page the spread needs is in the cache, so callers retry
     * after onLoadFinish.
     */
    fun getBitmapFromMemCache(key: Int): Bitmap? {
        if ((displayMode == DisplayMode.JOIN_PAGE) && !mIsScrollMode) {
            var bitmap: Bitmap?

            if (key < total) {
                // Without correction, page 0 is shown alone. It is drawn on the right half with a
                // blank left half, unless setImageInverse swaps them.
                if (key == 0 && !mDualPageCorrection) {
                    if (mMemoryCache!!.get(key) != null) return combineImages(
                        null,
                        mMemoryCache!!.get(key)
                    )
                } else {
                    if (mMemoryCache!!.get(key) != null) {
                        if ((key + 1) < total && mMemoryCache!!.get(key + 1) != null) {
                            bitmap = combineImages(mMemoryCache!!.get(key), mMemoryCache!!.get(key + 1))

                            return bitmap
                        }
                    }
                }

                // The last page, when it has no partner, is drawn on the left with a blank right
                // half.
                if ((mMemoryCache!!.get(key) != null)) {
                    if ((key + 1) == total) return combineImages(mMemoryCache!!.get(key), null)
                }
            }

            return null
        } else {
            return mMemoryCache!!.get(key)
        }
    }

    /**
     * An existing entry is kept, not replaced. The get call also marks the key as recently used.
     */
    fun addBitmapToMemoryCache(key: Int, bitmap: Bitmap) {
        if (mMemoryCache!!.get(key) == null) {
            mMemoryCache!!.put(key, bitmap)
        }
    }

    /**
     * This does not re-align currentIndex. The new pairing takes effect on the next call to
     * setIndex, SetOption or a navigation method.
     */
    fun setUseDualPageCorrection(correction: Boolean) {
        this.mDualPageCorrection = correction
    }

    fun setScrollMode(scrollMode: Boolean) {
        this.mIsScrollMode = scrollMode
    }

    /**
     * The orientation is always stored. The index is adjusted only when the display mode actually
     * changes. Entering JOIN_PAGE aligns the index the same way the constructor does.
     */
    fun SetOption(displayMode: DisplayMode, orientationMode: OrientMode) {
        val prev = this.displayMode
        this.displayMode = displayMode
        this.orientMode = orientationMode

        if (prev == displayMode) return

        if (total > 0 && displayMode == DisplayMode.JOIN_PAGE) {
            //set JOINT offset for calculating.
            if (mDualPageCorrection) {
                if (currentIndex % 2 > 0) currentIndex--
            } else {
                if (currentIndex % 2 == 0) currentIndex--
            }
            if (currentIndex < 0) currentIndex = 0
        } else if (total > 0 && this.displayMode == DisplayMode.ONE_PAGE) {
            currentSubIndex = 0
        } else {
            if (total > 0) {
                mSortFileList!!.size
            }
            // Leaving ONE_PAGE resets the half index, so a later return to ONE_PAGE starts at half
            // 0.
            if (prev == DisplayMode.ONE_PAGE) {
                currentSubIndex = 0
            }
        }
    }

    /**
     * The 1-based page number, the inverse of the constructor's conversion.
     */
    val currentIndexToNumber: Int
        get() = currentIndex + 1

    /**
     * Takes a 0-based index. In JOIN_PAGE it is aligned to a spread start. Example, without
     * correction and total 10: index 10 is even, so it becomes 9.
     */
    fun setIndex(index: Int) {
        if (displayMode == DisplayMode.TWO_PAGE) {
            currentIndex = index
        } else if (displayMode == DisplayMode.ONE_PAGE) {
            currentSubIndex = 0
            currentIndex = index
        } else if (displayMode == DisplayMode.JOIN_PAGE) {
            currentIndex = index

            if (mDualPageCorrection) {
                if (currentIndex % 2 > 0) currentIndex--
            } else {
                if (currentIndex % 2 == 0) currentIndex--
            }
        }

        // An index exactly equal to total is pulled back by one. A negative index is then clamped
        // to 0.
        if (total == currentIndex) {
            currentIndex--
        }

        if (currentIndex < 0) {
            currentIndex = 0
        }
    }

    /**
     * ONE_PAGE returns the half chosen by currentSubIndex. The other modes return mBitmapData,
     * which comes from LoadSingleBitmap or from the background task when it loads currentIndex.
     */
    val bitmapData: Bitmap?
        get() {
            if (displayMode == DisplayMode.TWO_PAGE) {
                return mBitmapData
            } else if (displayMode == DisplayMode.ONE_PAGE) {
                return if (currentSubIndex == 0) bitmapDataLeft else bitmapDataRight
            }
            return mBitmapData
        }
    // increase the index
    fun setIncreaseIndex() {
        // In ONE_PAGE, half 0 moves to half 1, and half 1 moves to half 0 of the next page. In
        // JOIN_PAGE without correction, the solo page 0 steps by 1, so the sequence is 0, 1, 3, 5.
        if (orientMode == OrientMode.RIGHT_TO_LEFT) {
            if (displayMode == DisplayMode.TWO_PAGE) {
                currentIndex++
            } else if (displayMode == DisplayMode.ONE_PAGE) {
                if (currentSubIndex != 1) currentSubIndex++
                else {
                    currentSubIndex = 0
                    currentIndex++
                }
            } else if (displayMode == DisplayMode.JOIN_PAGE) {
                currentIndex = if (mDualPageCorrection) {
                    currentIndex + 2
                } else {
                    if (currentIndex == 0) currentIndex + 1 else currentIndex + 2
                }
            }
        } else {
            if (displayMode == DisplayMode.TWO_PAGE) {
                currentIndex--
            } else if (displayMode == DisplayMode.ONE_PAGE) {
                if (currentSubIndex != 0) currentSubIndex--
                else {
                    currentSubIndex = 1
                    currentIndex--
                }
            } else if (displayMode == DisplayMode.JOIN_PAGE) {
                // Example: going back from spread 1 gives -1, which the clamp below turns into the
                // solo page 0.
                currentIndex = currentIndex - 2
            }
        }

        if (currentIndex >= total) {
            // When the index reaches or passes total, join mode steps back by 2 so the parity of the spread
            // is kept.
            currentIndex = if (displayMode == DisplayMode.JOIN_PAGE) currentIndex - 2 else currentIndex - 1
        }

        // Example without correction: with total 10 at spread 9, the step above gives 11, that
        // check turns it into 9, and this clamp is not needed.
        if (currentIndex < 0) {
            currentIndex = 0
        }
    }

    // decrease the index
    fun setDecreaseIndex() {
        // Mirrors setIncreaseIndex: the same steps with the directions swapped for each
        // orientation.
        if (orientMode == OrientMode.RIGHT_TO_LEFT) {
            if (displayMode == DisplayMode.TWO_PAGE) {
                currentIndex--
            } else if (displayMode == DisplayMode.ONE_PAGE) {
                if (currentSubIndex != 0) currentSubIndex--
                else {
                    currentSubIndex = 1
                    currentIndex--
                }
            } else if (displayMode == DisplayMode.JOIN_PAGE) {
                currentIndex = currentIndex - 2
            }
        } else {
            if (displayMode == DisplayMode.TWO_PAGE) {
                currentIndex++
            } else if (displayMode == DisplayMode.ONE_PAGE) {
                if (currentSubIndex != 1) currentSubIndex++
                else {
                    currentSubIndex = 0
                    currentIndex++
                }
            } else if (displayMode == DisplayMode.JOIN_PAGE) {
                // Without correction, the solo page 0 moves to 1 and later spreads move by 2.
                currentIndex = if (!mDualPageCorrection && currentIndex == 0) currentIndex + 1 else currentIndex + 2
            }
        }

        // Example with correction: with total 10 at spread 8, the step gives 10 and this pulls it
        // back to 8.
        if (currentIndex >= total) {
            currentIndex = if (displayMode == DisplayMode.JOIN_PAGE) currentIndex - 2 else currentIndex - 1
        }

        if (currentIndex < 0) {
            currentIndex = 0
        }
    }

    // Bitmap cache detail
    var REQUEST_BACKGROUND_MAX_SIZE = 9
    /**
     * Estimated number of decoded pages that fit in the cache. It is 0 until the first decode.
     * Once set, it also becomes the window size. Example: 131072 KB / 8100 KB gives 16.
     */
    var CACHE_COUNT = 0

    /**
     * Rebuilds the window from currentIndex when currentIndex+1 is not in it. Otherwise it
     * rebuilds only when currentIndex reaches the entry REQUEST_PREV_ITEM_SIZE from the end.
     * Entries run up to and including total, and the task stops at the first index out of range.
     */
    @Synchronized
    fun loadBitmapMore() {
        var tempIndex = currentIndex
        if (!REQUEST_BACKGROUND_LIST.contains((currentIndex + 1).toString())) {
            REQUEST_BACKGROUND_LIST.clear()
            var i = 0
            while (i < REQUEST_BACKGROUND_MAX_SIZE && tempIndex <= total) {
                REQUEST_BACKGROUND_LIST.add(i, tempIndex.toString())
                i++
                tempIndex++
            }
        } else {
            var index = REQUEST_BACKGROUND_LIST.size - REQUEST_PREV_ITEM_SIZE

            if (index < 0) index = 0
            if (index < 0 || REQUEST_BACKGROUND_LIST.size <= index) return
            if (currentIndex != Integer.parseInt(REQUEST_BACKGROUND_LIST.get(index))) return

            REQUEST_BACKGROUND_LIST.clear()
            var i = 0
            while (i < REQUEST_BACKGROUND_MAX_SIZE && tempIndex <= total) {
                REQUEST_BACKGROUND_LIST.add(i, tempIndex.toString())
                i++
                tempIndex++
            }
        }
        loadBitmap(REQUEST_BACKGROUND_LIST)
    }

    /**
     * The inverse flag is stored for later combineImages calls, not only for this load.
     */
    fun loadBitmap(invert: Boolean, cacheClean: Boolean) {
        setImageInverse = invert
        loadBitmap(cacheClean)
    }

    /**
     * Notifies the listener at once, on the caller's thread, if the current page is already
     * cached. It then refreshes the window and starts a task over it.
     */
    @Synchronized
    fun loadBitmap(cacheClean: Boolean) {
        var tempIndex = currentIndex

        if (mMemoryCache!!.get(tempIndex) != null) {
            mImageLoadListener!!.onLoadFinish(tempIndex)
        }

        if (cacheClean) {
            // With a full window, cacheClean evicts the cached page for the last window entry.
            if (REQUEST_BACKGROUND_LIST.size > REQUEST_BACKGROUND_MAX_SIZE - 1) {
                mMemoryCache!!.remove(Integer.valueOf(REQUEST_BACKGROUND_LIST[REQUEST_BACKGROUND_MAX_SIZE - 1]))
            }
        }

        if (!REQUEST_BACKGROUND_LIST.contains(tempIndex.toString())) {
            REQUEST_BACKGROUND_LIST.clear()
            var i = 0
            while (i < REQUEST_BACKGROUND_MAX_SIZE && tempIndex <= total) {
                REQUEST_BACKGROUND_LIST.add(i, tempIndex.toString())
                i++
                tempIndex++
            }
        } else {
            // Refill point. In JOIN_PAGE it is moved to an even position. Example: size 9 gives 7,
            // which becomes 6. Size 3 gives 1, which becomes 2.
            var index = REQUEST_BACKGROUND_LIST.size - REQUEST_PREV_ITEM_SIZE

            if (displayMode == DisplayMode.JOIN_PAGE && index % 2 != 0) {
                if (REQUEST_BACKGROUND_LIST.size > REQUEST_PREV_ITEM_SIZE + 1) {
                    index -= 1
                } else {
                    index = REQUEST_PREV_ITEM_SIZE
                }
            }

            if (index < 0) index = 0

            if (REQUEST_BACKGROUND_LIST.size <= index) return
            // No new task is started unless the current index is exactly at the refill point.
            if (tempIndex != Integer.parseInt(REQUEST_BACKGROUND_LIST[index])) return

            REQUEST_BACKGROUND_LIST.clear()
            var i = 0
            while (i < REQUEST_BACKGROUND_MAX_SIZE && tempIndex <= total) {
                REQUEST_BACKGROUND_LIST.add(i, tempIndex.toString())
                i++
                tempIndex++
            }
        }

        // The shared list is handed over, and the task copies it under the lock before reading it.
        loadBitmap(REQUEST_BACKGROUND_LIST)
    }

    /**
     * Requests one page. With cacheClean true it does nothing. The index is added to the shared
     * window (possibly again) so the task's membership check will accept it, and the task gets its
     * own one-element list.
     */
    @Synchronized
    fun loadBitmap(index: Int, cacheClean: Boolean) {
        if (cacheClean) {
            return
        }

        val reqList: ArrayList<String>
        val tempIndex = index
        if (!REQUEST_BACKGROUND_LIST.contains(tempIndex.toString())) {
            REQUEST_BACKGROUND_LIST.add(tempIndex.toString())
            reqList = ArrayList(listOf(tempIndex.toString()))
        } else {
            // An index that is already listed and cached needs no task.
            if (mMemoryCache!!.get(index) != null) return

            REQUEST_BACKGROUND_LIST.add(tempIndex.toString())
            reqList = ArrayList(listOf(tempIndex.toString()))
        }

        loadBitmap(reqList)
    }

    /**
     * Decodes the pages named in one request. Tasks run on the pool executor, so several can run
     * at once, each over its own copy of the request.
     */
    inner class BitmapLoadTask : AsyncTask<ArrayList<String>, Void?, Int?>() {
        lateinit var request: ArrayList<String>


        override fun doInBackground(vararg params: ArrayList<String>): Int? {
            // The copy is made under the pager lock because calls on other threads clear and
            // refill the shared list.
            request = synchronized(this@ImagePager) { ArrayList(params[0]) }

            val n = request.size

            //cache fixed
            // Only once the cache has dropped pages does it show how many fit; before that it holds
            // just the pages loaded so far, and the count would fall to those few.
            if (mMemoryCache!!.evictionCount() > 0 && mMemoryCache!!.snapshot().keys.size < CACHE_COUNT) {
                // Example: the estimate was 16, but after eviction only 14 entries stayed, so the
                // window shrinks to 14.
                CACHE_COUNT = mMemoryCache!!.snapshot().keys.size
                REQUEST_BACKGROUND_MAX_SIZE = CACHE_COUNT
            }
            for (i in 0..<n) {
                var req = 0

                try {
                    // A non-numeric entry ends the whole task.
                    req = request[i]!!.toInt()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                    return null
                }

                //background running blocked
                if (req > total - 1 || req < 0) return null

                // Entries past the estimated capacity are removed from the shared window and
                // skipped. A result for them from another task is then not cached either.
                if (i >= CACHE_COUNT && CACHE_COUNT != 0) {
                    synchronized(this@ImagePager) { REQUEST_BACKGROUND_LIST.remove(request[i]) }
                    continue
                }

                // An index that is already cached is not decoded, but it is still reported below.
                if (mMemoryCache!!.get(req) == null) {
                    var file: File? = null

                    if (mSortFileList != null && mSortFileList!!.size > req) {
                        file = mSortFileList!!.get(req)
                    }

                    if (file == null) continue

                    val fullPath = file.absolutePath

                    // A listener is required even when reading without DRM.
                    if (fullPath.isEmpty() || mListener == null) continue

                    //extract content scale
                    var fileContent: ByteArray? = null

                    // With DRM, when the content cannot be read, the listener's fail image is
                    // decoded in its place.
                    if (mListener!!.isDrm()) {
                        fileContent = mListener!!.getFileContent(file.absolutePath)
                        if (fileContent == null) {
                            fileContent = mListener!!.getFailImage()
                        }
                    } else {
                        fileContent = FileUtil.readByte(file.absolutePath!!)
                    }

                    if (fileContent == null) {
                        continue
                    }

                    // The first decode reads only the image bounds.
                    // CommonUtil.calculateInSampleSize gets those bounds and the screen size, and
                    // its result is used as the sample size for the real decode.
                    val options = BitmapFactory.Options()
                    options.inDither = mBitmapOptions.inDither
                    options.inPreferredConfig = mBitmapOptions.inPreferredConfig
                    options.inJustDecodeBounds = true
                    options.inSampleSize = 1
                    BitmapFactory.decodeByteArray(fileContent, 0, fileContent.size, options)

                    val scale = CommonUtil.calculateInSampleSize(
                        options, dm.widthPixels,
                        dm.heightPixels
                    )
                    options.inSampleSize = scale
                    options.inJustDecodeBounds = false

                    var bitmap: Bitmap? = null

                    bitmap = BitmapFactory.decodeByteArray(
                        fileContent, 0, fileContent.size,
                        options
                    )

                    if (bitmap == null) continue

                    // The first page decoded sets the estimate. If one page is larger than the
                    // whole cache, the estimate is 0 and the page is decoded again at double the
                    // sample size, which gives a quarter of the pixels.
                    if (CACHE_COUNT == 0) {
                        CACHE_COUNT = mCacheSize / (bitmap.byteCount / 1024)
                        if (CACHE_COUNT != 0) {
                            REQUEST_BACKGROUND_MAX_SIZE = CACHE_COUNT
                        } else {
                            options.inSampleSize = scale * 2

                            bitmap = BitmapFactory.decodeByteArray(
                                fileContent, 0, fileContent.size,
                                options
                            )
                            // In this branch only CACHE_COUNT is updated, and
                            // REQUEST_BACKGROUND_MAX_SIZE keeps its value.
                            CACHE_COUNT = mCacheSize / (bitmap!!.byteCount / 1024)
                        }
                    }

                    // A page whose index has left the window (for example, after a newer window
                    // replaced it) is dropped and not reported.
                    if (synchronized(this@ImagePager) { REQUEST_BACKGROUND_LIST.contains(req.toString()) }) {
                        addBitmapToMemoryCache(req, bitmap)

                        if (currentIndex == req) {
                            mBitmapData = bitmap
                        }
                    } else {
                        continue
                    }
                }
                // Runs on the worker thread, for pages already cached and for pages just added.
                mImageLoadListener!!.onLoadFinish(req)
            }
            return 1
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
        }
    }

    /**
     * Each call starts a new task on the pool executor.
     */
    fun loadBitmap(requset: ArrayList<String>) {
        val task = BitmapLoadTask()
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requset)
    }

    /**
     * Receives the index of a page that is now in the cache. It may be called on the caller's
     * thread or on a worker thread.
     */
    interface LoadFinishListener {
        fun onLoadFinish(index: Int)
    }


    // Release the bitmaps, file lists and cached images.
    fun dismiss() {
        // total and the indexes keep their values. Only the decoded images, the file lists and the
        // cache are emptied.
        CleanBitmap()

        mSortFileList!!.clear()
        mSortThumbFileList!!.clear()

        // Clean LRUCache
        mMemoryCache!!.evictAll()
    }

    fun ThumnailMaker() {}
}
