/*
 * Drives the home and popular tabs, category screens and row taps against the loopback backend:
 * first pages, pull to refresh, paging by dragging to the list end, a failing backend, leaving a
 * screen while a page is on its way, and taps while offline. Counting live Volley network threads
 * before and after paging checks that further pages leave no new network threads running. Expected
 * titles follow the backend's order: newest first on home, most viewed first on popular.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.VideoListActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

    /**
     * Goes through row(), so it waits until that row is laid out.
     */
    private static String title(View list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void homeShowsNewestFirstRefreshesAndPages() throws Exception {
        MainActivity activity = startApp();
        View list = activity.findViewById(R.id.VideoList);
        waitFor("home page 1", () -> rows(list) == 5);
        assertEquals("Rose Garden", title(list, 0));
        // Taken after page 1, so later requests must add no thread to this count.
        long threads = volleyThreads();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it is the
        // same refresh a swipe gesture triggers.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The list is cleared before the reload is sent, not when its reply arrives.
        assertEquals(0, rows(list));
        waitFor("home reloaded", () -> rows(list) == 5);

        dragToEnd(list);
        // Page 2 adds two rows to the five of page 1.
        waitFor("home page 2", () -> rows(list) == 7);
        // Page 3 is empty: the server's false flag adds nothing.
        dragToEnd(list);
        // With no updates pending the page 3 reply has been handled, so the count below is final.
        waitFor("page 3 reply", () -> !((RecyclerView) list).hasPendingAdapterUpdates());
        assertEquals(7, rows(list));
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void failedHomePageClosesTheLoaderAndSparesALeftScreen() throws Exception {
        MainActivity activity = startApp();
        View list = activity.findViewById(R.id.VideoList);
        waitFor("home list", () -> rows(list) == 5);
        // From here every request fails.
        backend.down = true;
        dragToEnd(list);
        waitFor("failure toast", () -> "Internet connection weak.".equals(ShadowToast.getTextOfLatestToast()));
        // The loader dialog must close on failure too, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The screen is left while the next page is asked for; its failure arrives afterwards.
        ((RecyclerView) list).scrollToPosition(0);
        // Lets the scroll to the top settle so the next drag reaches the end again and asks for a
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dragToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The activity is gone before the failing reply arrives; the sleep lets it arrive and
        // idle() delivers it, and the test passes if handling it throws nothing.
        main.destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popularShowsMostViewedFirstAndPages() {
        MainActivity activity = startApp();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        View list = activity.findViewById(R.id.VideoListed);
        waitFor("popular page 1", () -> rows(list) == 5);
        assertEquals("Coffee For Two", title(list, 0));
        assertEquals("Forever Yours", title(list, 1));
        long threads = volleyThreads();
        dragToEnd(list);
        waitFor("popular page 2", () -> rows(list) == 7);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void popularLoadsWhenOpenedFirstAndKeepsEveryPageAfterAReload() throws Exception {
        // Only created, so the pager can be moved to popular before the tabs start; popular is
        // then the first tab to load.
        main = Robolectric.buildActivity(MainActivity.class).create();
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        main.start().postCreate(null).resume().visible();
        View list = main.get().findViewById(R.id.VideoListed);
        waitFor("popular page 1", () -> rows(list) == 5);

        // Coming back to the tab reloads page 1; the user scrolls on before that reply is handled.
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        // The reload's reply can arrive in this time, but the main looper is not run, so it is not
        // handled before the drag asks for page 2.
        Thread.sleep(300);
        dragToEnd(list);
        // 12 is 5 + 5 + 2: the first page, its reloaded copy and page 2.
        waitFor("the reloaded page and page 2 on the list", () -> rows(list) == 12);
    }

    @Test
    public void categoryButtonOpensThatCategoryWhoseRowsOpenTheDetail() {
        MainActivity activity = startApp();
        View list = activity.findViewById(R.id.VideoList);
        waitFor("home list", () -> rows(list) == 5);
        // The first home row's video belongs to category 3, the id the opened screen must receive.
        row(list, 0).findViewById(R.id.btn_category).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("category_id"));

        VideoListActivity category = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("category_id", "5")).setup().get();
        View videos = category.findViewById(R.id.VideoList);
        waitFor("category list", () -> rows(videos) == 3);
        assertEquals("Rain On The Window", title(videos, 0));
        // A tap anywhere on the row, not just a button, opens the detail.
        row(videos, 0).performClick();
        Intent detail = nextStarted(category);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra("video_id"));
    }

    @Test
    public void rowTapOpensDetailOnlineAndWarnsOffline() {
        MainActivity activity = startApp();
        View list = activity.findViewById(R.id.VideoList);
        waitFor("home list", () -> rows(list) == 5);
        row(list, 1).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("video_id"));

        // No active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(list, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Access", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Offline the tap only shows the dialog and starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
