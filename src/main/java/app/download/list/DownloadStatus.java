/*
 * Download job states; rows show progress for both DOWNLOADING and PENDING.
 */
package app.download.list;

public enum DownloadStatus {
    NONE,
    DOWNLOADING,
    PENDING,
    SUCCESS,
    ERROR
}
