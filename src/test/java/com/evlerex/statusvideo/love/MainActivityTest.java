package com.evlerex.statusvideo.love;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.utility.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startRegistersDeviceAndShowsHomeList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceManager session = new PreferenceManager(activity);
        waitFor("registration", () -> !session.getAccessToken().isEmpty());
        waitFor("home list", () -> rows(activity.findViewById(R.id.VideoList)) == 5);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("robolectric-device", session.getDeviceId());
    }
}
