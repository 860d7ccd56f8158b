/*
 * Builds the launcher screen: a toolbar, a four-tab pager whose fragments TabsAdapter creates by
 * position, and an options menu that starts search, more apps or the share dialog. On create, when
 * no access token is stored, it sends the ANDROID_ID to ServiceManager.RegisterDevice, and the
 * reply comes back through the Handler from initHandler, which stores the token, two ad ids and
 * whether the package the reply names is installed into PreferenceManager. Each create also makes
 * the notification channel on API 26 and up, and sets a daily alarm that broadcasts to
 * NotificationReceiver.
 */
package com.evlerex.statusvideo.love.ui;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.fragments.FavoriteFragment;
import com.evlerex.statusvideo.love.fragments.HomeFragment;
import com.evlerex.statusvideo.love.fragments.LibraryFragment;
import com.evlerex.statusvideo.love.fragments.PopularFragment;
import com.evlerex.statusvideo.love.fragments.Share_popup;
import com.evlerex.statusvideo.love.utility.NotificationReceiver;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: the Home, Popular, Favorite and Library tabs, a menu for Search, More Apps and Share.
 * On the first start it registers the device; it also schedules the daily notification.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Stored values outlive the activity: the token read in onCreate decides whether registration
     * runs at all.
     */
    private PreferenceManager session;
    /**
     * Built by initHandler and handed to ServiceManager, so the registration reply runs on the
     * main thread through it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        session = new PreferenceManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // Must come before RegisterDevice, which passes the handler field to ServiceManager; in
        // the other order the request would carry null.
        initHandler();
        // The access token is stored once the server has registered this device.
        if (session.getAccessToken().isEmpty()) {
            RegisterDevice();
        }
        // Runs on every create; the same request code 0 and the same intent give an equal
        // PendingIntent, which AlarmManager treats as the same alarm, so each launch moves the
        // first fire a day later instead of adding a second alarm.
        scheduleNotification();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true to consume the tap; any other id goes to the base class.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_more_apps:
                startActivity(new Intent(this, MoreAppsActivity.class));
                return true;
            case R.id.action_share:
                new Share_popup().show(getSupportFragmentManager(), "share");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void RegisterDevice() {
        // Saved whatever the reply turns out to be, so the id is kept even if registration fails.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        session.setDeviceId(deviceId);
        JSONObject object = new JSONObject();
        try {
            object.put("device_id", deviceId);
            // The call returns at once; only a JSONException from building the body is caught
            // here.
            ServiceManager.RegisterDevice(this, handler, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the registration reply is read; any other message code passes through
                // untouched.
                if (msg.what == ResponseCodes.REGISTER_DEVICE) {
                    try {
                        // A reply without "flag" throws JSONException, which is caught, so nothing
                        // is stored and the next launch registers again.
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.getBoolean("flag")) {
                            // Values are stored one by one, so a reply missing "fb_banner" still
                            // leaves the token saved while the later values stay unset.
                            session.setAccessToken(object.getString("accesstoken"));
                            session.setFbBanner(object.getString("fb_banner"));
                            session.setFbInterstitial(object.getString("fb_interstitial"));
                            // The watch counter and taskDone need the companion app the server names.
                            boolean installed = true;
                            try {
                                // Flags 0 asks only whether the package exists; an absent one
                                // throws NameNotFoundException.
                                getPackageManager().getPackageInfo(object.getString("package_name"), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                installed = false;
                            }
                            session.setAppInstalled(installed);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets Handler.handleMessage run after this callback too.
                return false;
            }
        });
    }

    /**
     * Creates the channel NotificationReceiver posts to, and has the receiver called once a day.
     */
    private void scheduleNotification() {
        // Channels exist only from API 26; below it notifications need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Complete", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        PendingIntent pushIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Launching at 09:00 gives a first broadcast at 09:00 the next day and then one every 24
        // hours; RTC_WAKEUP wakes the device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pushIntent);
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        /**
         * The title count is also the page count, so the four titles bound the positions the pager
         * asks for.
         */
        private static final String[] TITLES = {"Home", "Popular", "Favorite", "Library"};

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 are named; position 3, the last, falls to the default and gets the
            // library tab.
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new PopularFragment();
                case 2:
                    return new FavoriteFragment();
                default:
                    return new LibraryFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position comes from the pager and stays within 0 to 3, the range getCount allows.
            return TITLES[position];
        }
    }
}
