/*
 * Covers app start-up. The session receives a device id and ad placement names, and the main
 * screen shows four tabs with the Home list filled. The menu opens search, more apps and the share
 * popup, and a daily repeating alarm targets the notification receiver. Further tests note an
 * installed companion package at start-up, check that a second start keeps the token, check the
 * notification the receiver posts, and send feedback through ServiceManager, which the backend
 * answers and stores.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.evlerex.statusvideo.love.fragments.Share_popup;
import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.ui.MoreAppsActivity;
import com.evlerex.statusvideo.love.ui.SearchActivity;
import com.evlerex.statusvideo.love.utility.NotificationReceiver;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartTest extends AppTest {

    @Test
    public void startRegistersDeviceAndOffersTabsMenuAndDailyNotification() {
        MainActivity activity = startApp();
        assertEquals("robolectric-device", session.getDeviceId());
        assertEquals("banner-placement", session.getFbBanner());
        assertEquals("interstitial-placement", session.getFbInterstitial());
        // The flag is false because this test installs no companion package; the next test
        // installs one and expects true.
        assertFalse(session.isAppInstall());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Library", tabs.getTabAt(3).getText());
        // Five rows is a full first page, the same page size the search screen shows.
        waitFor("home list", () -> rows(activity.findViewById(R.id.VideoList)) == 5);

        // Search and more apps start activities, which are read from the next started intent;
        // share shows a fragment tagged "share" instead, so it is looked up in the fragment
        // manager.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        assertEquals(MoreAppsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        waitFor("share popup", () -> activity.getSupportFragmentManager().findFragmentByTag("share") instanceof Share_popup);

        // Only the next scheduled alarm is read, so the daily notification must be the first alarm
        // the app sets.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void registrationNotesAnInstalledCompanionAppAndHappensOnce() {
        PackageInfo companion = new PackageInfo();
        companion.packageName = "org.example.watchreward";
        // The companion package is installed before startApp so that start-up sees it and the
        // session flag becomes true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        startApp();
        assertTrue(session.isAppInstall());

        // A second startApp keeps the same access token, which shows the device is not registered
        // a second time.
        String token = session.getAccessToken();
        startApp();
        assertEquals(token, session.getAccessToken());
    }

    @Test
    public void dailyNotificationOpensMainActivity() {
        Context context = RuntimeEnvironment.getApplication();
        startApp();
        new NotificationReceiver().onReceive(context, new Intent(context, NotificationReceiver.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under id 1; the notification must use the "Complete" channel and open
        // MainActivity when tapped.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("Complete", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void feedbackIsStoredAndAnswered() throws Exception {
        startApp();
        List<JSONObject> replies = new ArrayList<>();
        // The handler runs on the main looper and keeps only SEND_FEEDBACK messages, so replies
        // fills once the service posts its result there; returning true marks every message
        // handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == ResponseCodes.SEND_FEEDBACK) {
                replies.add((JSONObject) msg.obj);
            }
            return true;
        });
        ServiceManager.SendFeedback(RuntimeEnvironment.getApplication(), handler,
                new JSONObject().put("feedback", "More songs please"));
        waitFor("feedback reply", () -> !replies.isEmpty());
        assertTrue(replies.get(0).getBoolean("flag"));
        // The backend's own record of the text proves the request reached it, not only that a
        // reply came back.
        assertTrue(backend.feedback().contains("More songs please"));
    }
}
