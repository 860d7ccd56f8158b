/*
 * Shows liked videos as thumbnails with play, share-to-one-package and general share actions. Both
 * share actions use the same title-based local path as the download list: external storage root,
 * then Download_folder_name, then the title plus ".mp4". When that file is absent, each share
 * action shows a toast and opens VideoDetailActivity for the id instead. onCreateViewHolder does
 * setup per created holder: it makes a new handler, makes and loads a new interstitial, and sets
 * the StrictMode VM policy. A click therefore uses the handler and ad of whichever holder was
 * created last. The two-argument constructor sets session, which FbInterstitial needs.
 */
package com.evlerex.statusvideo.love.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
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
import com.evlerex.statusvideo.love.Models.FavouriteListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.utility.FbAdsLoad;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikedAdapter extends RecyclerView.Adapter<LikedAdapter.VideoListViewHolder> {

    /**
     * Held by reference; adddata and clearData change this same list in place.
     */
    private List<FavouriteListHelper> data;
    private Context context;

    /**
     * Passed to ServiceManager.DeleteVideo by Sendrequest; its callback reads only GET_VIDEO_LIST
     * messages.
     */
    private Handler handler;
    /**
     * Replaced each time a holder is created, so share clicks show only the newest instance.
     */
    private InterstitialAd interstitialAd;
    private PreferenceManager session;

    public LikedAdapter(Context context) {
        this.context = context;
    }

    public LikedAdapter(Context context, List<FavouriteListHelper> data) {
        this.data = data;
        this.context = context;
        session = new PreferenceManager(context);
    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liked_item_layout, parent, false);
        // initHandler and FbInterstitial run once per created holder, not once per adapter. For
        // example, ten holders create ten InterstitialAd objects and hand each to FbAdsLoad.
        initHandler();

        FbInterstitial();

        // Empty VM policy so file:// URIs can be shared with other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy applies to the whole process, not just this adapter, and is set again on
        // each holder creation.
        StrictMode.setVmPolicy(builder.build());

        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder holder, final int position) {

        // Final for capture by the listeners below; a recycled holder gets fresh listeners bound
        // to its newest item.
        final FavouriteListHelper videoListHelper = data.get(position);

        Glide.with(holder.imageView1.getContext()).load(videoListHelper.getImage()).into(holder.imageView1);

        holder.imageWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WhatsAppCall(videoListHelper);
            }
        });

        holder.imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("video_id", videoListHelper.getVideoId());

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The third button shares through a chooser; this list has no delete action.
        holder.imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCall(videoListHelper);
            }
        });
    }

    /**
     * The same path is built again inside CheckFileExist, so both must keep the title + ".mp4"
     * rule.
     */
    private void shareCall(FavouriteListHelper videoListHelper) {
        String file_name = videoListHelper.getTitle() + ".mp4";
        String sourceFile = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + file_name;

        Boolean file_exist = CheckFileExist(videoListHelper);

        if(file_exist) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.ShareSocial) + context.getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sourceFile));
                // The chooser's title is the fixed string passed here; the user picks the target
                // app.
                context.startActivity(Intent.createChooser(sharingIntent, "Share image using"));

                // The ad is shown only after the chooser has started; an unloaded or invalidated
                // ad is skipped.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    System.out.println(">>> onAdClick interstitial..... showing");
                    interstitialAd.show();
                }
            } catch (ActivityNotFoundException anfe) {
                // Reached when no activity can take the chooser intent; the user gets a retry
                // message and no ad is shown.
                Toast.makeText(context, "Try Again Later..", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "File must be downloaded before sharing!!", Toast.LENGTH_SHORT).show();

            // After the toast, the detail screen for this video id is opened.
            Intent intent = new Intent(context, VideoDetailActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("video_id", videoListHelper.getVideoId());

            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Sends video_id with list_name "downloaded"; any exception is printed and no request is sent.
     */
    public void Sendrequest(FavouriteListHelper videoListHelper) {
        JSONObject params = new JSONObject();
        try {
            params.put("video_id", videoListHelper.getVideoId());
            params.put("list_name", "downloaded");

            ServiceManager.DeleteVideo(context, handler, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                // Only GET_VIDEO_LIST replies are read. JSON errors are caught and printed.
                if (message.what == ResponseCodes.GET_VIDEO_LIST) {

                    try {
                        JSONObject objectResponse = new JSONObject(message.obj.toString());
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(message.obj.toString()).getAsJsonObject();
                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");

                        if (objectResponse.getBoolean("flag")) {
                            System.out.println("Video list" + objectResponse);

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<FavouriteListHelper>>() {
                            }.getType();
                        } else {
                            // getString throws JSONException when msg is absent, and the catch
                            // below prints it.
                            objectResponse.getString("msg");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
    }

    private void WhatsAppCall(FavouriteListHelper videoListHelper) {

        // The file is checked before the package, so a missing file leads to the detail screen
        // even when the target app is absent.
        Boolean file_exist = CheckFileExist(videoListHelper);

        if(file_exist) {
            if (isAppInstalled("com.whatsapp")) {
                String file_name = videoListHelper.getTitle() + ".mp4";
                String sourceFile = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + file_name;

                Uri uri = Uri.parse("file://" + sourceFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                // setPackage sends only to that one package, with no chooser; the read-URI grant
                // flag is added below.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.ShareSocial) + context.getPackageName());
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(share);

                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    System.out.println(">>> onAdClick interstitial..... showing");
                    interstitialAd.show();
                }
            } else {
                Toast.makeText(context, "App is Not Installed..", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "File must be downloaded before sharing!!", Toast.LENGTH_SHORT).show();

            // Same fallback as shareCall: the detail screen for this id is opened after the toast.
            Intent intent = new Intent(context, VideoDetailActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("video_id", videoListHelper.getVideoId());

            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Installed means getPackageInfo returned without NameNotFoundException; the GET_ACTIVITIES
     * flag only adds detail to the result.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * True only if a file exists at the title-based path; a null title gives "null.mp4".
     */
    public Boolean CheckFileExist(FavouriteListHelper videoListHelper) {
        String file_name = videoListHelper.getTitle() + ".mp4";
        String sourceFile = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + file_name;
        System.out.println(" File checking........................................ " + sourceFile);

        File file_exist = new File(sourceFile);
        if(file_exist.exists()){
            return true;
        }
        System.out.println(" File  not exists........................................");
        return false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void adddata(List<FavouriteListHelper> videoList) {
        // If videoList is the same list as data, the loop adds to the list it walks, and a
        // fail-fast list throws here. Items added before the throw stay, and notifyDataSetChanged
        // is then skipped.
        try {
            for (FavouriteListHelper videoListHelper : videoList) {
                data.add(videoListHelper);
            }

            notifyDataSetChanged();

        } catch (ConcurrentModificationException e) {
            System.out.println("Exception --------------" + e);
        }
    }

    /**
     * Empties the shared list and redraws all rows.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public class VideoListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        LinearLayout imagePlay, imageWhatsApp, imageShare;

        public VideoListViewHolder(@NonNull View view) {
            super(view);
            imageView1 = view.findViewById(R.id.imageView1);
            imagePlay = view.findViewById(R.id.imagePlay);
            imageWhatsApp = view.findViewById(R.id.imageWhatsApp);
            imageShare = view.findViewById(R.id.imageShare);
        }
    }

    /**
     * Needs session, so it only works after the two-argument constructor; loading is left to the
     * FbAdsLoad singleton.
     */
    public void FbInterstitial() {
        interstitialAd = new InterstitialAd(context, session.getFbInterstitial());
        FbAdsLoad.getInstance(context).LoadInterstitial(interstitialAd);
    }
}
