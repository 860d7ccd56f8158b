/*
 * Shows a paged list of videos filtered as "popular" for the category in Constants.SETCATEGORY_ID.
 * Page 1 loads whenever the fragment becomes visible and has a view, and later pages append as the
 * user drags to the end of the list. Page 1 goes through ServiceManager.getVideoList, and its
 * reply comes back as a message on the handler, which installs a fresh adapter. Later pages go
 * through the Volley request built in ServiceCall, whose listener appends to that adapter.
 * PageIndex is shared by all these paths, and onCreateView must run first so the loader and
 * handler exist before any reply arrives.
 */
package com.evlerex.statusvideo.love.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlerex.statusvideo.love.Adapters.VideolistPopularAdapter;
import com.evlerex.statusvideo.love.Models.VideoListPopularHelper;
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

public class PopularFragment extends Fragment {
private Loader loader;
    private int currentItems;
    private int TotalItems;
    private int ScrolledoutItems;
    /**
     * The page to request next, starting at 1. The scroll listener raises it, the Volley error
     * listener lowers it again, and each visible hint resets it to 1.
     */
    private int PageIndex=1;
    private String FilterBy="popular";
    private Handler handler;
    /**
     * Set when a drag starts and cleared when a fetch is triggered, so one drag starts at most one
     * page fetch.
     */
    boolean isScrolling = false;
    private int DownScrolledItems;
    ProgressBar progressbar;
    private LinearLayoutManager manager;
/**
 * Replaced on every reply by the page just parsed, so it holds one page, not the whole list.
 */
public List<VideoListPopularHelper> videoListHelpers;
    private VideolistPopularAdapter adapter;
    private VideolistPopularAdapter adpt;
    private RecyclerView videoListRecycler;
    private PreferenceManager session;

    public PopularFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState)

    {
        super.onViewCreated(view, savedInstanceState);
        init();
        onScrollevent();
        // Replays a hint that came before the view existed, so that page 1 still loads.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getView() != null) {
            // Every time the page becomes visible the list restarts at page 1, so the handler
            // installs a new adapter instead of appending. Before the view exists, onViewCreated
            // sends the request.
            PageIndex=1;
            Sendrequest();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        loader=new Loader(getActivity());
        // The handler is built here rather than in onViewCreated, so it exists before
        // setUserVisibleHint can send the first request.
        initHandler();

        View view=inflater.inflate(R.layout.fragment_popular, container, false);
        return view;
    }

/**
 * Looks up the progress bar and the list through the activity's findViewById rather than through
 * the inflated view, so the ids are searched in the whole activity window.
 */
