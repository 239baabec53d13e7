package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin;
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense;
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList;
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct;
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin;
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList;
import com.quavolio.ebook.fourth.api.response.ResHiddenProduct;
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM;

import java.nio.file.Paths;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.core.http.RequestExecutor;
import app.core.http.ShopServer;
import server.ShopStandIn;

/**
 * The client chain (RequestExecutor, RequestFacade, EbookApiClient, Retrofit, OkHttp) against the
 * shop server's stand-in, started here on a free port; ShopServer sends every host to it.
 */
public class ShopClientChainTest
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

    private static ResEbookAppLogin signIn(String id, String password)
    {
        ReqEbookAppLogin request = new ReqEbookAppLogin(id.toCharArray(), password.toCharArray());
        return RequestExecutor.Companion.<ReqEbookAppLogin, ResEbookAppLogin>request(request, new LinkedHashMap<>()).blockingFirst();
    }

    private static ResGetPurchaseList.PurchaseInfo purchases(int userNo, String since)
    {
        ReqGetPurchaseList request = new ReqGetPurchaseList();
        request.setData("store_id_placeholder", userNo, since, "7");
        return RequestExecutor.Companion.<ReqGetPurchaseList, ResGetPurchaseList.PurchaseInfo>request(request).blockingFirst();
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
        assertEquals(-102, answer.resultCode);
        assertNull(answer.auth_Token);
    }

    @Test
    public void purchaseSyncBringsTheBooksOrderedSinceTheLastSync()
    {
        ResGetPurchaseList.PurchaseInfo all = purchases(70001, "");
        ResGetPurchaseList.PurchaseInfo recent = purchases(70001, "2026-06-01 00:00:00");

        assertEquals(100, all.resultCode);
        assertEquals(Integer.valueOf(70001), all.userNo);
        assertEquals(5, all.ebookList.size());
        assertEquals(3, recent.ebookList.size());
        assertTrue(recent.syncDate.compareTo("2026-06-01") > 0);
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
}
