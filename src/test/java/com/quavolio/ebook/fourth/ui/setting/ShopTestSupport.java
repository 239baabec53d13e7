package com.quavolio.ebook.fourth.ui.setting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import app.core.http.RequestExecutor;
import app.core.http.ShopServer;
import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin;
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin;
import com.quavolio.ebook.fourth.db.data.User;
import server.ShopStandIn;

/** The shop server's stand-in on a free port, the test account signed in as the sign-in screen keeps it, and a wait on the main looper. */
public final class ShopTestSupport {
    private final ShopStandIn standIn;

    public ShopTestSupport() throws Exception {
        standIn = new ShopStandIn(Paths.get("stubs/server/data")).start(0);
        System.setProperty(ShopServer.PROPERTY, standIn.address());
        // The device's id (ANDROID_ID), which the app's device id is made from; Robolectric's device has none.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a17e3c0d2b94f61");
    }

    public void stop() {
        standIn.stop();
        System.clearProperty(ShopServer.PROPERTY);
    }

    public User signIn() {
        ResEbookAppLogin answer = RequestExecutor.Companion.<ReqEbookAppLogin, ResEbookAppLogin>request(
                new ReqEbookAppLogin("reader01".toCharArray(), "shelf-pass-1".toCharArray()), new LinkedHashMap<>()).blockingFirst();
        User user = new User();
        user.setUserId("reader01");
        user.setUserNo(answer.getUser_No());
        user.setAuth_Token(answer.getAuth_Token());
        DataRepositories.getLogin().loginUser(user);
        return user;
    }

    /** Posts JSON to one of the stand-in's routes, as another device of the reader would. */
    public void post(String route, String json) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(standIn.address() + "/test.example/" + route).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) fail("stand-in answered " + connection.getResponseCode());
        connection.getInputStream().close();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on Rx's io threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
