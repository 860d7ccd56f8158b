/*
 * Shows downloaded videos as thumbnails with three actions. Play opens VideoDetailActivity with
 * the video id. Share sends the local .mp4 to one fixed package. Delete asks the server to drop
 * the id from the "downloaded" list, removes the local file if it lies under the download folder,
 * and removes the row. The local file path is always rebuilt from the title as external storage
 * root, then the Download_folder_name string, then the title plus ".mp4". The two-argument
 * constructor is the one that sets session and loads the interstitial, while the one-argument
 * constructor leaves data null. The handler is created in onCreateViewHolder, before any delete
 * click can reach Sendrequest.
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
import com.evlerex.statusvideo.love.ui.DownloadedActivity;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.utility.FbAdsLoad;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.VideoListViewHolder> {

    /**
     * Held by reference; adddata, clearData and the delete click all change this same list in
     * place.
     */
    private List<VideoListHelper> data;
    private Context context;

    /**
     * Replaced on every onCreateViewHolder call; Sendrequest hands the newest one to
     * ServiceManager.DeleteVideo, and the reply arrives in initHandler's callback.
     */
    private Handler handler;
    private PreferenceManager session;
    /**
     * Created once by FbInterstitial in the two-argument constructor; it is shown only after a
     * share, and only if loaded and not invalidated.
     */
    private InterstitialAd interstitialAd;

    public DownloadedAdapter(Context context) {
        this.context = context;
    }

    public DownloadedAdapter(Context context, List<VideoListHelper> data) {
        this.data = data;
        this.context = context;
        session = new PreferenceManager(context);
        FbInterstitial();
    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloaded_item_layout, parent, false);
        // Creating the handler here guarantees it exists before any row can be bound and clicked.
        initHandler();
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder holder, final int position) {

        // Final so the anonymous listeners can capture it; listeners are reassigned on every bind,
        // so a recycled holder always acts on its newest item.
        final VideoListHelper videoListHelper = data.get(position);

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

        holder.imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server request is sent first, and its reply is not awaited; the local delete
                // and row removal go ahead whatever the response.
                Sendrequest(videoListHelper);

                String file_name = videoListHelper.getTitle() + ".mp4";
                String sourceFile = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + file_name;

                // CheckFileExist rebuilds the same title + ".mp4" path as sourceFile, so both must
                // keep the same naming rule.
                Boolean file_exist = CheckFileExist(videoListHelper);

                if (file_exist) {
                    File file = new File(sourceFile);
                    // The title comes from the data, so a title with separators or ".." could
                    // resolve elsewhere; only paths that canonically sit inside the download
                    // folder are deleted.
                    if (isInsideDownloadFolder(file)) {
                        file.delete();

                        // The scan broadcast lets the media store update its entry for the removed
                        // file.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                }

                // Removing shifts later items down by one. For example, with three items, deleting
                // position 0 leaves two items, and the former item 1 is now at 0.
                // notifyDataSetChanged rebinds every row, so listeners get the new positions.
                data.remove(position);
                notifyDataSetChanged();

                // When the last item is gone, DownloadedActivity is restarted. NEW_TASK allows
                // starting from a non-Activity context, and CLEAR_TOP clears activities above an
                // existing instance.
                if (data.size() == 0) {
                    Intent intent = new Intent(context, DownloadedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends video_id with list_name "downloaded"; any exception, including JSONException from put,
     * is printed and no request is sent.
     */
    public void Sendrequest(VideoListHelper videoListHelper) {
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

                // Only DELETE_VIDEO replies are read. A missing "flag" throws JSONException,
                // which is caught and printed. Returning false leaves the message unhandled.
                if (message.what == ResponseCodes.DELETE_VIDEO) {

                    try {
                        // org.json reads flag and msg, and the Gson tree is read for its data
                        // array. Both parse the same text from message.obj.
                        JSONObject objectResponse = new JSONObject(message.obj.toString());
                        JsonParser jsonParser = new JsonParser();
                        JsonObject jsonObject = jsonParser.parse(message.obj.toString()).getAsJsonObject();
                        JsonArray jsonArray = jsonObject.getAsJsonArray("data");

                        if (objectResponse.getBoolean("flag")) {
                            System.out.println("Video list" + objectResponse);

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<VideoListHelper>>() {
                            }.getType();
                        } else {
                            // When flag is false, the server's msg text is shown to the user as it
                            // is.
                            Toast.makeText(context, objectResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }
        });
    }

    private void WhatsAppCall(VideoListHelper videoListHelper) {

        // The file is checked before the package, so a missing file gives the deleted-file toast
        // even when the target app is absent.
        Boolean file_exist = CheckFileExist(videoListHelper);

        if (file_exist) {
            if (isAppInstalled("com.whatsapp")) {
                String file_name = videoListHelper.getTitle() + ".mp4";
                String sourceFile = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + file_name;

                Uri uri = Uri.parse("file://" + sourceFile);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                // setPackage limits the send to that single package, so no chooser is shown.
                share.setPackage("com.whatsapp");
                share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                // The text is the ShareSocial string followed directly by this app's package name,
                // with no separator added.
                share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.ShareSocial) + context.getPackageName());
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(share);

                // Shown right after the share intent starts; an ad that is not loaded or is
                // invalidated is simply skipped.
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    System.out.println(">>> onAdClick interstitial..... showing");
                    interstitialAd.show();
                }
            } else {
                Toast.makeText(context, "App is Not Installed..", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "File has been deleted from local directory..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both sides are made canonical, so "." and ".." segments and links are resolved before
     * comparing. Appending the separator stops a sibling such as "Folder2" from matching the base
     * "Folder". An IOException counts as outside, so nothing is deleted.
     */
    private boolean isInsideDownloadFolder(File file) {
        try {
            File base = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.Download_folder_name)).getCanonicalFile();
            return file.getCanonicalPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * GET_ACTIVITIES only adds detail to the result; whether the package is installed is decided
     * by whether NameNotFoundException is thrown.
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
     * True only when the file exists at the title-based path; a null title yields "null.mp4"
     * through string concatenation.
     */
    public Boolean CheckFileExist(VideoListHelper videoListHelper) {
        String file_name = videoListHelper.getTitle() + ".mp4";
        String sourceFile = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.Download_folder_name) + "/" + file_name;
        System.out.println(" File checking........................................ " + sourceFile);

        File file_exist = new File(sourceFile);
        if (file_exist.exists()) {
            return true;
        }
        System.out.println(" File  not exists........................................");
        return false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends in the given order, then redraws every row rather than just the new ones.
     */
    public void adddata(List<VideoListHelper> videoList) {
        for (VideoListHelper videoListHelper : videoList) {
            data.add(videoListHelper);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public class VideoListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView1;
        LinearLayout imagePlay, imageWhatsApp, imageDelete;

        public VideoListViewHolder(@NonNull View view) {
            super(view);
            imageView1 = view.findViewById(R.id.imageView1);
            imagePlay = view.findViewById(R.id.imagePlay);
            imageWhatsApp = view.findViewById(R.id.imageWhatsApp);
            imageDelete = view.findViewById(R.id.imageDelete);
        }
    }

    /**
     * Reads the placement id from session, so it needs the two-argument constructor; loading is
     * left to the FbAdsLoad singleton.
     */
    public void FbInterstitial() {
        interstitialAd = new InterstitialAd(context, session.getFbInterstitial());
        FbAdsLoad.getInstance(context).LoadInterstitial(interstitialAd);
    }
}
