/*
 * Exercises the video detail screen against the test backend. Helpers open the screen from an
 * intent and wait for its title, read view text, read private fields by reflection and find the
 * resource an icon was made from. The tests cover playback and fullscreen, and toggling a like.
 * They also cover downloading into LoveStatusVideo on external storage with a notification and a
 * server report, cancelled or failed downloads, and sharing, which downloads the file before
 * handing it on.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.VideoListActivity;

import backend.Backend;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoDetailTest extends AppTest {

    /**
     * The key names the extra that carries the video id; the tests use "video_id", and the
     * download notification uses "Notification".
     */
    static VideoDetailActivity open(String key, String videoId) {
        return open(new Intent().putExtra(key, videoId));
    }

    static VideoDetailActivity open(Intent intent) {
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // Waiting for a non-empty title means the details reply has been applied, so callers can
        // read the views at once.
        waitFor("details", () -> text(activity, R.id.txt_title).length() > 0);
        return activity;
    }

    static String text(VideoDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the exact runtime class, not its superclasses; a missing
     * field or blocked access becomes an AssertionError, so the test fails.
     */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int icon(VideoDetailActivity activity, int id) {
        // Returns the resource id Robolectric recorded when the ImageView's current drawable was
        // created, so icons are compared by resource rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static File file(String title) {
        // Downloads are named after the video title, so "Moonlight Promise" is expected as
        // LoveStatusVideo/Moonlight Promise.mp4.
        return new File(Environment.getExternalStorageDirectory(), "LoveStatusVideo/" + title + ".mp4");
    }

    @Test
    public void detailShowsTheVideoPlaysItAndTogglesFullscreen() throws Exception {
        startApp();
        VideoDetailActivity activity = open("video_id", "104");
        assertEquals("Heartbeat Song", text(activity, R.id.txt_title));
        assertEquals("Love", text(activity, R.id.btn_category));
        assertTrue(Integer.parseInt(text(activity, R.id.txt_viewCount)) > 640);
        // The player source is the backend base plus /files/, the id and .mp4, so video 104 gives
        // base/files/104.mp4.
        assertEquals(Uri.parse(backend.base + "/files/104.mp4"), field(activity, "VideoURL"));
        assertNotNull(field(activity, "player"));

        View player = activity.findViewById(R.id.exo_player);
        View frame = activity.findViewById(R.id.main_media_frame);
        // Fullscreen moves the player view out of the media frame and swaps the icon; the back
        // control then puts it back into the frame without closing the activity.
        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(player.getParent() != frame);
        assertEquals(R.drawable.ic_fullscreen_skrink, icon(activity, R.id.exo_fullscreen_icon));
        activity.findViewById(R.id.back_framelayout).performClick();
        assertTrue(player.getParent() == frame);
        assertFalse(activity.isFinishing());

        // Tapping the category opens the list for category "3" and finishes this screen.
        activity.findViewById(R.id.btn_category).performClick();
        Intent category = nextStarted(activity);
        assertEquals(VideoListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("3", category.getStringExtra("category_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeTogglesOnTheServerAndMovesTheCountByOne() {
        startApp();
        VideoDetailActivity activity = open("video_id", "106");
        // The count is read from the screen, so the check holds whatever the backend starts with;
        // a like adds one and flips the icon before the server's toast arrives.
        int likes = Integer.parseInt(text(activity, R.id.txt_likesCount));
        assertEquals(R.drawable.unlike, icon(activity, R.id.img_like));

        activity.findViewById(R.id.img_like).performClick();
        assertEquals(String.valueOf(likes + 1), text(activity, R.id.txt_likesCount));
        assertEquals(R.drawable.like, icon(activity, R.id.img_like));
        waitFor("like toast", () -> "Added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the same video must show the liked icon, so the like is kept by the server,
        // not only in this screen.
        assertEquals(R.drawable.like, icon(open("video_id", "106"), R.id.img_like));

        activity.findViewById(R.id.img_like).performClick();
        assertEquals(String.valueOf(likes), text(activity, R.id.txt_likesCount));
        assertEquals(R.drawable.unlike, icon(activity, R.id.img_like));
        waitFor("unlike toast", () -> "Removed from your favourites".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadSavesTheFileNotifiesAndTellsTheServer() throws Exception {
        startApp();
        VideoDetailActivity activity = open("video_id", "102");
        activity.findViewById(R.id.img_download).performClick();
        // The progress card must show straight after the tap, before any wait.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_Progress_card).getVisibility());
        waitFor("download", () -> "Video Downloaded.".equals(ShadowToast.getTextOfLatestToast()));
        // VIDEO_BYTES is the size the backend serves, so an equal length means the whole file was
        // written.
        assertEquals(Backend.VIDEO_BYTES, file("Moonlight Promise").length());
        assertEquals(R.drawable.download_complate, icon(activity, R.id.img_download));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar_download)).getProgress());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the download's; its tap intent reopens this screen with
        // the id under the "Notification" extra.
        Notification done = shadowOf(manager).getAllNotifications().get(0);
        Intent reopen = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(VideoDetailActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("102", reopen.getStringExtra("Notification"));
        // String.valueOf lets the check work whatever type the field has.
        waitFor("server told", () -> "true".equals(String.valueOf(field(activity, "DownloadSuccessFlag"))));

        VideoDetailActivity fromNotification = open(reopen);
        assertEquals("Moonlight Promise", text(fromNotification, R.id.txt_title));
    }

    @Test
    public void cancelledOrFailedDownloadRemovesThePartialFile() {
        startApp();
        VideoDetailActivity activity = open("video_id", "107");
        activity.findViewById(R.id.img_download).performClick();
        // Cancel is pressed only after its control shows, so the download has started and may
        // already have written part of the file.
        waitFor("download started", () -> activity.findViewById(R.id.cancel_download_lin).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.cancel_download_lin).performClick();
        // The card goes back to INVISIBLE, not GONE, and no partial file may remain.
        waitFor("cancelled", () -> activity.findViewById(R.id.download_Progress_card).getVisibility() == View.INVISIBLE);
        assertFalse(file("Coffee For Two").exists());
        assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.img_download).isEnabled());

        // With the backend down, the next download fails; the card hides again, and both download
        // and share stay usable.
        backend.down = true;
        activity.findViewById(R.id.img_download).performClick();
        waitFor("failure reported", () -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.download_Progress_card).getVisibility());
        assertTrue(activity.findViewById(R.id.img_download).isEnabled());
        assertTrue(activity.findViewById(R.id.img_share).isEnabled());
    }

    @Test
    public void shareDownloadsFirstThenSharesTheFile() {
        startApp();
        VideoDetailActivity activity = open("video_id", "201");
        activity.findViewById(R.id.img_whatsapp).performClick();
        // WhatsApp is not installed yet, so the tap first downloads the whole file and only then
        // reports the app missing.
        waitFor("download for WhatsApp", () -> file("Empty Station").length() == Backend.VIDEO_BYTES
                && "App is Not Installed..".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.img_fb).performClick();
        assertEquals("App is Not Installed..", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.img_share).performClick();
        Intent chooser = nextStarted(activity);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + file("Empty Station").getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Reuses LibraryTest's WhatsApp install helper, after which the same tap sends straight to
        // com.whatsapp.
        LibraryTest.installWhatsApp();
        activity.findViewById(R.id.img_whatsapp).performClick();
        Intent whatsApp = nextStarted(activity);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(Uri.parse("file://" + file("Empty Station").getPath()), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
