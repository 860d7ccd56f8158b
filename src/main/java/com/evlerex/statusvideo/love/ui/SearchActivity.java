/*
 * Searches videos and shows the results as a paged list. Submitting from the keyboard calls
 * Sendrequest(), which asks ServiceManager for page 1, and the reply comes back to the handler as
 * GET_VIDEO_LIST. Dragging to the end of the list raises PageIndex, and fetchData() then calls
 * ServiceCall(), which sends its own Volley request and appends the results to the current
 * adapter. PageIndex, SearchText, adapter and videoListHelpers are shared by both paths. The
 * banner ad is attached on the first search reply.
 */
package com.evlerex.statusvideo.love.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlerex.statusvideo.love.Adapters.VideoListHomeAdapter;
import com.evlerex.statusvideo.love.Models.VideoListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.utility.Constants;
import com.evlerex.statusvideo.love.utility.FbAdsLoad;
import com.evlerex.statusvideo.love.utility.Loader;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.SendRequest;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private EditText txt_search;
    private TextView txt_data_not_found;
    private RecyclerView VideoList;
    private LinearLayout back_linear, clear_linear;
    private ImageView Img_back_button, Img_clear_button;
    private VideoListHomeAdapter adapter;
    public List<VideoListHelper> videoListHelpers;
    private PreferenceManager session;
    private Handler handler;
    private Loader loader;
    private String category_id;
    private ProgressBar progressbar;
    LinearLayoutManager manager;
    private String SearchText;
    /**
     * Sent unchanged as "filter_by" in both the first-page and the later-page requests.
     */
    String FilterBy = "search";
    /**
     * Pages are 1-based. Text edits and Sendrequest() set this back to 1, a scroll to the end
     * raises it, and a failed Volley request lowers it again.
     */
    int PageIndex = 1;
    int currentItems, ScrolledoutItems, TotalItems,DownScrolledItems;// Scroll paging
    boolean isScrolling = false;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        // The handler must exist before any search is submitted. The scroll listener below uses
        // manager, which init() creates.
        initHandler();

        VideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms paging. Flings and programmatic scrolls leave isScrolling
                // as it is.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    isScrolling = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging fires when the visible children end at the last item. For example, with
                // 10 items, first visible position 6 and 4 visible children, 6 + 4 = 10 triggers a
                // load, but at position 5 the sum is 9 and nothing happens.
                currentItems = manager.getChildCount();
                TotalItems = manager.getItemCount();
                ScrolledoutItems = manager.findFirstVisibleItemPosition();
                DownScrolledItems =manager.findLastVisibleItemPosition();
                if(dy <= 0)
                {
                    // Scrolling up
                }
                else if(isScrolling == true && (currentItems + ScrolledoutItems == TotalItems))
                {
                    // The page number is raised before fetchData() because ServiceCall() reads
                    // PageIndex for "pageindex".
                    PageIndex++;
                    isScrolling = false;
                    fetchData();
                }

            }
        });
    }
    public void init() {
        loader = new Loader(this);
        // The application context is used here, while the loader gets the activity.
        session = new PreferenceManager(getApplicationContext());
        progressbar = findViewById(R.id.progressbar);
        manager = new LinearLayoutManager(this);
        VideoList = findViewById(R.id.VideoList);
        VideoList.setLayoutManager(manager);
        category_id = getIntent().getStringExtra("category_id");
        txt_data_not_found = findViewById(R.id.txt_data_not_found);
        txt_search = findViewById(R.id.txt_search);
        Img_back_button = findViewById(R.id.Img_back_button);
        Img_clear_button = findViewById(R.id.Img_clear_button);
        back_linear = findViewById(R.id.back_linear);
        clear_linear = findViewById(R.id.clear_linear);

        clear_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged with a count of 0, which resets PageIndex
                // and hides the clear icon.
                txt_search.setText("");
            }
        });

        back_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning true consumes it, and other
                // actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Sendrequest();
                    return true;
                }
                return false;
            }
        });

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit makes the next reply count as page 1, so that reply replaces the list.
                PageIndex = 1;
                txt_data_not_found.setVisibility(View.INVISIBLE);
                // i2 is the number of characters this edit inserted, not the field's length. A
                // typed character shows the clear icon, and a deletion, which has a count of 0,
                // hides it.
                if (i2 > 0) {
                    Img_clear_button.setVisibility(View.VISIBLE);
                } else {
                    Img_clear_button.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    public void Sendrequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            SearchText = txt_search.getText().toString().replaceAll(" ", " ");
            // The category sent is Constants.SETCATEGORY_ID.
            jsonObject.put("category_id", Constants.SETCATEGORY_ID);
            jsonObject.put("search_text", SearchText);
            jsonObject.put("filter_by", FilterBy);
            // Pages are 1-based, and every submitted search starts again at page 1, so its reply
            // replaces the list.
            PageIndex = 1;
            jsonObject.put("pageindex", PageIndex);
            System.out.println(".................................data" + jsonObject);
            // The reply arrives in the handler below as GET_VIDEO_LIST.
            ServiceManager.getVideoList(this, handler, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowFbBanner() {
        FrameLayout adContainer = findViewById(R.id.adFrame);
        // Uses the same placement id and banner size as the other screens that load FbAdsLoad
        // banners.
        adView = new AdView(SearchActivity.this, session.getFbBanner(), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        FbAdsLoad.getInstance(SearchActivity.this).LoadBanner(adView);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case ResponseCodes.GET_VIDEO_LIST:
                        // The banner is attached once, when the first search response arrives, not
                        // when the screen opens.
                        if (adView == null) {
                            // The adView check keeps it to one banner even though every reply
                            // passes through here.
                            ShowFbBanner();
                        }
                        try {
                            // The reply is parsed twice. org.json supplies "flag" and "msg", and
                            // the Gson tree supplies the "data" array.
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            JsonParser parser = new JsonParser();
                            JsonObject jsonObject1 = parser.parse(msg.obj.toString()).getAsJsonObject();
                            JsonArray array = jsonObject1.getAsJsonArray("data");
                            boolean flag = jsonObject.getBoolean("flag");
                            if (flag) {

                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<VideoListHelper>>() {
                                }.getType();
                                videoListHelpers = gson.fromJson(array, listType);
                                // Logs the id, title and like count of each result.
                                for (VideoListHelper videoListHelper : videoListHelpers) {
                                    Log.i("Contact Details", videoListHelper.getVideoId() + "-" + videoListHelper.getTitle() + "-" + videoListHelper.getLike());
                                }

                                // Page 1 installs a freshly built adapter, which drops any
                                // earlier results. Later pages go into the list already shown
                                // through adddata.
                                if (PageIndex == 1) {
                                    adapter = new VideoListHomeAdapter(SearchActivity.this, videoListHelpers);

                                    VideoList.setAdapter(adapter);
                                } else if (PageIndex > 1) {

                                    // Appends the page to the adapter already shown, then
                                    // refreshes the whole list.
                                    adapter.adddata(videoListHelpers);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // The value is discarded. getString throws JSONException when
                                // "msg" is absent, and the catch then skips the not-found text
                                // below.
                                jsonObject.getString("msg");
                                txt_data_not_found.setVisibility(View.VISIBLE);
                                txt_data_not_found.setText("No Matching Result Found!!\n      Try another keyword!!");
                                // Removing the adapter empties the list on screen, while the
                                // adapter field still refers to the last adapter built.
                                VideoList.setAdapter(null);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    private void fetchData() {
        // The spinner is hidden inside run() as soon as the request is queued, before any reply,
        // because ServiceCall() only enqueues an asynchronous Volley request.
        progressbar.setVisibility(View.VISIBLE);
        // The Handler is created on the thread running the scroll callback, so the request is
        // queued 10 ms later on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceCall();
                adapter.notifyDataSetChanged();
                progressbar.setVisibility(View.GONE);
            }
        }, 10);
    }
    /**
     * Requests the page in PageIndex for the last submitted query. search_text comes from
     * SearchText, captured in Sendrequest(), not from the field's current text.
     */
    private void ServiceCall() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", Constants.SETCATEGORY_ID);
            jsonObject.put("search_text", SearchText);
            jsonObject.put("filter_by", FilterBy);
            jsonObject.put("pageindex", PageIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because a non-null JSON body is passed, JsonObjectRequest sends it as a POST to the
        // video-list endpoint.
        String URL = Constants.BASEURL+ Constants.GET_VIDEO_LIST;
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("volly", response.toString());
                String res= response.toString();
                JsonParser parser = new JsonParser();
                // The response is turned back into a string and re-read as a Gson tree so that
                // "data" can go through the same TypeToken mapping as the first page.
                JsonObject jsonObject1 = parser.parse(res).getAsJsonObject();
                JsonArray array = jsonObject1.getAsJsonArray("data");
                boolean flag1=jsonObject1.get("flag").getAsBoolean();
                Log.d("vollyFlag", String.valueOf(flag1));

                Gson gson2 = new Gson();
                Type listType2 = new TypeToken<List<VideoListHelper>>() { }.getType();
                videoListHelpers = gson2.fromJson(array, listType2);
                // On a false flag nothing is appended and PageIndex keeps its raised value.
                if (flag1) {
                    adapter.adddata(videoListHelpers); /// add, update, clear
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, whether a timeout or an HTTP error status, shows this same
                // message. The page did not load, so the next scroll asks for it again.
                PageIndex--;
                Toast.makeText(SearchActivity.this, "Internet connection weak.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it sends the request, so the access token is read from
                // session at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accesstoken",  session.getAccessToken());
                return params;
            }
        };
        // Volley delivers the listener and error callbacks on the main thread, so both may touch
        // views and adapter directly.
        RequestQueue requestQueue = SendRequest.getRequestQueue(this);
        requestQueue.add(jsObjRequest);
    }

    @Override
    protected void onDestroy() {
        // adView stays null if no search reply ever arrived, since the banner is only created on
        // the first reply.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
