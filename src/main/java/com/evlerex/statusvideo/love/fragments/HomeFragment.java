/*
 * Shows the general video list (filter_by "all") in a RecyclerView and loads it one page at a
 * time. onCreateView builds the Handler and immediately requests page 1 through
 * ServiceManager.getVideoList. That reply, handled in initHandler, installs a new
 * VideoListHomeAdapter. Dragging to the end of the list raises PageIndex, and ServiceCall then
 * fetches the following page with Volley and appends it to the current adapter. Pull-to-refresh
 * clears the adapter and starts again from page 1. PageIndex is shared by all these paths and
 * decides whether a reply replaces the list or extends it.
 */
package com.evlerex.statusvideo.love.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.evlerex.statusvideo.love.Adapters.VideoListHomeAdapter;
import com.evlerex.statusvideo.love.Models.VideoListHelper;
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

public class HomeFragment extends Fragment {

    /**
     * PageIndex is one-based. The scroll listener raises it before a fetch, and the error listener
     * lowers it again, so after a failed fetch it goes back to the page shown before.
     */
    private int PageIndex = 1, currentItems, ScrolledoutItems, TotalItems, DownScrolledItems;
    private String FilterBy = "all";
    public List<VideoListHelper> videoListHelpers;
    ProgressBar progressbar;
    private Handler handler;
    private PreferenceManager session;
    private RecyclerView videoListRecycler;
    /**
     * Dismissed by the handler whenever a list reply arrives, if some other code has set it.
     */
    public Snackbar snackbar;
    private CoordinatorLayout HomeContainer;
    private VideoListHomeAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private AlertDialog.Builder builder;
    private Loader loader;
    private LinearLayoutManager manager;
    /**
     * Set when a drag starts and cleared once a page is requested, so each drag gesture can
     * trigger at most one further page.
     */
    boolean isScrolling = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs first because onScrollevent uses the RecyclerView and layout manager that init
        // sets up.
        init();
        onScrollevent();
        // The handler calls setRefreshing on this view, so it depends on swipeContainer having
        // been found here before the first reply is handled.
        swipeContainer = getActivity().findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On refresh, existing rows are cleared if an adapter exists yet, and page 1 is
                // requested. Its reply replaces the adapter because PageIndex is 1.
                if (adapter != null) {
                    adapter.clearData();
                }
                PageIndex = 1;
                Sendrequest();
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        loader = new Loader(getActivity());
        builder = new AlertDialog.Builder(getActivity(), R.style.MyDialog);
        // The handler is built before Sendrequest so that the page-1 reply has somewhere to go.
        initHandler();
        System.out.println("HomeFrag......................................................Oncreate view before" + PageIndex);
        // Every new view starts from page 1, even when the same fragment instance gets a new view,
        // so the list is rebuilt rather than extended.
        PageIndex = 1;
        Sendrequest();
        System.out.println("HomeFrag......................................................Oncreate view before" + PageIndex);
        return rootView;
    }


    /**
     * Replaces the loader created in onCreateView. The views are looked up on the activity, so
     * their ids must exist there by the time onViewCreated runs.
     */
    public void init() {

        loader = new Loader(getActivity());
        session = new PreferenceManager(getActivity());
        progressbar = getActivity().findViewById(R.id.progressbar);
        videoListRecycler = getActivity().findViewById(R.id.VideoList);
        manager = new LinearLayoutManager(getContext());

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
                if (dy > 0) {
                    // Fires only when the last row is visible. With 4 children, first visible
                    // position 6 and 10 items, 4 + 6 == 10, so the next page is fetched.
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
     * Shows the progress bar and runs ServiceCall after a 10 ms delay on this thread's looper. The
     * bar is hidden right after the request is queued, while the loader shown in ServiceCall
     * covers the wait for the reply.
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
     * Requests the page in PageIndex through ServiceManager.getVideoList. The reply returns as a
     * message to handler. If building the body throws, the exception is printed and the request is
     * skipped.
     */
    public void Sendrequest() {
        System.out.println("HomeFrag......................................................send request out  ");
        JSONObject object = new JSONObject();
        try {
            object.put("filter_by", FilterBy);
            object.put("pageindex", PageIndex);
            object.put("category_id", Constants.SETCATEGORY_ID);
            ServiceManager.getVideoList(getContext(), handler, object);
            System.out.println("HomeFrag......................................................Oncreate view before");
            System.out.println("HomeFrag......................................................Oncreate request in  " + PageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                System.out.println("HomeFrag......................................................handler response in :" + msg.obj.toString());
                // A matching reply stops the pull-to-refresh spinner, dismisses any snackbar and
                // finishes the loader before the body is parsed. These steps therefore run for a
                // false flag as well as for success.
                if (msg.what == ResponseCodes.GET_VIDEO_LIST) {
                    swipeContainer.setRefreshing(false);
                    if (snackbar != null)
                        snackbar.dismiss();
                    loader.finish();
                    JSONObject object = null;
                    try {
                        // The reply string is parsed twice: org.json reads flag and msg, and
                        // Gson's JsonParser pulls out the data array for typed mapping.
                        object = new JSONObject(msg.obj.toString());
                        JsonParser parser = new JsonParser();
                        JsonObject rootObj = parser.parse(msg.obj.toString()).getAsJsonObject();
                        JsonArray jsonArray = rootObj.getAsJsonArray("data");
                        if (object.getBoolean("flag")) {

                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<VideoListHelper>>() {
                            }.getType();
                            videoListHelpers = gson.fromJson(jsonArray, listType);
                            for (VideoListHelper p : videoListHelpers) {
                                Log.i("Contact Details", p.getVideoId() + "-" + p.getTitle() + "-" + p.getLike());
                            }
                            // Page 1 installs a freshly built adapter on the list. Later pages
                            // go through adddata on the adapter already shown instead.
                            if (PageIndex == 1) {
                                adapter = new VideoListHomeAdapter(getActivity(), videoListHelpers);
                                System.out.println("HomeFrag......................................................handler  setadapter");
                                videoListRecycler.setAdapter(adapter);
                            } else if (PageIndex > 1) {
                                System.out.println("HomeFrag......................................................handler  update adapter");
                                adapter.adddata(videoListHelpers);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // If "msg" is missing, a JSONException is thrown and caught below.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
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
     * Fetches later pages directly with Volley, with the same body fields as Sendrequest and an
     * accesstoken header taken from PreferenceManager. The loader is shown before sending and
     * finished by either listener. On success the page is appended to the existing adapter, which
     * the page-1 reply must already have created.
     */
    private void ServiceCall() {
        JSONObject object = new JSONObject();
        try {
            System.out.println("HomeFrag......................................................Service Call");
            object.put("filter_by", FilterBy);
            object.put("pageindex", PageIndex);
            object.put("category_id", Constants.SETCATEGORY_ID);
            loader.show();
            System.out.println("HomeFrag......................................................Oncreate request in  " + PageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Constants.BASEURL + Constants.GET_VIDEO_LIST;


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("volly", response.toString());
                String Response = response.toString();
                System.out.println("HomeFrag......................................................Service Call Responce" + Response);
                loader.finish();
                JsonParser parser = new JsonParser();
                JsonObject rootObj = parser.parse(Response).getAsJsonObject();
                JsonArray jsonArray = rootObj.getAsJsonArray("data");
                Boolean flag = rootObj.get("flag").getAsBoolean();
                Log.d("vollyFlag", String.valueOf(flag));
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VideoListHelper>>() {
                }.getType();
                videoListHelpers = gson.fromJson(jsonArray, listType);
                // A false flag leaves the list unchanged. Unlike the handler path, which toasts
                // the server's msg, nothing is shown to the user here.
                if (flag) {
                    adapter.adddata(videoListHelpers);

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page did not load, so the next scroll asks for it again.
                PageIndex--;
                // A screen left meanwhile has neither loader nor toast to show.
                if (getActivity() != null) {
                    loader.finish();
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
        RequestQueue requestQueue = SendRequest.getRequestQueue(getActivity());
        requestQueue.add(jsonObjectRequest);
    }

}
