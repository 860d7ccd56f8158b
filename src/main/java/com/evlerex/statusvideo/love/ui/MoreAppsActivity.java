/*
 * Shows a two-column grid of other apps fetched from the server, with a banner ad under it.
 * onCreate runs init, which sets up the preference store, the loader and the handler before it
 * sends the request, and only then attaches the banner, which needs the preference store. The
 * reply comes back to the handler as a Message whose obj holds JSON text. On a true "flag" the
 * "data" array becomes MoreAppsHelper items for a CategoryAdapter. onDestroy releases the banner.
 */
package com.evlerex.statusvideo.love.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlerex.statusvideo.love.Adapters.CategoryAdapter;
import com.evlerex.statusvideo.love.Models.MoreAppsHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.utility.FbAdsLoad;
import com.evlerex.statusvideo.love.utility.Loader;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsActivity extends AppCompatActivity {

    private RecyclerView CategoryListRecycler;
    private CategoryAdapter adapter;
    private Handler handler;
    private Loader loader;
    private PreferenceManager session;
    /**
     * Replaced by each successful GET_MOREAPPS reply and handed to the adapter built from it.
     */
    public List<MoreAppsHelper> moreAppsHelpers;


    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        init();
        // Must come after init(), because the banner's placement id is read from session, which
        // init() creates.
        ShowFbBanner();
    }


    public void ShowFbBanner() {
        FrameLayout adContainer = findViewById(R.id.adFrame);
        // The placement id comes from PreferenceManager, and the banner is the 50dp-high size.
        adView = new AdView(MoreAppsActivity.this, session.getFbBanner(), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        FbAdsLoad.getInstance(MoreAppsActivity.this).LoadBanner(adView);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void init() {
        session = new PreferenceManager(this);
        CategoryListRecycler = findViewById(R.id.CategoryList);
        loader = new Loader(this);
        // Runs before Sendrequest() so that ServiceManager is given a non-null handler to reply
        // to.
        initHandler();
        Sendrequest();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        getSupportActionBar().setTitle("More Apps");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish() so the slide animation replaces the default exit
                // transition.
                overridePendingTransition( android.R.anim.slide_in_left, android.R.anim.slide_out_right );
            }
        });


    }


    public void Sendrequest() {
        try {
            // The loader stays up until the GET_MOREAPPS reply arrives, where it is closed.
            loader.show();
            ServiceManager.GetMoreApps(this, handler, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == ResponseCodes.GET_MOREAPPS) {
                    loader.finish();
                    try {
                        JsonParser parser = new JsonParser();
                        // The same reply text is parsed twice. The Gson tree supplies the "data"
                        // array and org.json supplies "flag".
                        JsonObject jsonObject = parser.parse(msg.obj.toString()).getAsJsonObject();
                        JSONObject jsonObject1 = new JSONObject(msg.obj.toString());

                        boolean flag = jsonObject1.getBoolean("flag");
                        // When flag is false nothing is built, so the grid stays empty. The loader
                        // has already been closed above.
                        if (flag)
                        {
                            Gson gson = new Gson();
                            JsonArray array = jsonObject.getAsJsonArray("data");
                            Type listType = new TypeToken<List<MoreAppsHelper>>() { }.getType();
                            moreAppsHelpers = gson.fromJson(array, listType);
                            System.out.println(".........................................................:" + moreAppsHelpers.size());
                            adapter = new CategoryAdapter(MoreAppsActivity.this, moreAppsHelpers);
                            // The layout manager and adapter are set on each successful reply,
                            // giving two columns.
                            CategoryListRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                            CategoryListRecycler.setAdapter(adapter);
                            System.out.println("My Category" + array);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });


    }

}
