/*
 * Finds removable SD card storage on Android. The main source is Context.getExternalFilesDirs:
 * index 0 is the primary volume, and any later non-null entry is treated as the card. If there is
 * no such entry, the fallback keeps only mount points that appear in both /proc/mounts and
 * vold.fstab and pass a filesystem filter. It trusts the result only if exactly one candidate
 * remains, and otherwise reads the SECONDARY_STORAGE variable. getExternalMounts is a separate
 * scan of the output of the mount command, and no state is shared between calls.
 */
package app.util2

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import app.constants.AppLogger
import java.io.File
import java.util.HashSet
import java.util.Locale
import java.util.Scanner

class SdCardHelper {

    /**
     * 현재 시스템에 마운트되어 있는 external storage (opt, ext, external 등) list
     */
    fun getExternalMounts(): HashSet<String> {
        // A HashSet, so a mount point printed on several lines is stored once.
        val out = HashSet<String>()
        var reg: String
        var mountOutput = ""
        try {
            val process = ProcessBuilder().command("mount")
                .redirectErrorStream(true)
                .start()
            // Waits for the process to exit before reading, and stderr is merged into the same
            // stream by redirectErrorStream.
            process.waitFor()
            val ins = process.inputStream
            val buffer = ByteArray(1024)
            var count: Int
            while (ins.read(buffer).also { count = it } != -1) {
                mountOutput += String(buffer, 0, count)
            }
            ins.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // dropLastWhile removes the empty pieces left by trailing newlines.
        val split = mountOutput.split("\n".toRegex()).dropLastWhile {
            it.isEmpty()
        }.toTypedArray()
        for (line in split) {
            val lowercaseCheck = line.lowercase(Locale.US)
            if (!lowercaseCheck.contains("asec")) {
                /* vold나 vfat, ntfs 가 있을 경우만 */
                reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"
                if (line.matches(reg.toRegex())) {
                    // In that example, "/dev/block/vold/x" is rejected because it contains vold,
                    // and only "/mnt/media_rw/sd" is added.
                    val mount = line.split(" ".toRegex()).dropLastWhile {
                        it.isEmpty()
                    }.toTypedArray()
                    for (occurence in mount) {
                        if (occurence.startsWith("/")) {
                            val lowercaseOccurence = occurence.lowercase(Locale.US)
                            if (!lowercaseOccurence.contains("vold")) {
                                out.add(occurence)
                            }
                        }
                    }
                }
            }
        }
        return out
    }

    /**
     * context를 찾아서 그래서 두개이상나오면 SDCard붙어있고 아니면 안붙어있는구나
     */
    fun isRemovebleSDCardMounted(context: Context): Boolean {
        AppLogger.d("ebook", "android os version = ${Build.VERSION.SDK_INT}")

        // Entries after index 0 belong to secondary volumes and may be null when a volume is
        // unavailable.
        val filePaths: Array<File?> = context.getExternalFilesDirs(null)
        AppLogger.d("ebook", "getExternalFilesDirs")
        // Logging only, with no effect on the result.
        for (file: File? in filePaths) {
            if (file != null) {
                AppLogger.d("ebook", "file.getAbsolutePath = ${file.absolutePath}")
            }
        }
        // Only a non-null entry after the primary volume makes this true.
        return filePaths.drop(1).any { it != null }
    }

    companion object {

        /**
         * 1. Context의 getExternalFilesDirs(String type) 메소드는 외부 스토리지의 추가적인 디렉토리들을 얻을 수 있다.
         * 이중에 외부 sd카드 경로도 포함되어 있다.
         * 2. 외부 SD카드 경로만 남기기 위해 "Android/data/" + context.getPackageName() + "/files" 이하를 잘라낸다.
         * 3. 찾지 못하면 /proc/mounts 와 vold.fstab 에 모두 있는 경로에서 찾는다.
         */
        fun getMicroSDCardDirectory(context: Context): String? {
            val filePaths: Array<File?>? = context.getExternalFilesDirs(null)

            if (filePaths != null && filePaths.size > 1) {
                // The first non-null secondary entry wins, and later ones are never looked at.
                for (index in 1 until filePaths.size) {
                    val filePath: File? = filePaths[index]
                    if (filePath != null) {
                        val absolutePath: String = filePath.getAbsolutePath()
                        // Cutting at the app-specific suffix gives the volume root with its
                        // trailing slash, for example "/storage/sd1/Android/data/pkg/files"
                        // becomes "/storage/sd1/".
                        val dirsPathForRemoveSubPath = "Android/data/" + context.getPackageName() + "/files"
                        return absolutePath.substring(0, absolutePath.indexOf(dirsPathForRemoveSubPath))
                    }
                }
            }

            // Reached only when getExternalFilesDirs gave no usable secondary entry.
            val mountPoints = readMountsFile()
            val voldPoints = readVoldFile()

            var index = 0
            // After removeAt, index-- followed by index++ rechecks the same slot, which now holds
            // the shifted element. For [a, b] with a removed, index goes 0, -1, 0, and then b is
            // checked.
            while (index < mountPoints.size) {
                val mountPoint = mountPoints[index]
                if (!voldPoints.contains(mountPoint) ||
                    !isAvailableFileSystem(mountPoint) ||
                    !File(mountPoint).exists() ||
                    !File(mountPoint).isDirectory) {
                    mountPoints.removeAt(index)
                    index--
                }
                index++
            }

            // 가능한 후보 경로가 하나일 경우에만, 신뢰할 수 있다고 판단하고 하나일때만 sd카드 경로로 리턴 해준다.
            return if (mountPoints.size == 1) {
                mountPoints[0]
            } else {
                // Used when zero or several candidates survive, and an empty value from the
                // variable is returned as null.
                val path: String? = getRemovebleSDCardRootPath()
                if (!TextUtils.isEmpty(path)) path else null
            }
        }

        /**
         * 제거 할 수 있는 sd카드의 앱 전용 경로를 찾는다
         * getExternalFilesDirs 값에서 경로 추출
         */
        fun getRemovebleSDCardBookPath(context: Context): String? {

            AppLogger.d("ebook", "android os version = ${Build.VERSION.SDK_INT}")

            // Unlike getMicroSDCardDirectory, this returns the app's own files directory on the
            // card, not the volume root.
            val filePaths: Array<File?> = context.getExternalFilesDirs(null)
            for (file: File? in filePaths) {
                if (file != null) {
                    AppLogger.d("ebook", "file.getAbsolutePath = ${file.absolutePath}")
                }
            }

            if (filePaths.size > 1) {
                for(index in 1 until filePaths.size) {
                    val filePath: File? = filePaths[index]
                    if (filePath != null) {
                        return filePath.absolutePath
                    }
                }
            }

            // Only reached when every secondary entry was null or missing.
            val microSDCardDirectory = getMicroSDCardDirectory(context)
            if (microSDCardDirectory.isNullOrEmpty()) {
                return null
            } else {
                // Takes the last path segment with its slash, so "/storage/sd1" gives "/sd1".
                val needCheckPath = microSDCardDirectory.substring(microSDCardDirectory.lastIndexOf("/"))
                for(filePath: File? in filePaths) {
                    if (filePath != null) {
                        // Requires a match after position 0, and only returns a directory whose
                        // path contains that segment.
                        if (filePath.path.indexOf(needCheckPath) > 0) {
                            return filePath.path
                        }
                    }
                }
            }
            // With no matching app directory, the volume root itself is returned.
            return microSDCardDirectory
        }

        /**
         * SECONDARY_STORAGE 환경변수에서 첫 번째 경로를 sd카드 루트 경로로 사용한다
         */
        fun getRemovebleSDCardRootPath(): String? {
            // May hold several paths separated by colons, and "/a:/b" yields "/a". With no colon
            // the value is returned unchanged, and null is returned if the variable is unset.
            val secStore = System.getenv("SECONDARY_STORAGE")
            if (secStore != null &&
                secStore.isNotEmpty() &&
                secStore.indexOf(":") > 0) {
                return secStore.substring(0, secStore.indexOf(":"))
            }
            return secStore
        }

        private fun isAvailableFileSystem(path: String): Boolean {
            // Excluded by substring containment, so any path containing one of these strings
            // anywhere is rejected.
            val disabledList = arrayOf("/dev", "/mnt/asec", "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware")

            for (index in disabledList.indices) {
                if (path.contains(disabledList[index])) {
                    return false
                }
            }

            val externalStorageDirectory = Environment.getExternalStorageDirectory()

            // The primary external storage directory is excluded by an exact string comparison.
            return externalStorageDirectory.absolutePath != path
        }

        private fun readMountsFile(): MutableList<String> {
            val list = arrayListOf<String>()
            var scanner: Scanner? = null
            try {
                scanner = Scanner(File("/proc/mounts"))
                while (scanner.hasNext()) {
                    val line = scanner.nextLine()
                    // /proc/mounts lines are "device mountpoint fstype options", so tokens[1] is
                    // the mount point, kept only for /dev/ or /mnt/ devices.
                    if (line.startsWith("/dev/") || line.startsWith("/mnt/")) {
                        val tokens: Array<String> = line.split("[ \t]+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        list.add(tokens[1])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    scanner?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return list
        }

        private fun readVoldFile(): List<String> {
            val list = arrayListOf<String>()
            var scanner: Scanner? = null
            try {
                scanner = Scanner(File("/system/etc/vold.fstab"))
                while (scanner.hasNext()) {
                    val line = scanner.nextLine()
                    // dev_mount lines carry the mount point in tokens[2], and any colon suffix is
                    // dropped, so "/mnt/sd:auto" becomes "/mnt/sd".
                    if (line.startsWith("dev_mount")) {
                        val tokens = line.split("[ \t]+".toRegex()).dropLastWhile { it.isEmpty() }
                        var path = tokens[2]
                        if (path.contains(":")) {
                            path = path.substring(0, path.indexOf(":"))
                        }
                        list.add(path)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    scanner?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return list
        }
    }
}
