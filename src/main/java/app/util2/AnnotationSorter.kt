/*
 * Comparator that orders annotations by chapter number and then by start path. A start path is a
 * slash-separated path whose segments are compared as integers, and the last compared segment may
 * carry a colon offset. The companion object itself is the comparator, so callers pass
 * AnnotationSorter to a sort. Any parse or index error makes the pair compare as equal.
 */
package app.util2

import com.quavolio.ebook.fourth.db.data.Annotation

class AnnotationSorter {

    // Orders annotations by chapter, then by the numeric steps of their start path
    companion object : Comparator<Annotation> {

        override fun compare(o1 : Annotation, o2 : Annotation): Int {

            // Becomes true only once o1 is found to sort after o2.
            var ret : Boolean = false

            try {

                if (o1.chapterNo != o2.chapterNo) {
                    return o1.chapterNo - o2.chapterNo
                }

                val startPath1: String = o1.startPath
                val startPath2: String = o2.startPath

                val tempStartPathSplit1 = startPath1.split("/")
                val tempStartPathSplit2 = startPath2.split("/")

                // Segments are compared only up to the length of the shorter path.
                val splitSize: Int = if (tempStartPathSplit1.size > tempStartPathSplit2.size) tempStartPathSplit2.size else tempStartPathSplit1.size

                // Starts at index 1, which skips the text before the first slash.
                for (i in 1..splitSize) {

                    if (i + 1 != splitSize) {
                        if (tempStartPathSplit1[i].toInt() != tempStartPathSplit2[i].toInt()) {
                            if (tempStartPathSplit1[i].toInt() > tempStartPathSplit2[i].toInt()) {
                                ret = true
                                break
                            } else if (tempStartPathSplit1[i].toInt() < tempStartPathSplit2[i].toInt()) {
                                break
                            }
                        }
                    } else {
                        // At the last index the segment is split on ':' so offsets break ties; for
                        // "/4/2/6:10" against "/4/2/6:3", segments 4, 2 and 6 match, then 10 > 3
                        // gives 1.
                        val startSplitSize1 =  tempStartPathSplit1[i].split(':')
                        val startSplitSize2 =  tempStartPathSplit2[i].split(':')

                        if (startSplitSize1[0].toInt() > startSplitSize2[0].toInt()) {
                            ret = true
                            break
                        } else if (startSplitSize1.size > 1 && startSplitSize2.size > 1) {
                            if (startSplitSize1[0].toInt() == startSplitSize2[0].toInt()) {
                                if (startSplitSize1[1].toInt() > startSplitSize2[1].toInt()) {
                                    ret = true
                                    break
                                }
                            }
                        }

                        break
                    }
                }
            } catch (e: Exception) {
                return 0
            }

            // A false flag covers both "o1 is smaller" and "no difference found", so identical
            // strings give 0 and every other pair gives -1.
            if (!ret) {
                return if (o1.startPath == o2.startPath) 0 else -1
            } else {
                return 1
            }
        }
    }
}
