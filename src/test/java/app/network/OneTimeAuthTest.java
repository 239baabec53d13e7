/*
 * Runs OneTimeAuthRepository and CouponRepository against a ShopStandIn started before each test,
 * with ShopServer.PROPERTY pointed at its address and cleared afterwards. Failures are read
 * through error(), and the tests check the exact message or error object each call ends with.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.http.ShopServer;
import app.device.manage.CouponRepository;
import app.device.manage.OneTimeAuthRepository;
import app.network.request.ApiErrors;
import server.ShopStandIn;

/** The device screen's one-time auth number and coupon, through the client chain, against the shop's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OneTimeAuthTest
{
    private ShopStandIn standIn;

    @Before
    public void startStandIn() throws Exception
    {
        standIn = new ShopStandIn(Paths.get("stubs/server/data")).start(0);
        System.setProperty(ShopServer.PROPERTY, standIn.address());
    }

    @After
    public void stopStandIn()
    {
        standIn.stop();
        System.clearProperty(ShopServer.PROPERTY);
    }

    /**
     * Returns the Single's error, or null if it succeeded, waiting at most 20 seconds.
     */
    private static Throwable error(io.reactivex.Single<?> single)
    {
        return single.timeout(20, TimeUnit.SECONDS).ignoreElement().blockingGet();
    }

    @Test
    public void theAccountGetsASixDigitNumber()
    {
        int authNo = new OneTimeAuthRepository().reqAccountAuthentication(70001).timeout(20, TimeUnit.SECONDS).blockingGet();

        // Six digits means a value from 100000 to 999999 inclusive.
        assertTrue(authNo >= 100000 && authNo <= 999999);
    }

    @Test
    public void aRefusalCodeTurnsIntoTheScreensMessage()
    {
        // User 12345 is refused; the error message is the refusal code in parentheses followed by
        // the screen's text.
        Throwable error = error(new OneTimeAuthRepository().reqAccountAuthentication(12345));

        assertEquals("(-100) 인증번호 요청에 실패하였습니다.", error.getMessage());
    }

    @Test
    public void anUnknownNumbersStatusIsTheEndedCodeError()
    {
        Throwable error = error(new OneTimeAuthRepository().selectAccountAuthentication(111111));

        // assertSame requires the shared ApiErrors.getAuthNumberExpire() instance itself, not
        // merely an equal error.
        assertSame(ApiErrors.getAuthNumberExpire(), error);
    }

    @Test
    public void aCouponRegistersOnceAndIsThenRefusedWithTheShopsMessage()
    {
        CouponRepository coupons = new CouponRepository();

        assertTrue(coupons.couponRegister(70001, "73915260").timeout(20, TimeUnit.SECONDS).blockingGet());
        // The second registration of the same code must fail with the shop's own message behind
        // its code -1.
        assertEquals("(-1) no such coupon, or already registered", error(coupons.couponRegister(70001, "73915260")).getMessage());
    }
}
