/*
 * Lists watched-history videos as downloaded_item_layout rows with a thumbnail and play, WhatsApp
 * share and delete buttons. Play opens VideoDetailActivity by video id. Share looks for the
 * downloaded .mp4 in the download folder on external storage. If the file is there and WhatsApp is
 * installed, the file is sent to WhatsApp and an interstitial ad is then shown if one is ready; if
 * the file is missing, a toast appears and the detail screen opens. Delete sends a request through
 * ServiceManager, whose reply arrives on the handler made in onCreateViewHolder, and removes the
 * row locally without waiting for that reply.
 */
package com.evlerex.statusvideo.love.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlerex.statusvideo.love.Models.VideoListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.WatchedHistory;
import com.evlerex.statusvideo.love.utility.FbAdsLoad;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchedHistoryAdapter extends RecyclerView.Adapter<WatchedHistoryAdapter.VideoListViewHolder> {

    /**
     * Backing list stored by reference; delete buttons remove items from it directly.
     */
    private List<VideoListHelper> data;
    private Context context;
    /**
     * Receives the delete reply. It stays null until the first row is created and is replaced by a
     * new Handler on each onCreateViewHolder call, so Sendrequest hands over whichever handler was
     * created most recently.
     */
    private Handler handler;
    /**
     * Sent as list_name with every delete request to name the list the video is removed from.
     */
    private String Listname = "history";
    /**
     * Supplies the interstitial placement id and must be set before FbInterstitial runs, which the
     * constructor's order ensures.
     */
    private PreferenceManager session;
    private InterstitialAd interstitialAd;

    /**
     * Sets only the context; data, session and the interstitial stay null with this constructor.
     */
    public WatchedHistoryAdapter(Context context) {

        this.context = context;
    }

    public WatchedHistoryAdapter(Context context, List<VideoListHelper> data) {
        this.data = data;
        this.context = context;
        session = new PreferenceManager(context);

        // The ad starts loading as soon as the adapter is built, so it may be ready by the time a
        // share happens.
        FbInterstitial();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoListViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.downloaded_item_layout, parent, false);
        // Builds a new reply handler for every inflated row; the latest one is the one later
        // delete requests use.
        initHandler();


        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder holder, final int i) {
        // Held as final, together with the final position i, for the three click listeners below.
        final VideoListHelper videoListHelper = data.get(i);

        // The thumbnail loads with Glide's defaults and has no placeholder or scaling option.
        Glide.with(holder.imageView1.getContext())
                .load(videoListHelper.getImage())
                .into(holder.imageView1);

        holder.imageWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WhatsAppCall(videoListHelper);

            }
        });


        holder.imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("video_id", videoListHelper.getVideoId());
                intent.putExtras(bundle);
                context.startActivity(intent);


            }
        });

        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The request is sent before the local removal, and the removal does not depend on
               // the reply. If the server refuses, the row is still gone, and only the reply's msg
               // is shown as a toast.
               Sendrequest(videoListHelper);

                // Removes the item at the position captured when this row was bound, then redraws
                // every row.
                data.remove(i);

                notifyDataSetChanged();

                // When the last item is removed, WatchedHistory is started again. CLEAR_TOP clears
                // any activities above an existing instance, and NEW_TASK allows the start from a
                // Context that may not be an Activity.
                if (data.size()==0){
                    Intent intent = new Intent(context, WatchedHistory.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });


    }


    /**
     * Builds a JSON body with video_id and list_name and passes it to ServiceManager.DeleteVideo
     * together with the current handler. Any exception while building or sending the request is
     * only printed.
     */
    public void Sendrequest(VideoListHelper videoListHelper){
        JSONObject object = new JSONObject();
        try {
            object.put("video_id",videoListHelper.getVideoId());
            object.put("list_name",Listname);
            ServiceManager.DeleteVideo(context,handler,object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ResponseCodes.DELETE_VIDEO is handled, and msg.obj must hold the JSON reply as text.
     * When flag is true the reply is printed; otherwise its msg field is shown as a toast.
     * Returning false leaves the message marked as unhandled.
     */
    private void initHandler() {
         handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // reply to the delete request
                    case ResponseCodes.DELETE_VIDEO:
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            JsonObject jsonObj = new JsonParser().parse(msg.obj.toString()).getAsJsonObject();
                            JsonArray notificationArray = jsonObj.getAsJsonArray("data");

                            if(jsonObject.getBoolean("flag")){
                                System.out.println("Video list" + jsonObject);

                                Gson gson = new Gson();
                                Type type = new TypeToken<List<VideoListHelper>>() {}.getType();

                            }else{
                                String msg1 = jsonObject.getString("msg");
                                Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
                return false;
            }
        });
    }

    /**
     * Has three outcomes. If the file exists and WhatsApp is installed, the file is shared. If the
     * file exists but WhatsApp is not installed, a toast is shown. If there is no file, a toast is
     * shown and the detail screen opens for that video.
     */
    private void WhatsAppCall(VideoListHelper videoListHelper) {

        if (CheckFileExist(videoListHelper)) {
            if (isAppInstalled("com.whatsapp")) {

                // This name must match the one CheckFileExist builds: the title plus .mp4. For
                // example, a title Sunset gives Sunset.mp4 inside the Download_folder_name folder
                // at the root of external storage.
                String fileName = videoListHelper.getTitle() + ".mp4";

                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + fileName);

                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("*/*");
                // setPackage limits intent resolution to WhatsApp, so no other app can receive the
                // share.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                // The share text is the ShareSocial string followed directly by this app's package
                // name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.ShareSocial) + context.getPackageName());
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                context.startActivity(sendIntent);

                // The ad appears only after the share intent has been started, and only if it has
                // loaded and has not been invalidated; otherwise sharing goes ahead with no ad.
                if(interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()){
                    System.out.println(">>> onAdClick interstitial..... showing");
                    interstitialAd.show();
                }
            } else {
                Toast.makeText(context, "App is Not Installed..", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "File must be downloaded before sharing!!", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(context, VideoDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("video_id", videoListHelper.getVideoId());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that case
     * becomes false.
     */
    private boolean isAppInstalled(String packageName) {

        PackageManager packageManager = context.getPackageManager();
        boolean isShareAppInstalled;

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isShareAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isShareAppInstalled = false;
        }
        return isShareAppInstalled;
    }


    /**
     * Returns true only when a file exists at the path built from the title. This path and the one
     * WhatsAppCall shares must stay identical.
     */
    public Boolean CheckFileExist(VideoListHelper videoListHelper) {
        String fileName = videoListHelper.getTitle() + ".mp4";

        String filepath = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + fileName;

        System.out.println(" File checking........................................ " + filepath);
        File file = new File(filepath);

        if (file.exists()) {
            return true;
        } else {
            System.out.println(" File  not exists........................................");

            return false;
        }
    }




    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Has no exception handling, unlike the removal path's server call. Each item is appended to
     * the shared list and then all rows are redrawn.
     */
    public void adddata(List<VideoListHelper> new_items) {

        for (VideoListHelper obj : new_items) {
            data.add(obj);
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place and redraws, which leaves no rows.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }


    /**
     * Finds the thumbnail and the three button containers once per inflated row.
     */
    public class VideoListViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView1;
        LinearLayout imagePlay, imageWhatsApp, imageDelete;


        public VideoListViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.imageView1);
            imagePlay = itemView.findViewById(R.id.imagePlay);
            imageWhatsApp = itemView.findViewById(R.id.imageWhatsApp);
            imageDelete = itemView.findViewById(R.id.imageDelete);
        }
    }

    /**
     * Creates the interstitial with the placement id stored in PreferenceManager and lets
     * FbAdsLoad load it. It requires session to be set already, and calling it again replaces the
     * previous ad object.
     */
    public void FbInterstitial() {
        interstitialAd = new InterstitialAd(context,session.getFbInterstitial());
        FbAdsLoad.getInstance(context).LoadInterstitial(interstitialAd);
    }
}
