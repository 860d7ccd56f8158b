/*
 * Drives the favourite tab, the library tab and the history and downloads screens against the
 * loopback backend set up in AppTest. call() sends requests through the app's own HttpHandler, so
 * a test can set server state such as likes, opened and downloaded videos, and listed() reads a
 * list back; downloaded() makes an empty .mp4 named after a video's title in the LoveStatusVideo
 * folder. Each test starts the app first, since HttpHandler sends the stored access token that
 * registration sets. The tests check started intents, toasts, row counts and the server lists
 * after deletes.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evlerex.statusvideo.love.Adapters.DownloadedAdapter;
import com.evlerex.statusvideo.love.Models.VideoListHelper;
import com.evlerex.statusvideo.love.ui.DownloadedActivity;
import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.WatchedHistory;
import com.evlerex.statusvideo.love.utility.Constants;
import com.evlerex.statusvideo.love.utility.HttpHandler;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LibraryTest extends AppTest {

    /** A call of the app's own HttpHandler, as VideoDetailActivity makes them. */
    private JSONObject call(String name, String... keysAndValues) throws Exception {
        // Arguments are read in pairs, so ("video_id", "105") gives {"video_id":"105"}; an odd
        // count throws on the last key.
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A failed call returns null, which the JSONObject constructor rejects with an exception
        // that fails the test.
        return new JSONObject(new HttpHandler(RuntimeEnvironment.getApplication()).makeServiceCall(Constants.BASEURL + name, body));
    }

    /** How many videos the server's list of this device holds. */
    private int listed(String list) {
        // Checked exceptions are turned into AssertionError so this can run inside waitFor's
        // BooleanSupplier.
        try {
            JSONObject reply = call("get_video_list", "filter_by", list);
            // A false flag counts as an empty list, so an emptied list reads as 0.
            return reply.getBoolean("flag") ? reply.getJSONArray("data").length() : 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static File downloaded(String title) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "LoveStatusVideo");
        folder.mkdirs();
        File file = new File(folder, title + ".mp4");
        // Only the file's existence matters to the rows; an already existing file is kept as is.
        file.createNewFile();
        return file;
    }

    static void installWhatsApp() {
        // A bare PackageInfo is enough for the package manager to report this name as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
    }

    /**
     * Consumes the started intent, so each later check sees the next start in order.
     */
    private static void assertDetailOpened(android.app.Activity from, String videoId) {
        Intent intent = nextStarted(from);
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(videoId, intent.getStringExtra("video_id"));
    }

    @Test
    public void favouritesShowNoDataUntilLikedThenNeedTheFileToShare() throws Exception {
        MainActivity activity = startApp();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 2 is the favourite tab; a fresh device has liked nothing, so its no-data text
        // shows.
        pager.setCurrentItem(2);
        waitFor("no data text", () -> activity.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);

        // The like is set on the server directly, then leaving the tab and coming back makes it
        // load again.
        call("like_dislike_video", "video_id", "105");
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        View list = activity.findViewById(R.id.VideoListing);
        waitFor("liked list", () -> rows(list) == 1);
        row(list, 0).findViewById(R.id.imagePlay).performClick();
        assertDetailOpened(activity, "105");

        // Without a file the share button both shows a toast and opens the detail screen.
        row(list, 0).findViewById(R.id.imageShare).performClick();
        assertEquals("File must be downloaded before sharing!!", ShadowToast.getTextOfLatestToast());
        assertDetailOpened(activity, "105");

        // Named after the title the backend gives video 105.
        downloaded("Sunset Walk");
        row(list, 0).findViewById(R.id.imageWhatsApp).performClick();
        // No package is installed here, so the row's app-specific button only warns.
        assertEquals("App is Not Installed..", ShadowToast.getTextOfLatestToast());
        row(list, 0).findViewById(R.id.imageShare).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    @Test
    public void libraryButtonsOpenHistoryAndDownloads() {
        MainActivity activity = startApp();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        // The library tab's view is created after the page switch, so the test waits for its
        // button.
        waitFor("library", () -> activity.findViewById(R.id.watchHistory) != null);
        activity.findViewById(R.id.watchHistory).performClick();
        assertEquals(WatchedHistory.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.downloadHistory).performClick();
        assertEquals(DownloadedActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void historyListsOpenedVideosAndDeletesThem() throws Exception {
        startApp();
        // Opening a detail through the server records it in the device's history, 101 first and
        // then 202.
        call("get_video_detail_by_id", "video_id", "101");
        call("get_video_detail_by_id", "video_id", "202");
        WatchedHistory history = Robolectric.buildActivity(WatchedHistory.class).setup().get();
        View list = history.findViewById(R.id.VideoList);
        waitFor("history", () -> rows(list) == 2);

        // Newest is first, so row 1 holds 101 and row 0 holds 202.
        row(list, 1).findViewById(R.id.imagePlay).performClick();
        assertDetailOpened(history, "101");
        row(list, 0).findViewById(R.id.imageWhatsApp).performClick();
        assertEquals("File must be downloaded before sharing!!", ShadowToast.getTextOfLatestToast());
        assertDetailOpened(history, "202");

        // The row goes at once, without waiting, while the server list shrinks later.
        row(list, 0).findViewById(R.id.imageDelete).performClick();
        assertEquals(1, rows(list));
        waitFor("server list", () -> listed("history") == 1);
        // Deleting the last row restarts the screen with FLAG_ACTIVITY_CLEAR_TOP instead of
        // leaving an empty list.
        row(list, 0).findViewById(R.id.imageDelete).performClick();
        Intent restart = nextStarted(history);
        assertEquals(WatchedHistory.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        waitFor("server list emptied", () -> listed("history") == 0);

        // A new screen now gets a false flag from the emptied server list and shows its text.
        WatchedHistory empty = Robolectric.buildActivity(WatchedHistory.class).setup().get();
        waitFor("no videos text", () -> empty.findViewById(R.id.txt_data_not_found).getVisibility() == View.VISIBLE);
    }

    @Test
    public void downloadsShareOnWhatsAppAndDeleteTheirFile() throws Exception {
        startApp();
        // Marks 103 downloaded on the server; the file below carries the title the backend gives
        // it.
        call("download_video", "video_id", "103");
        File file = downloaded("Forever Yours");
        DownloadedActivity downloads = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        View list = downloads.findViewById(R.id.VideoList);
        waitFor("downloads", () -> rows(list) == 1);

        // Installed before the tap so the share goes to that package instead of giving the toast.
        installWhatsApp();
        row(list, 0).findViewById(R.id.imageWhatsApp).performClick();
        Intent share = nextStarted(downloads);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The stream must be a file URI of exactly the created file.
        assertEquals("file://" + file.getPath(), share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        row(list, 0).findViewById(R.id.imageDelete).performClick();
        // The file is removed before the click returns; the restart and the server update follow.
        assertFalse(file.exists());
        assertEquals(DownloadedActivity.class.getName(), nextStarted(downloads).getComponent().getClassName());
        waitFor("server list emptied", () -> listed("downloaded") == 0);
    }

    @Test
    public void deleteKeepsAFileOutsideTheDownloadFolder() throws Exception {
        startApp();
        // This file sits in the storage root, one folder above LoveStatusVideo.
        File outside = new File(Environment.getExternalStorageDirectory(), "Outside.mp4");
        outside.getParentFile().mkdirs();
        outside.createNewFile();
        downloaded("Inside");
        DownloadedActivity downloads = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        Gson gson = new Gson();
        // The title "../Outside" resolved from the download folder names the root file above; the
        // adapter is given these rows directly, bypassing the server.
        List<VideoListHelper> videos = new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"video_id\":\"101\",\"title\":\"../Outside\"}", VideoListHelper.class),
                gson.fromJson("{\"video_id\":\"102\",\"title\":\"Inside\"}", VideoListHelper.class)));
        RecyclerView list = downloads.findViewById(R.id.VideoList);
        list.setAdapter(new DownloadedAdapter(downloads, videos));
        // Deleting that row leaves the outer file in place yet still removes the row, leaving one.
        row(list, 0).findViewById(R.id.imageDelete).performClick();
        assertTrue(outside.exists());
        assertEquals(1, rows(list));
    }
}
