package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin;
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense;
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal;
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct;
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal;
import com.quavolio.ebook.fourth.api.response.ResAppInstallation;
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin;
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList;
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal;
import com.quavolio.ebook.fourth.api.response.ResHiddenProduct;
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM;
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.User;

import io.reactivex.Observable;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calendar.model.MonthlyReadInfo;
import app.calendar.model.ReadGoalInfo;
import app.core.http.ApiRequest;
import app.core.http.RequestExecutor;
import app.core.http.ShopServer;
import app.ebook.parser.EbookResponseParser;
import app.preference.PreferenceManager2;
import app.purchase.list.AuthFailureFilter;
import app.purchase.list.DeviceCheckRequestMapper;
import app.purchase.list.DeviceCheckRequester;
import app.purchase.list.PurchaseListFetcher;
import app.purchase.list.PurchaseListRequestMapper;
import server.ShopStandIn;

/**
 * The client chain (RequestExecutor, RequestFacade, EbookApiClient, Retrofit, OkHttp) against the
 * shop server's stand-in, started here on a free port; ShopServer sends every host to it. The requests
 * carry the device's id, which the app keeps in its preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopClientChainTest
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
        standIn.stop();
        System.clearProperty(ShopServer.PROPERTY);
    }

    private static ResEbookAppLogin signIn(String id, String password)
    {
        ReqEbookAppLogin request = new ReqEbookAppLogin(id.toCharArray(), password.toCharArray());
        return RequestExecutor.Companion.<ReqEbookAppLogin, ResEbookAppLogin>request(request, new LinkedHashMap<>()).blockingFirst();
    }

    /** As the library screen does it: (user number, last sync date) to request, then the fetch. */
    private static ResGetPurchaseList.PurchaseInfo purchases(int userNo, String since)
    {
        return Observable.just(new Pair<>(userNo, since))
                .map(PurchaseListRequestMapper.INSTANCE)
                .flatMap(PurchaseListFetcher.INSTANCE)
                .timeout(20, TimeUnit.SECONDS)
                .blockingFirst();
    }

    /** As the library screen's device check does it: true when the answer means "sign out". */
    private static boolean signsOut(int userNo)
    {
        User user = new User();
        user.setUserId("reader01");
        user.setUserNo(userNo);
        return Observable.just(user)
                .map(DeviceCheckRequestMapper.INSTANCE)
                .flatMap(DeviceCheckRequester.INSTANCE)
                .filter(AuthFailureFilter.INSTANCE)
                .timeout(20, TimeUnit.SECONDS)
                .count()
                .blockingGet() == 1;
    }

    @Test
    public void signInWithTheAccountsPasswordGivesTheUserAndItsToken()
    {
        ResEbookAppLogin answer = signIn("reader01", "shelf-pass-1");

        assertTrue(answer.success);
        assertEquals(70001, answer.user_No);
        assertTrue(answer.auth_Token.length() > 0);
        assertTrue(answer.Kepub_Info.isSuccess);
        assertEquals(100, answer.Kepub_Info.resultCode);
    }

    @Test
    public void signInWithAWrongPasswordIsRefusedWithItsCode()
    {
        ResEbookAppLogin answer = signIn("reader01", "not-the-password");

        assertFalse(answer.success);
        assertEquals(-101, answer.resultCode);
        assertNull(answer.auth_Token);
    }

    @Test
    public void purchaseSyncBringsTheAccountsBooksOfEachContentType()
    {
        ResGetPurchaseList.PurchaseInfo all = purchases(70001, "");

        assertEquals(100, all.resultCode);
        assertEquals(Integer.valueOf(70001), all.userNo);
        List<String> types = new ArrayList<>();
        for (Purchase purchase : all.ebookList)
        {
            types.add(purchase.getContentsType());
        }
        assertEquals(Arrays.asList("EPUB", "PDF", "COMIC", "AUDIO", "EPUB"), types);
        assertEquals("Field Notes on Birds", all.ebookList.get(1).getTitle());
    }

    @Test
    public void purchaseSyncSinceADateBringsOnlyTheLaterOrders()
    {
        ResGetPurchaseList.PurchaseInfo recent = purchases(70001, "2026-06-01 00:00:00");

        assertEquals(3, recent.ebookList.size());
        assertEquals("Harbor Cats vol. 1", recent.ebookList.get(0).getTitle());
        assertFalse(recent.syncDate.isEmpty());
    }

    @Test
    public void deviceCheckSignsOutOnlyAUserTheShopHasNoDataFor()
    {
        assertFalse(signsOut(70001));
        assertTrue(signsOut(12345));
    }

    @Test
    public void aHiddenProductLeavesTheNextSync()
    {
        ReqHiddenProduct hide = new ReqHiddenProduct();
        hide.data = 70001;
        hide.ebook = hide.new EbookInfo();
        hide.ebook.purchaseListSeq = 9004;

        ResHiddenProduct hidden = RequestExecutor.Companion.<ReqHiddenProduct, ResHiddenProduct>request(hide).blockingFirst();
        ResGetPurchaseList.PurchaseInfo after = purchases(70001, "");

        assertEquals(100, hidden.resultCode);
        assertEquals(4, after.ebookList.size());
    }

    @Test
    public void anUnknownUsersSyncAnswersWithAnErrorCodeAndNoUser()
    {
        ResGetPurchaseList.PurchaseInfo answer = purchases(12345, "");

        assertEquals(-100, answer.resultCode);
        assertNull(answer.userNo);
        assertEquals("purchase list: no such user", answer.resultMessage);
    }

    @Test
    public void theLicenceRouteRefuses()
    {
        ReqGetDRMLicense request = new ReqGetDRMLicense();
        request.setData(70001, 1, 1, 101, 101, 1, 9001, 0, "", "", 1, "S1");

        ResLicenseDRM answer = RequestExecutor.Companion.<ReqGetDRMLicense, ResLicenseDRM>request(request).blockingFirst();

        assertEquals(ShopStandIn.LICENCE_REFUSED, answer.resultCode);
        assertNull(answer.license);
    }

    @Test
    public void theInstallationReportIsReadFromItsXmlAnswer()
    {
        ApiRequest request = new ApiRequest(ApiRequest.HttpMethod.get, "https://api.bookstore.example/MobileAPI3/Member.svc/SetAppInstallation",
                "?memno=70001&apppid=APP&appver=3.1.49", new LinkedHashMap<String, Object>(), new LinkedHashMap<String, String>());

        ResAppInstallation answer = RequestExecutor.requestXmlObject(request, ResAppInstallation.class).timeout(20, TimeUnit.SECONDS).blockingFirst();

        assertEquals("OK", answer.result);
    }

    @Test
    public void aReadingGoalSetIsReadBackWithTheYearsMonths()
    {
        ReqSetReadBookGoal set = new ReqSetReadBookGoal();
        set.setData("YOUR_APP_ID", 70001, 30);
        ResSetReadBookGoal saved = RequestExecutor.Companion.<ReqSetReadBookGoal, ResSetReadBookGoal>request(set).blockingFirst();
        ReqGetReadBookGoal get = new ReqGetReadBookGoal();
        get.setData("YOUR_APP_ID", 70001);

        ReadGoalInfo goal = new EbookResponseParser().parseGetReadBookGoal(
                RequestExecutor.Companion.<ReqGetReadBookGoal, ResGetReadBookGoal>request(get).blockingFirst());

        int monthly = 0;
        for (MonthlyReadInfo month : goal.getReadInfoList())
        {
            monthly += month.getReadCnt();
        }
        assertEquals(30, saved.getTarGet());
        assertEquals(30, goal.getTargetCnt());
        assertEquals(12, goal.getReadInfoList().size());
        assertEquals(goal.getReadCnt(), monthly);
    }
}