public void init(){
    session=new PreferenceManager(getActivity());
    progressbar = getActivity().findViewById(R.id.progressbar);
    videoListRecycler= getActivity().findViewById(R.id.VideoListed);
    manager=new LinearLayoutManager(getContext());
    videoListRecycler.setLayoutManager(manager);
}
    public void onScrollevent(){
        videoListRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling=true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The end test below uses these values. With 5 visible children, a first visible
                // position of 15 and 20 items, 5 + 15 equals 20, so the last item is on screen.
                currentItems=manager.getChildCount();
                TotalItems=manager.getItemCount();
                ScrolledoutItems=manager.findFirstVisibleItemPosition();
                DownScrolledItems=manager.findLastVisibleItemPosition();

                // Only downward scrolls (dy > 0) can trigger a fetch. Scrolling up or sideways
                // never loads a page.
                if(dy>0){


                    if(isScrolling && (currentItems+ScrolledoutItems== TotalItems)){
                        // Raised before the fetch so that ServiceCall puts the new page number in
                        // the request body.
                        PageIndex+=1;
                        isScrolling=false;
                        fetchData();
                    }
                }
            }
        });
    }
    /**
     * Shows the progress bar, then runs ServiceCall 10 ms later on the current thread's looper.
     * The bar is hidden as soon as the request is queued, not when the reply comes.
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
     * Requests page PageIndex. The reply is expected on the handler as message GET_VIDEO_LIST,
     * carrying the JSON text in obj.
     */
    public void Sendrequest(){
        // Uses the same body keys as ServiceCall: filter_by, pageindex and category_id.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("filter_by",FilterBy);
            jsonObject.put("pageindex",PageIndex);
            jsonObject.put("category_id",Constants.SETCATEGORY_ID);
            ServiceManager.getVideoList(getContext(),handler,jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only GET_VIDEO_LIST is handled. Any other what value is ignored.
                switch (msg.what) {
                    case ResponseCodes.GET_VIDEO_LIST:
                        // Ends the loader for every GET_VIDEO_LIST reply, before the reply is
                        // parsed.
                        loader.finish();

                        try {
                            // The same text is parsed twice: org.json reads flag and msg, and Gson
                            // reads the data array that becomes the item list.
                            JSONObject jsonObject= new JSONObject(msg.obj.toString());

                            JsonArray jsonArray=new JsonParser().parse(msg.obj.toString()).getAsJsonObject().getAsJsonArray("data");
                            boolean flag=jsonObject.getBoolean("flag");
                            // A true flag means data holds the page. A false flag means msg holds
                            // text for the user, shown only while the fragment is attached.
                            if(flag){

                                Gson gson=new Gson();
                                Type type = new TypeToken<List<VideoListPopularHelper>>() {}.getType();
                                videoListHelpers= gson.fromJson(jsonArray, type);


                                // Logs each item's video id, title and like value.
                                for(VideoListPopularHelper obj: videoListHelpers){
                                Log.i("Contact Details",obj.getVideoId() +"-"+obj.getTitle()+"-"+obj.getLike());
                                }
                                // Page 1 sets a fresh adapter on the list. Later pages go through
                                // adddata on the adapter already shown instead.
                                if(PageIndex==1){
                                    adapter=new VideolistPopularAdapter(getActivity(),videoListHelpers);
                                    videoListRecycler.setAdapter(adapter);
                                }else if(PageIndex>1){
                                    adapter.adddata(videoListHelpers);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                String msgg=jsonObject.getString("msg");
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), msgg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;

                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void ServiceCall(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("filter_by",FilterBy);
            jsonObject.put("pageindex",PageIndex);
            jsonObject.put("category_id",Constants.SETCATEGORY_ID);
        }catch (Exception e){
            e.printStackTrace();
        }

        String URL = Constants.BASEURL+ Constants.GET_VIDEO_LIST;
        // With a non-null body this Volley constructor sends a POST. The reply listener runs on
        // the main thread.
        JsonObjectRequest request = new JsonObjectRequest(URL,  jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                     Log.d("volly", response.toString());
                        String jsonStr=response.toString();
                        JsonElement jsonElement =new JsonParser().parse(jsonStr);
                        JsonObject jsonObject=jsonElement.getAsJsonObject();
                        JsonArray jsonArray=jsonObject.getAsJsonArray("data");
                        // When flag is false the page is dropped without a message, and PageIndex
                        // keeps its raised value.
                        boolean flag=jsonObject.get("flag").getAsBoolean();
                        Log.d("vollyFlag", String.valueOf(flag));
                        Gson gson=new Gson();
                        Type type = new com.google.gson.reflect.TypeToken<List<VideoListPopularHelper>>() {}.getType();
                        videoListHelpers= gson.fromJson(jsonArray, type);
                        if(flag){
                            // The adapter is set only by the page-1 reply in the handler, so this
                            // path relies on that reply having come first.
                            adapter.adddata(videoListHelpers);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The page did not load, so the next scroll asks for it again.
                PageIndex-=1;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Internet connection weak.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> appToken = new HashMap<>();

                // Every request carries the accesstoken header, read from the PreferenceManager
                // when Volley builds the headers.
                appToken.put("accesstoken", session.getAccessToken());


                return appToken;
            }
        };
        // Takes the queue for this activity from SendRequest. The request runs there without
        // blocking the caller.
        RequestQueue queue = SendRequest.getRequestQueue(getActivity());
        queue.add(request);


    }
}
