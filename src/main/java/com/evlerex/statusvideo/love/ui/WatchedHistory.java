package com.evlerex.statusvideo.love.ui;

import android.support.v7.widget.RecyclerView;

import com.evlerex.statusvideo.love.Adapters.WatchedHistoryAdapter;
import com.evlerex.statusvideo.love.Models.VideoListHelper;

import java.util.List;

/**
 * Lists the videos the device has opened, from the server's "history" list.
 */
public class WatchedHistory extends VideoListActivity {

    @Override
    protected String filterBy() {
        return "history";
    }

    @Override
    protected RecyclerView.Adapter listAdapter(List<VideoListHelper> videos) {
        return new WatchedHistoryAdapter(this, videos);
    }
}
