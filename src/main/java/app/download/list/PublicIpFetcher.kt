/*
 * Looks up the public IP by making a blocking GET to a check-IP service and keeps the first
 * response line in DownloadManager.ipAddress, where DownloadErrorLogger reads it. Every exception
 * is caught and dropped, so a failure leaves ipAddress unchanged. On Android this must run off the
 * main thread, because a main-thread network call throws and would be silently caught.
 */
package app.download.list

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL

import java.net.HttpURLConnection

import app.core.http.ShopServer

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Looks up the device's public IP address, which is reported with download errors.
 */
object PublicIpFetcher {
    fun fetch() {
        try {
            val url = URL(ShopServer.url("https://checkip.amazonaws.com"))
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.let { connection ->
                connection.requestMethod = "GET"
                // The connect and read steps each time out after 3 seconds, which limits how long
                // the caller blocks.
                connection.connectTimeout = 3000
                connection.readTimeout = 3000
                connection.connect()
                var reader: BufferedReader? = null
                try {
                    reader = BufferedReader(InputStreamReader(connection.inputStream, "UTF8"))
                    // Only the first line of the response body is kept.
                    DownloadManager.ipAddress = reader.readLine()
                    FirebaseCrashlytics.getInstance().log("getPublicIp = ${DownloadManager.ipAddress}")
                } catch (e: Exception) {
                } finally {
                    // The reader is closed in finally even when reading fails.
                    reader?.close()
                }
            }
        } catch (e: Exception) {
        }
    }
}
