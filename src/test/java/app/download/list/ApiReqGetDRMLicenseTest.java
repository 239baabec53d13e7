package app.download.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense;

import app.core.http.ShopServer;
import io.reactivex.observers.TestObserver;
import server.ShopStandIn;

/**
 * The download chain's licence step: the shop stand-in refuses every DRM licence, so the step ends
 * in an error and hands no licence on to the file download.
 */
public class ApiReqGetDRMLicenseTest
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

    @Test
    public void aRefusedLicenceEndsTheStepWithNoLicence()
    {
        ReqGetDRMLicense request = new ReqGetDRMLicense();
        request.setData(70001, 1, 1, 101, 101, 1, 9001, 0, "", "", 1, "S1");

        TestObserver<ApiReqGetDRMLicense.ApiRespGetDRMLicense> observer = new ApiReqGetDRMLicense().by(request).test();
        observer.awaitTerminalEvent();

        observer.assertNoValues();
        List<Throwable> errors = observer.errors();
        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
    }
}
