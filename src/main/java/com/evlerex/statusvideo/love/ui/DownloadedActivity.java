package com.evlerex.statusvideo.love.ui;

import android.support.v7.widget.RecyclerView;

import com.evlerex.statusvideo.love.Adapters.DownloadedAdapter;
import com.evlerex.statusvideo.love.Models.VideoListHelper;

import java.util.List;

/**
 * Lists the videos the device has downloaded, from the server's "downloaded" list.
 */
public class DownloadedActivity extends VideoListActivity {

    @Override
    protected String filterBy() {
        return "downloaded";
    }

    @Override
    protected RecyclerView.Adapter listAdapter(List<VideoListHelper> videos) {
        return new DownloadedAdapter(this, videos);
    }
}
