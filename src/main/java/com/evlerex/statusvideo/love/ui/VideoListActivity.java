/*
 * Shows one page of videos fetched once on create: Sendrequest posts filter_by from filterBy(),
 * page index 1 and the "category_id" extra through ServiceManager.getVideoList while the loader
 * shows, and the reply returns to the Handler built in initHandler. On a true flag the reply's
 * "data" array is mapped by Gson into VideoListHelper objects and handed to listAdapter, whose
 * adapter the RecyclerView then shows; on a false flag the not-found text appears. Subclasses
 * change only filterBy and listAdapter, so request and reply handling are shared.
 */
package com.evlerex.statusvideo.love.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlerex.statusvideo.love.Adapters.VideoListAdapter;
import com.evlerex.statusvideo.love.Models.VideoListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.utility.Loader;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the videos of the category given in the "category_id" extra. WatchedHistory and
 * DownloadedActivity list the device's own videos the same way.
 */
public class VideoListActivity extends AppCompatActivity {

    private RecyclerView videoList;
    private TextView txt_data_not_found;
    private Handler handler;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        videoList = findViewById(R.id.VideoList);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        txt_data_not_found = findViewById(R.id.txt_data_not_found);
        loader = new Loader(this);
        // Must precede Sendrequest, which passes the handler to ServiceManager.
        initHandler();
        Sendrequest();
    }

    /**
     * Subclasses return their own list name; the base lists all videos of the given category.
     */
    protected String filterBy() {
        return "all";
    }

    /**
     * Called once per successful reply with the freshly parsed list.
     */
    protected RecyclerView.Adapter listAdapter(List<VideoListHelper> videos) {
        return new VideoListAdapter(this, videos);
    }

    public void Sendrequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("filter_by", filterBy());
            // Only the first page is ever asked for; this screen does not page further.
            object.put("pageindex", 1);
            // Without the extra this value is null, and org.json's put removes the key instead of
            // sending it.
            object.put("category_id", getIntent().getStringExtra("category_id"));
            loader.show();
            ServiceManager.getVideoList(this, handler, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == ResponseCodes.GET_VIDEO_LIST) {
                    // Closed before parsing so the dialog goes away even when the reply is
                    // malformed.
                    loader.finish();
                    try {
                        JSONObject object = new JSONObject(msg.obj.toString());
                        if (object.getBoolean("flag")) {
                            // The reply is parsed twice: org.json reads the flag, Gson's tree
                            // reads the array it maps.
                            JsonArray array = new JsonParser().parse(msg.obj.toString()).getAsJsonObject().getAsJsonArray("data");
                            Type listType = new TypeToken<List<VideoListHelper>>() {
                            }.getType();
                            List<VideoListHelper> videos = new Gson().fromJson(array, listType);
                            // Replaces any adapter set before.
                            videoList.setAdapter(listAdapter(videos));
                        } else {
                            // The list keeps whatever it showed before; only the text is revealed.
                            txt_data_not_found.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
    }
}
