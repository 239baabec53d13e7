package app.util2

import android.content.Context
import android.net.ConnectivityManager
import app.constants.AppConstants
import java.net.ConnectException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.io.InterruptedIOException

/**
 * The device's network state, and the connection-failure code of a request's error.
 */
object NetworkChecker {

    private fun manager(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    /** Whether some network is connected. */
    @JvmStatic
    fun isNetworkStat(context: Context): Boolean =
        manager(context)?.activeNetworkInfo?.isConnected == true

    /** The type (ConnectivityManager.TYPE_*) of the active network, connected or not; -1 without one. */
    @JvmStatic
    fun getAvailableNetworkType(context: Context): Int =
        manager(context)?.activeNetworkInfo?.takeIf { it.isAvailable }?.type ?: -1

    /** The type (ConnectivityManager.TYPE_*) of the connected network; -1 when none is connected. */
    @JvmStatic
    fun getConnectedNetworkType(context: Context): Int =
        manager(context)?.activeNetworkInfo?.takeIf { it.isConnected }?.type ?: -1

    /** Whether the connection in use is mobile data (not Wi-Fi or another unmetered one). */
    @JvmStatic
    fun isUseData(context: Context): Boolean =
        getConnectedNetworkType(context) == ConnectivityManager.TYPE_MOBILE

    /**
     * AppConstants.CONNECTION_MALFORM_FAIL, CONNECTION_SOCKET_TIMEOUT, CONNECTION_TIMEOUT or
     * CONNECTION_FAIL for an error (or its cause) of that kind; 0 for any other error.
     */
    @JvmStatic
    fun getNetworkErrorCode(error: Throwable): Int {
        var e: Throwable? = error
        while (e != null) {
            when (e) {
                is MalformedURLException -> return AppConstants.CONNECTION_MALFORM_FAIL
                is SocketTimeoutException -> return AppConstants.CONNECTION_SOCKET_TIMEOUT
                is InterruptedIOException -> return AppConstants.CONNECTION_TIMEOUT
                is ConnectException, is UnknownHostException -> return AppConstants.CONNECTION_FAIL
            }
            e = if (e.cause === e) null else e.cause
        }
        return 0
    }
}
