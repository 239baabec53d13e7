package app.download.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.provider.Settings;

import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense;
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM;
import com.quavolio.ebook.fourth.db.data.Purchase;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.constants.StringIds;
import app.core.http.RequestExecutor;
import app.core.http.ShopServer;
import server.ShopStandIn;

/**
 * A protected book's download asks the shop for its licence (DownloadManager.makeDrmLicenseData, the client chain);
 * the shop's stand-in refuses every licence, and the refusal's code puts the download item in ERROR with the app's
 * licence message, as DrmLicenseManager's result check hands it to DownloadManager.setError.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadLicenceRefusalTest
{
    private ShopStandIn standIn;

    @Before
    public void startStandIn() throws Exception
    {
        standIn = new ShopStandIn(Paths.get("stubs/server/data")).start(0);
        System.setProperty(ShopServer.PROPERTY, standIn.address());
        // A device has its Android id (the download's error log names the device id made from it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a17e3c0d2b94f61");
    }

    @After
    public void stopStandIn()
    {
        standIn.stop();
        System.clearProperty(ShopServer.PROPERTY);
    }

    @Test
    public void aRefusedLicenceEndsTheDownloadWithTheLicenceMessage()
    {
        Purchase book = new Purchase();
        book.setUserNo(70001);
        book.setEbookCode(102);
        book.setProductCode(102);
        book.setProductType(2);
        book.setDrmType(2);
        book.setSaleType(1);
        book.setSellerOrderCd("S1");
        book.setPurchaseListSeq(9002);
        book.setOrderDetailSeq(1);
        book.setPrimaryKey();
        PurchaseDownloadItem job = new PurchaseDownloadItem(book.getPk(), book);

        ReqGetDRMLicense request = DownloadManager.INSTANCE.makeDrmLicenseData(book);
        ResLicenseDRM answer = RequestExecutor.Companion.<ReqGetDRMLicense, ResLicenseDRM>request(request)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
        DownloadManager.INSTANCE.setError(job, answer.resultCode, answer.resultMessage);

        Application app = RuntimeEnvironment.getApplication();
        assertNull(answer.license);
        assertEquals(DownloadStatus.ERROR, job.getDownloadStatus());
        assertEquals(app.getString(StringIds.error_license_server), job.getFailMessage());
    }
}
