/*
 * Drives sign-in and device management against a ShopStandIn started on stubs/server/data before
 * each test. Each test points ShopServer.PROPERTY at the ShopStandIn's address and clears it
 * afterwards, so the view models and RequestExecutor reach it through the normal client chain.
 * Other devices are registered with direct ReqUserDeviceCheck requests before the code under test
 * runs. Results are checked both in the returned values and in what DataRepositories stored.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck;
import com.quavolio.ebook.fourth.api.response.ResAuthService;
import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.data.User;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.http.RequestExecutor;
import app.core.http.ShopServer;
import app.data.model.DataRepositories;
import app.device.manage.DeviceManager;
import app.preference.PreferenceManager2;
import server.ShopStandIn;

/** Sign-in and the device list through the view models, the client chain and the shop's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest
{
    private ShopStandIn standIn;

    @Before
    public void startStandIn() throws Exception
    {
        // This device's id as an earlier run stored it (a first run makes it through the DRM client's native library).
        PreferenceManager2.setString("device_uuid_New", "5f1e0c2a-9b7d-4e31-8a6c-0d2b7e4f9a13");
        standIn = new ShopStandIn(Paths.get("stubs/server/data")).start(0);
        System.setProperty(ShopServer.PROPERTY, standIn.address());
    }

    @After
    public void stopStandIn()
    {
        // Stopping first and then clearing the property leaves no address behind for the next
        // test.
        standIn.stop();
        System.clearProperty(ShopServer.PROPERTY);
    }

    /**
     * Passes the id and password as char arrays and blocks for the result, failing with a timeout
     * after 20 seconds.
     */
    private static Pair<Boolean, Boolean> signIn(String id, String password)
    {
        return new LoginViewModel().login(id.toCharArray(), password.toCharArray()).timeout(20, TimeUnit.SECONDS).blockingGet();
    }

    @Test
    public void theStandInsAccountSignsInAndIsStored()
    {
        Pair<Boolean, Boolean> result = signIn("reader01", "shelf-pass-1");

        // A successful sign-in answers true then false, and the login repository then holds the
        // user with an auth token.
        assertTrue(result.getFirst());
        assertFalse(result.getSecond());
        User user = DataRepositories.INSTANCE.getLogin().loginedUser();
        assertEquals("reader01", user.getUserId());
        assertNotNull(user.getAuth_Token());
    }

    @Test
    public void aWrongPasswordFailsAndStoresNobody()
    {
        // ignoreElement().blockingGet() returns the Single's error, or null if it succeeded, so a
        // non-null value means the login failed.
        Throwable error = new LoginViewModel().login("reader01".toCharArray(), "wrong".toCharArray())
                .timeout(20, TimeUnit.SECONDS).ignoreElement().blockingGet();

        assertNotNull(error);
        assertNull(DataRepositories.INSTANCE.getLogin().loginedUser());
    }

    @Test
    public void withFiveOtherDevicesTheSignInAnswersTheLimit()
    {
        // Five other devices of the account, registered as their sign-ins would.
        for (int i = 1; i <= 5; i++)
        {
            ReqUserDeviceCheck other = new ReqUserDeviceCheck();
            // Each uses an empty store id, user id reader01 and user number 70001, differing only
            // in device id, from tablet-1 to tablet-5.
            other.setData("", "reader01", 70001);
            other.setDeviceId("tablet-" + i);
            RequestExecutor.Companion.<ReqUserDeviceCheck, ResAuthService>request(other).blockingFirst();
        }
        LoginViewModel viewModel = new LoginViewModel();
        // The deviceCheck stream is subscribed before login, so the limit answer emitted during
        // the attempt is recorded.
        io.reactivex.observers.TestObserver<com.quavolio.ebook.fourth.api.response.ResEbookAppLogin> limit = viewModel.getDeviceCheck().test();

        assertNotNull(viewModel.login("reader01".toCharArray(), "shelf-pass-1".toCharArray()).timeout(20, TimeUnit.SECONDS).ignoreElement().blockingGet());
        // The login fails, the recorded answer carries result code -103, and no user is stored.
        assertEquals(-103, limit.values().get(0).getKepub_Info().getResultCode());
        assertNull(DataRepositories.INSTANCE.getLogin().loginedUser());
    }

    @Test
    public void theDeviceListIsShownAndOneDeviceIsRemoved()
    {
        signIn("reader01", "shelf-pass-1");
        User user = DataRepositories.INSTANCE.getLogin().loginedUser();
        // A second device of the account, registered as another phone's sign-in would.
        ReqUserDeviceCheck other = new ReqUserDeviceCheck();
        // Copies the signed-in user's store id, id and number, so the extra device joins the same
        // account.
        other.setData(user.getStoreId(), user.getUserId(), user.getUserNo());
        other.setDeviceId("other-phone");
        RequestExecutor.Companion.<ReqUserDeviceCheck, ResAuthService>request(other).blockingFirst();

        DeviceManager manager = new DeviceManager();
        // deviceCheck must succeed and leave the account's devices in the device repository,
        // including other-phone.
        assertTrue(manager.deviceCheck(user).timeout(20, TimeUnit.SECONDS).blockingGet());
        List<Device> shown = DataRepositories.INSTANCE.getDeivce().all();
        Device phone = null;
        for (Device device : shown)
        {
            if (device.getDeviceId().equals("other-phone"))
            {
                phone = device;
            }
        }
        assertNotNull(phone);
        // The store's results follow its changes: keep the count that was shown.
        int shownCount = shown.size();

        // Deleting other-phone must succeed and shrink the stored list by exactly one, with no
        // entry of that id left.
        assertTrue(DeviceManager.Companion.deviceDelete(user.getUserNo(), user.getUserId(), phone).timeout(20, TimeUnit.SECONDS).blockingGet());
        List<Device> left = DataRepositories.INSTANCE.getDeivce().all();
        assertEquals(shownCount - 1, left.size());
        for (Device device : left)
        {
            assertFalse(device.getDeviceId().equals("other-phone"));
        }
    }
}
