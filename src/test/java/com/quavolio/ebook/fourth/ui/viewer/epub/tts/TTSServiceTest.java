/*
 * Checks the read-aloud service's notification. The test creates the channel, creates the service
 * and takes its instance through the LocalBinder. It then calls foregroundDoing and
 * showNotification directly with a purchase carrying a title and author. It inspects the posted
 * notification and the service's RemoteViews, and checks that destroying the service removes the
 * notification.
 */
package com.quavolio.ebook.fourth.ui.viewer.epub.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.constants.ViewIds;
import com.quavolio.ebook.fourth.db.data.Purchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** While a book is read aloud, the notification on channel tts_channel_01 shows the book and the play state. */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {

    @Test
    public void readingAloudShowsTheBookInTheNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test creates the tts_channel_01 channel itself before the service posts on it; the
        // same id is asserted below.
        notifications.createNotificationChannel(new NotificationChannel("tts_channel_01", "TTS", NotificationManager.IMPORTANCE_DEFAULT));

        ServiceController<TTSService> controller = Robolectric.buildService(TTSService.class, new Intent(app, TTSService.class)).create();
        // onBind returns a LocalBinder, whose getServiceInstance gives the service object that the
        // test then drives directly.
        TTSService service = ((TTSService.LocalBinder) controller.get().onBind(new Intent())).getServiceInstance();
        service.foregroundDoing();
        Purchase book = new Purchase();
        book.setTitle("Test Book");
        book.setAuthorName("A. Writer");
        service.showNotification(book, true);

        // 2004 is the id the notification is looked up under. The same Notification must also be
        // the one the service last put in the foreground.
        Notification shown = shadowOf(notifications).getNotification(2004);
        assertNotNull(shown);
        assertEquals("tts_channel_01", shown.getChannelId());
        assertEquals(shown, shadowOf(service).getLastForegroundNotification());

        // RemoteViews.apply inflates the notification's layout into real views, so the title and
        // author text can be read back.
        View player = service.remoteViews.apply(app, new FrameLayout(app));
        assertEquals("Test Book", ((TextView) player.findViewById(ViewIds.tv_tts_title)).getText().toString());
        assertEquals("A. Writer", ((TextView) player.findViewById(ViewIds.tv_tts_author)).getText().toString());

        // Destroying the service must also take its notification away.
        controller.destroy();
        assertEquals(null, shadowOf(notifications).getNotification(2004));
    }
}
