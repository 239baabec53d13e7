/*
 * Download states the purchase filter can narrow to, ALL included.
 */
package app.purchase.filter;

public enum DownloadType {
    ALL, DOWNLOAD, NOT_DOWNLOAD
}
