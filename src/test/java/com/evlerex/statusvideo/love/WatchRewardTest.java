/*
 * Checks the reward counter on the detail screen. watch can install the companion package, then
 * starts the app, opens video 301 and waits until the session's pst holds 12 characters. play
 * advances the main looper's clock thirteen seconds. The tests check that watching earns an
 * accepted task and a new obj, that nothing appears without the companion, that the counter hides
 * after the third accepted task, and that a wrong pst is refused.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.evlerex.statusvideo.love.ui.VideoDetailActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WatchRewardTest extends AppTest {

    private VideoDetailActivity watch(boolean companionInstalled) {
        if (companionInstalled) {
            PackageInfo companion = new PackageInfo();
            companion.packageName = "org.example.watchreward";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        }
        startApp();
        VideoDetailActivity activity = VideoDetailTest.open("video_id", "301");
        // A 12-character pst is taken as the sign that the validateStuff reply has been stored.
        waitFor("validateStuff reply", () -> session.getpst().length() == 12);
        return activity;
    }

    /** Plays for 13 seconds of the main looper's clock, then lets the replies arrive. */
    private static void play() {
        // Stepping one second at a time lets per-second timers fire in order; thirteen seconds is
        // more than the ten a task needs.
        for (int second = 0; second < 13; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void tenWatchedSecondsEarnAnAcceptedTask() {
        VideoDetailActivity activity = watch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circularProgressbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv).getVisibility());
        // obj is captured before playing, so its change later shows the task reply was handled.
        String obj = session.getObject();
        play();
        waitFor("accepted task", () -> backend.acceptedTasks(session.getAccessToken()) == 1);
        waitFor("fresh obj", () -> !obj.equals(session.getObject()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_dollar).getVisibility());
    }

    @Test
    public void counterIsHiddenWithoutTheCompanionApp() {
        VideoDetailActivity activity = watch(false);
        assertEquals(View.GONE, activity.findViewById(R.id.circularProgressbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv).getVisibility());
        play();
        assertEquals(View.GONE, activity.findViewById(R.id.img_dollar).getVisibility());
        assertEquals(0, backend.acceptedTasks(session.getAccessToken()));
    }

    @Test
    public void counterIsHiddenOnceTheDailyLimitIsReached() {
        watch(true);
        for (int task = 1; task <= 3; task++) {
            String obj = session.getObject();
            play();
            // The loop counter is copied into an effectively final local so the lambda can use it.
            int accepted = task;
            waitFor("accepted task " + task, () -> backend.acceptedTasks(session.getAccessToken()) == accepted);
            waitFor("fresh obj", () -> !obj.equals(session.getObject()));
            String last = session.getObject();
            VideoDetailActivity next = VideoDetailTest.open("video_id", "302");
            waitFor("validateStuff reply", () -> !last.equals(session.getObject()));
            // The counter still shows after the first and second accepted tasks and is hidden
            // after the third, so the daily limit is three.
            assertEquals(task < 3 ? View.VISIBLE : View.GONE, next.findViewById(R.id.circularProgressbar).getVisibility());
        }
    }

    @Test
    public void taskDoneWithAWrongPstIsRefused() {
        watch(true);
        session.setpst("wrong");
        String obj = session.getObject();
        play();
        waitFor("refusal with a fresh obj", () -> !obj.equals(session.getObject()));
        assertEquals(0, backend.acceptedTasks(session.getAccessToken()));
    }
}
