/*
 * Maps request exceptions to AppConstants connection codes, and returns 0 for an exception that is
 * not a connection failure.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import app.constants.AppConstants;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import org.junit.Test;

/** Which connection failure a request error is: the codes ViewUtils.checkNetWorkError matches. */
public class NetworkCheckerTest {

    @Test
    public void errorsMapToConnectionCodes() {
        assertEquals(AppConstants.CONNECTION_SOCKET_TIMEOUT, NetworkChecker.getNetworkErrorCode(new SocketTimeoutException()));
        // An unknown host gets the same code as a refused connection.
        assertEquals(AppConstants.CONNECTION_FAIL, NetworkChecker.getNetworkErrorCode(new UnknownHostException("shop")));
        assertEquals(AppConstants.CONNECTION_MALFORM_FAIL, NetworkChecker.getNetworkErrorCode(new MalformedURLException()));
        // The cause is looked at too: a ConnectException wrapped in a RuntimeException still maps
        // to CONNECTION_FAIL.
        assertEquals(AppConstants.CONNECTION_FAIL, NetworkChecker.getNetworkErrorCode(new RuntimeException(new ConnectException())));
        // An ordinary IOException is not a connection failure, so the result is 0.
        assertEquals(0, NetworkChecker.getNetworkErrorCode(new IOException("disk")));
    }
}
