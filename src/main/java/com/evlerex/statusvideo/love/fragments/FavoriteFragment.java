/*
 * Shows the videos fetched with filter_by "liked" in a RecyclerView, one page at a time. Page 1 is
 * requested through ServiceManager.getVideoListFav whenever the fragment becomes visible. Its
 * reply is handled by the Handler built in initHandler, which installs a new LikedAdapter. Later
 * pages start when the user drags to the end of the list: the scroll listener raises PageIndex,
 * and ServiceCall sends a Volley request whose reply is appended to that same adapter. PageIndex
 * is the shared state that decides which path a reply takes, and initHandler must run before the
 * first request is sent.
 */
package com.evlerex.statusvideo.love.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlerex.statusvideo.love.Adapters.LikedAdapter;
import com.evlerex.statusvideo.love.Models.FavouriteListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.utility.Constants;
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

public class FavoriteFragment extends Fragment {

    /**
     * FilterBy is sent as filter_by by both request paths, Sendrequest and ServiceCall.
     */
    private String FilterBy = "liked", Categorty_id, Category_Name;
    /**
     * PageIndex is one-based and names the page the next reply belongs to. The counters after it
     * are refreshed from the layout manager on every scroll callback.
     */
    private int PageIndex = 1, currentItems, ScrolledoutItems, TotalItems, DownScrolledItems;
    public List<FavouriteListHelper> videoListHelpers;
    ProgressBar progressbar;
    private Handler handler;
    private PreferenceManager session;
    private RecyclerView videoListRecycler;
    private LikedAdapter adapter;
    private AlertDialog.Builder builder;
    private Loader loader;
    private TextView txtNoData;
    private LinearLayoutManager manager;
    /**
     * Set when a drag starts and cleared once a page is requested, so one drag gesture can load at
     * most one further page.
     */
    boolean isScrolling = false;
    /**
     * Remembers the last visibility hint, because setUserVisibleHint can arrive before the view
     * exists. onCreateView replays it.
     */
    private boolean myIsVisibleToUser;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because onScrollevent attaches its listener to the RecyclerView and
        // layout manager that init sets up.
        init();
        onScrollevent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        myIsVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getActivity() != null) {
            PageIndex = 1;
            Sendrequest();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // The handler is created before the hint is replayed, so a request sent from
        // setUserVisibleHint already has a handler to answer to.
        initHandler();
        setUserVisibleHint(myIsVisibleToUser);
        return view;
    }

    /**
     * Looks the views up on the activity rather than on the fragment's own view, so these ids must
     * be present in the activity's hierarchy by the time onViewCreated runs.
     */
    public void init() {
        txtNoData = getActivity().findViewById(R.id.txtNoData);
        builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);
        loader = new Loader(getActivity());
        session = new PreferenceManager(getActivity());
        progressbar = getActivity().findViewById(R.id.progressbar);
        videoListRecycler = getActivity().findViewById(R.id.VideoListing);
        manager = new LinearLayoutManager(getActivity());

        videoListRecycler.setLayoutManager(manager);
    }

    public void onScrollevent() {
        videoListRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                currentItems = manager.getChildCount();
                TotalItems = manager.getItemCount();
                ScrolledoutItems = manager.findFirstVisibleItemPosition();
                DownScrolledItems = manager.findLastVisibleItemPosition();
                // Only downward scrolling, where dy is positive, can trigger a page load.
                if (dy > 0) {
                    // Fires only when the last row is on screen. With 5 children, first visible
                    // position 15 and 20 items, 5 + 15 == 20, so the next page is fetched.
                    if (isScrolling && (currentItems + ScrolledoutItems == TotalItems)) {
                        PageIndex++;
                        isScrolling = false;
                        fetchData();

                    }
                }

            }
        });
    }

    /**
     * Sends the page named by PageIndex through ServiceManager. The reply comes back as a message
     * to handler rather than as a return value. If building the body throws, the exception is only
     * printed and no request goes out.
     */
    public void Sendrequest() {
        JSONObject object = new JSONObject();
        try {

            object.put("filter_by", FilterBy);
            object.put("pageindex", PageIndex);
            object.put("category_id", Constants.SETCATEGORY_ID);
            ServiceManager.getVideoListFav(getActivity(), handler, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only GET_VIDEO_LIST_FAV messages are handled. All others pass through unchanged.
                if (msg.what == ResponseCodes.GET_VIDEO_LIST_FAV) {
                    loader.finish();
                    JSONObject object = null;
                    try {
                        // The reply string is parsed twice: org.json reads flag, and Gson's
                        // JsonParser extracts the data array for typed mapping.
                        object = new JSONObject(msg.obj.toString());
                        JsonParser parser = new JsonParser();
                        JsonObject rootObj = parser.parse(msg.obj.toString()).getAsJsonObject();
                        JsonArray jsonArray = rootObj.getAsJsonArray("data");
                        if (object.getBoolean("flag")) {

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds FavouriteListHelper objects rather than maps.
                            Type listType = new TypeToken<List<FavouriteListHelper>>() {
                            }.getType();
                            videoListHelpers = gson.fromJson(jsonArray, listType);
                            for (FavouriteListHelper p : videoListHelpers) {
                                Log.i("Contact Details", p.getVideoId() + "-" + p.getTitle() + "-" + p.getLike());
                            }
                            txtNoData.setVisibility(View.GONE);
                            // Page 1 installs a freshly built adapter on the list. Later pages
                            // go through adddata on the adapter already shown instead.
                            if (PageIndex == 1) {
                                adapter = new LikedAdapter(getActivity(), videoListHelpers);
                                videoListRecycler.setAdapter(adapter);
                            } else if (PageIndex > 1) {

                                adapter.adddata(videoListHelpers);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // The no-data text stays until a reply brings liked videos.
                            txtNoData.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Returning false leaves the message unconsumed, so the Handler's own
                // handleMessage also runs.
                return false;
            }
        });
    }


    /**
     * Shows the progress bar, then runs ServiceCall after a 10 ms delay on this thread's looper.
     * The bar is hidden as soon as the request is queued, not when the reply arrives.
     */
    private void fetchData() {

        progressbar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceCall();
                progressbar.setVisibility(View.GONE);
            }
        }, 10);


    }

    /**
     * Fetches the next page directly with Volley instead of through ServiceManager. It uses the
     * same body fields as Sendrequest and sends the token from PreferenceManager as the
     * accesstoken header. The success listener appends to the adapter that the page-1 reply
     * created, so page 1 must already have been shown.
     */
    private void ServiceCall() {
        JSONObject object = new JSONObject();
        try {
            object.put("filter_by", FilterBy);
            object.put("pageindex", PageIndex);
            object.put("category_id", Constants.SETCATEGORY_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Constants.BASEURL + Constants.GET_VIDEO_LIST;


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("volly", response.toString());
                String Response = response.toString();

                JsonParser parser = new JsonParser();
                JsonObject rootObj = parser.parse(Response).getAsJsonObject();
                JsonArray jsonArray = rootObj.getAsJsonArray("data");
                Boolean flag = rootObj.get("flag").getAsBoolean();
                Log.d("vollyFlag", String.valueOf(flag));
                Gson gson = new Gson();
                Type listType = new TypeToken<List<FavouriteListHelper>>() {
                }.getType();
                videoListHelpers = gson.fromJson(jsonArray, listType);
                // If the flag is false, the page is dropped. PageIndex stays at the value it was
                // incremented to; only a failed request steps it back.
                if (flag) {
                    adapter.adddata(videoListHelpers);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page did not load, so the next scroll asks for it again.
                PageIndex--;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet connection weak.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accesstoken", session.getAccessToken());
                return params;
            }
        };

        // The app's one RequestQueue.
        RequestQueue requestQueue = SendRequest.getRequestQueue(getContext());
        requestQueue.add(jsonObjectRequest);
    }
}
