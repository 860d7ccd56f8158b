/*
 * Checks two screens that send users to other apps. The more-apps grid loads from the backend in
 * two columns, and tapping an entry opens a Play Store details page; with the backend down, the
 * loader still closes and the grid stays empty. The share popup sends this app's store link
 * straight to WhatsApp only when that package is installed and shows a not-installed toast
 * otherwise. Facebook and the generic option go through the system chooser.
 */
package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlerex.statusvideo.love.fragments.Share_popup;
import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.ui.MoreAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

    /**
     * Registers a package with Robolectric's package manager, filling in only its name, so the
     * app's package lookups see it as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void moreAppsShowsOtherAppsInTwoColumnsAndOpensTheStore() {
        startApp();
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.CategoryList);
        waitFor("more apps", () -> rows(grid) == 3);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.appName).getVisibility());
        View other = row(grid, 1);
        assertEquals("Quote Wallpapers", ((TextView) other.findViewById(R.id.appName)).getText().toString());
        other.findViewById(R.id.img_category).performClick();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.quotewallpapers", store.getDataString());

        // With the backend switched off before a second activity is built, the failure path must
        // still dismiss the progress dialog, and the grid must stay at zero rows.
        backend.down = true;
        MoreAppsActivity failed = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        waitFor("loader closed on failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rows(failed.findViewById(R.id.CategoryList)));
    }

    @Test
    public void sharePopupUsesInstalledAppsOrTheChooser() {
        MainActivity activity = startApp();
        Share_popup popup = new Share_popup();
        popup.show(activity.getSupportFragmentManager(), "share");
        waitFor("popup", () -> popup.getDialog() != null && popup.getDialog().isShowing());
        View dialog = popup.getDialog().getWindow().getDecorView();

        // Neither messaging app is installed yet, so both buttons end in the same toast rather
        // than starting an intent.
        dialog.findViewById(R.id.whatsapp).performClick();
        assertEquals("App is Not Installed..", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.facebook).performClick();
        assertEquals("App is Not Installed..", ShadowToast.getTextOfLatestToast());

        install("com.whatsapp");
        dialog.findViewById(R.id.whatsapp).performClick();
        Intent whatsApp = nextStarted(activity);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evlerex.statusvideo.love"));

        // Facebook is reached through a chooser, so a text/plain ACTION_SEND resolver under the
        // Facebook package is registered for it to find, and the wrapped intent must target that
        // package.
        install("com.facebook.katana");
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Share";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        dialog.findViewById(R.id.facebook).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.facebook.katana", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // The more-apps option shares through the chooser without naming a target, so the inner
        // intent carries no package, only the store link.
        dialog.findViewById(R.id.moreapps).performClick();
        Intent more = ((Intent) nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(null, more.getPackage());
        assertTrue(more.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.evlerex.statusvideo.love"));

        dialog.findViewById(R.id.close_popup).performClick();
        // Dismissal may clear the dialog or only hide it, so either state is accepted before
        // checking that the fragment is detached.
        waitFor("dismissed", () -> popup.getDialog() == null || !popup.getDialog().isShowing());
        assertFalse(popup.isAdded());
    }
}
