/*
 * Shows one video fetched from the server by its id and lets the user play, download, like and
 * share it. onCreate or onNewIntent puts the id into data and runs VideoDetail, whose
 * onPostExecute fills the header, builds the ExoPlayer and checks whether the file is already on
 * external storage. Downloads run through PRDownloader and report progress in a
 * FileDownloadNotification. When a download completes, IsVideoDownloaded is set and a share that
 * was waiting on it continues, as chosen by the IsShareImageClicked, IsfbImageClicked and
 * IsWhatsAppImageClicked flags. Separately, callValidateStuff sends device and network details
 * through ServiceManager, and the handler's reply sets ShowCounter. While the video plays,
 * ComponentListener runs a countdown that calls callTaskDone on its tenth tick.
 */
package com.evlerex.statusvideo.love.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.utility.ConnectionNetworkInfo;
import com.evlerex.statusvideo.love.utility.Constants;
import com.evlerex.statusvideo.love.utility.FbAdsLoad;
import com.evlerex.statusvideo.love.utility.HttpHandler;
import com.evlerex.statusvideo.love.utility.PreferenceManager;
import com.evlerex.statusvideo.love.utility.ResponseCodes;
import com.evlerex.statusvideo.love.utility.ServiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity state lives in fields shared by the UI callbacks, the AsyncTasks and the download
 * listeners, so most methods read values that VideoDetail set earlier.
 */
public class VideoDetailActivity extends AppCompatActivity {
    private String TAG = VideoDetailActivity.class.getSimpleName();
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * playbackPosition, currentWindow and playWhenReady are written by savePosition and read back
     * by ResumeVideo when the activity returns to the foreground.
     */
    private long playbackPosition;
    private int currentWindow;
    private boolean playWhenReady = true;
    /**
     * Stays null until VideoDetail parses the "video" field. onStart checks it, and several
     * methods call toString on it inside try blocks that swallow the resulting exception.
     */
    private Uri VideoURL;
    private String videoDetailsUrl = Constants.BASEURL + Constants.GET_VIDEO_DETAILS;
    Resources res;
    Intent intent;
    ImageView img_fb, img_whatsapp, img_share, img_download,img_dollar;
    ImageView img_like;
    ProgressBar progressBar, mProgress;
    TextView txt_downloading;

    /**
     * Starts from the server's is_liked value and is flipped locally on each LikeImage click.
     * CheckFileExist uses it to pick the like icon.
     */
    private boolean isLiked = false;
    /**
     * Set only by CheckFileExist and Delete_if_FileExist from whether the file exists. shareCall,
     * fbCall and WhatsAppCall share when it is true and start a download when it is false.
     */
    private boolean IsVideoDownloaded = false;
    private String title, category_id, category_name, like_count, view_count;
    private String video_id;
    private String u_id;
    private TextView txt_title, txt_viewCount, txt_likesCount;
    private Button btn_category;
    private ImageView Img_cancel_download;
    private CardView download_Progress_card;
    private FrameLayout exo_fullscreen_button;
    private Dialog mFullScreenDialog;
    private ImageView mFullScreenIcon, btn_back;
    private boolean mExoPlayerFullscreen = false;
    private FrameLayout back_framelayout;
    private ProgressDialog pDialog;
    private PreferenceManager session;
    /**
     * The like count shown on screen. It is seeded from like_count after the details load and then
     * moved by one per click without re-reading the server.
     */
    private int AddRemoveLike;
    /**
     * Each of these three flags records which share button started a download. The completion
     * handler checks them in the order share, fb, WhatsApp, clears the first one it finds true,
     * and repeats only that share.
     */
    private boolean IsShareImageClicked = false;
    private boolean IsfbImageClicked = false;
    private boolean IsWhatsAppImageClicked = false;
    private ComponentListener componentListener;
    public Handler handler;
    TextView tv;
    /**
     * Set from the "id" value in the VALIDATE reply. It decides whether the countdown views show
     * and whether callTaskDone sends anything.
     */
    private boolean ShowCounter = false;
    //fb banner
    private AdView adView;
    // fb interstitial
    private InterstitialAd interstitialAd;
    private String LikeSuccessMsg;
    private String LikeSuccessFlag;
    private String DownloadSuccessMsg;
    private String DownloadSuccessFlag;
    /**
     * Created when a download starts or resumes. The progress, completion and undo paths all post
     * through this one instance.
     */
    FileDownloadNotification FDN;
    String VideoFetchUrl;
    String VideoName;
    Intent inte;
    PendingIntent pendingIntent;
    private LinearLayout cancel_download_lin;
    /**
     * The id returned by PRDownloader.download; the cancel row uses it to pause and cancel that
     * transfer.
     */
    int downloadId;
    DownloadingTask obj;

    /**
     * The request body for VideoDetail. Its "video_id" key is overwritten each time onCreate or
     * onNewIntent loads a video.
     */
    JSONObject data = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // session must exist before FbInterstitial reads the ad id from it. The handler must exist
        // before callValidateStuff, which sends nothing when handler is null. init must bind
        // mProgress and tv before a VALIDATE reply reaches hideProgressbar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);

        session = new PreferenceManager(getApplicationContext());
        componentListener = new ComponentListener();
        FbInterstitial();
        initHandler();
        init();
        callValidateStuff();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        progressBar = findViewById(R.id.progressbar_download);
        txt_title = findViewById(R.id.txt_title);
        txt_viewCount = findViewById(R.id.txt_viewCount);
        txt_likesCount = findViewById(R.id.txt_likesCount);
        btn_category = findViewById(R.id.btn_category);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
        setDeviceId();
        // Show fb ban
        ShowFbBanner();

        // getting the video id from the launching intent
        Bundle bundle = getIntent().getExtras();
        // With a "video_id" extra the details are fetched at once. Without one, the launch intent
        // goes to onNewIntent, which looks for the "Notification" extra that the download-complete
        // notification carries.
        if (bundle != null) {
            if (bundle.containsKey("video_id")) {
                video_id = bundle.getString("video_id");

                try {
                    data.put("video_id", video_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // THREAD_POOL_EXECUTOR lets this fetch run alongside other AsyncTasks instead of
                // queueing behind them on the default serial executor.
                new VideoDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                System.out.println("On else.......... Calling....................");
                onNewIntent(getIntent());
            }
        }
        System.out.println("On Create Calling....................");


    }

    /**
     * Stores the reply's "obj" string, then derives pst from it. Constants.md5 is applied to the
     * trimmed device id joined with the trimmed object; characters 7 through 18 (twelve of them)
     * are kept and reversed. For example, a slice "abcdef012345" would be stored as
     * "543210fedcba". A reply without "obj" throws JSONException before anything is stored.
     */
    private void storePst(JSONObject result) {
        try {
            session.setObject(result.getString("obj"));
            // substring(7, 19) needs a digest string at least 19 characters long; a shorter one
            // throws StringIndexOutOfBoundsException, which the JSONException catch does not
            // handle.
            String digestPart = Constants.md5((session.getDeviceId().trim() + session.getObject().trim())).substring(7, 19);
            StringBuffer reversed = new StringBuffer(digestPart);
            reversed.reverse();
            session.setpst(reversed.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initHandler() {
        // The Handler is built in onCreate on the main thread, so its callback runs there and may
        // touch views such as those in hideProgressbar.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Both reply types store the returned value via storePst. getBoolean("flag") is
                // read only for its check: a missing or non-boolean flag throws JSONException and
                // skips the remaining steps.
                if (msg.what == ResponseCodes.TASK_DONE) {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        storePst(result);
                        result.getBoolean("flag");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == ResponseCodes.VALIDATE) {
                    try {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        storePst(result);
                        result.getBoolean("flag");
                        // A true "id" hides the counter and a false one shows it. A missing or
                        // non-boolean "id" throws, so hideProgressbar is skipped and ShowCounter
                        // keeps its previous value.
                        if (result.getBoolean("id")) {
                            ShowCounter = false;
                        } else {
                            ShowCounter = true;
                        }
                        hideProgressbar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Returning false lets the Handler's own handleMessage run after this callback, as
                // Handler.Callback defines.
                return false;
            }
        });
    }

    // fb interstitial ad integration
    public void FbInterstitial() {
        // Loads the interstitial early, so onBackPressed and the share methods can show it once
        // isAdLoaded reports true.
        interstitialAd = new InterstitialAd(getApplicationContext(), session.getFbInterstitial());
        FbAdsLoad.getInstance(VideoDetailActivity.this).LoadInterstitial(interstitialAd);
    }

    // fb banner ad intergration
    public void ShowFbBanner() {
        FrameLayout adContainer = findViewById(R.id.adFrame);
        // The banner is added to adFrame before it is loaded, so the view is already attached when
        // the ad arrives.
        adView = new com.facebook.ads.AdView(VideoDetailActivity.this, session.getFbBanner(), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        FbAdsLoad.getInstance(VideoDetailActivity.this).LoadBanner(adView);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the "Notification" extra that the download-complete PendingIntent sets, overwrites
        // video_id in data and fetches the details again. initializePlayer builds a player only
        // while player is null.
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("Notification")) {
                video_id = bundle.getString("Notification");
                System.out.println("_Retrieving data +" + video_id);
                try {
                    data.put("video_id", video_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("_first time data +" + data.toString());
                new VideoDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }


    public void init() {
        // PRDownloader must be initialised before PrDownloadStart calls PRDownloader.download.
        PRDownloader.initialize(getApplicationContext());

        cancel_download_lin = findViewById(R.id.cancel_download_lin);
        Img_cancel_download = findViewById(R.id.Img_cancel_download);
        download_Progress_card = findViewById(R.id.download_Progress_card);
        img_dollar = findViewById(R.id.img_dollar);
        res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.circular_progressbar);
        mProgress = findViewById(R.id.circularProgressbar);
        // mProgress is the countdown ring: the primary progress follows the timer's tick count,
        // and the secondary progress is set well above the maximum so it fills the whole track.
        mProgress.setProgress(0);   // Main Progress
        mProgress.setSecondaryProgress(100); // Secondary Progress
        // With a maximum of 11, the ring is full when ComponentListener's tick reaches 11.
        mProgress.setMax(11); // Maximum Progress
        mProgress.setProgressDrawable(drawable);
        tv = findViewById(R.id.tv);
        txt_downloading = findViewById(R.id.txt_downloading);

        playerView = findViewById(R.id.exo_player);
        img_download = findViewById(R.id.img_download);
        img_like = findViewById(R.id.img_like);
        img_whatsapp = findViewById(R.id.img_whatsapp);
        img_fb = findViewById(R.id.img_fb);
        img_share = findViewById(R.id.img_share);
        exo_fullscreen_button = findViewById(R.id.exo_fullscreen_button);
        mFullScreenIcon = findViewById(R.id.exo_fullscreen_icon);
        btn_back = findViewById(R.id.btn_back);
        back_framelayout = findViewById(R.id.back_framelayout);
        // The dialog has to exist before the fullscreen button can move the player into it.
        initFullscreenDialog();

        exo_fullscreen_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();
            }
        });

        back_framelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("click getiing...........................................");
                // In fullscreen the back control only leaves fullscreen; otherwise it behaves as a
                // normal back press.
                if (!mExoPlayerFullscreen)
                    onBackPressed();
                else
                    closeFullscreenDialog();
            }
        });
        cancel_download_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Downloading........cancled..clicked..");
                // Cancelling fires the OnCancelListener registered in PrDownloadStart, which runs
                // undoDownload to restore the buttons and remove the partial file.
                PRDownloader.pause(downloadId);
                PRDownloader.cancel(downloadId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes the activity; the interstitial is then shown
        // only if it has loaded and has not been invalidated.
        super.onBackPressed();
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {
                System.out.println(">>> onAdClick interstitial..... showing");
                interstitialAd.show();
            }
        }
    }

    /**
     * Seeks to the window and position stored by savePosition. If nothing was saved, both are zero
     * and playback starts from the beginning.
     */
    public void ResumeVideo() {
        if (player != null) {
            player.seekTo(currentWindow, playbackPosition);
            // savePosition paused playback; it goes on where it stopped.
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * A view can have only one parent, so playerView is detached before being added to the dialog.
     * The icon switches to the shrink image and mExoPlayerFullscreen records the state that the
     * click handlers test.
     */
    private void openFullscreenDialog() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        mFullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink));
        mExoPlayerFullscreen = true;
        playerView.hideController();
        mFullScreenDialog.show();
    }

    private void initFullscreenDialog() {
        // A back press in the dialog first moves the player back into the activity layout, then
        // lets the dialog handle the press itself.
        mFullScreenDialog = new Dialog(VideoDetailActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    private void closeFullscreenDialog() {
        // The reverse of openFullscreenDialog: portrait orientation, playerView moved back into
        // main_media_frame, the flag cleared and the dialog dismissed.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();
        mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.crop_video_screen));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before VideoDetail has finished there is no URL and no player, so nothing is resumed.
        if (VideoURL != null) {
            System.out.println("On Start Calling....................");

            ResumeVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the position is saved when the activity pauses. Above 23 an activity
        // can still be visible while paused, as in multi-window, so onStop saves it instead.
        if (Util.SDK_INT <= 23) {
            savePosition();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            savePosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ResumeVideo does nothing while player is null, so on newer APIs this branch only
        // restores state once a player exists through onStart.
        if ((Util.SDK_INT <= 23 || player == null)) {
            ResumeVideo();
            System.out.println("On Resume Calling....................");
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad views are destroyed before super.onDestroy; the player is released afterwards.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        System.out.println("On Destroy Calling....................");
        ReleasePlayer();
    }


    private void ReleasePlayer() {
        if (player != null) {
            // Removing the listener first stops further state callbacks from reaching the timer.
            // Setting player to null lets initializePlayer build a new one later.
            player.removeListener(componentListener);
            player.release();
            player = null;
        }
    }

    private void initializePlayer() {
        // Builds the player once, attaches it to playerView and registers componentListener so the
        // countdown follows playback. prepare(source, true, false) resets the position to the
        // start and keeps no earlier state; ResumeVideo seeks afterwards if a position was saved.
        if (player == null) {
            // Create the player
            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(this),
                    new DefaultTrackSelector(), new DefaultLoadControl());

            playerView.setPlayer(player);
            // Prepare player with source.
            player.setPlayWhenReady(playWhenReady);
            player.addListener(componentListener);

            MediaSource videoSource = buildMediaSource(VideoURL);
            player.prepare(videoSource, true, false);
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Progressive HTTP playback: ExtractorMediaSource reads the file straight from the URL,
        // using an HTTP data source whose user agent is "VideoJoy".
        return new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("VideoJoy")).createMediaSource(uri);
    }

    /**
     * Besides storing the position, this pauses playback, so the next ResumeVideo restarts it.
     */
    private void savePosition() {
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Called after VideoDetail. Any field the fetch did not set is still null and leaves its view
     * empty.
     */
    public void showDetails() {
        txt_title.setText(title);
        txt_likesCount.setText(like_count);
        txt_viewCount.setText(view_count);
        btn_category.setText(category_name);

        btn_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens VideoListActivity for this video's category and finishes this screen, so
                // back does not return to it.
                Intent in = new Intent(VideoDetailActivity.this, VideoListActivity.class);
                in.putExtra("category_id", category_id);
                startActivity(in);
                finish();

            }
        });
    }

    public void backbutton(View view) {
        Toast.makeText(getApplicationContext(), "back button", Toast.LENGTH_SHORT).show();
    }

    public void downloadImage(View view) {
        System.out.println("On Start Image Downloading...................");
        PrDownloadStart();
    }

    /**
     * Disables the download and share buttons until the transfer completes or is undone. The
     * folder is created with mkdir, which makes only one level under external storage. The file
     * name comes from videoFileName, so a later file check finds the same path.
     */
    public void PrDownloadStart() {
        img_download.setEnabled(false);
        File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name));
        if (!downloadFolder.exists()) {
            downloadFolder.mkdir();
            Log.e(TAG, "Directory Created.");
        }

        // If VideoURL is still null, the exception is caught, VideoFetchUrl and VideoName keep
        // their earlier values, and the download is still requested with them.
        try {
            VideoFetchUrl = VideoURL.toString();
            VideoName = videoFileName(VideoFetchUrl);
        } catch (Exception e) {
            System.out.println("Video Fetch url Not found.." + e);
        }
        progressBar.setVisibility(View.VISIBLE);
        txt_downloading.setVisibility(View.VISIBLE);
        download_Progress_card.setVisibility(View.VISIBLE);

        img_whatsapp.setEnabled(false);
        img_fb.setEnabled(false);
        img_share.setEnabled(false);

        // PRDownloader callbacks: start or resume creates the notification and shows the cancel
        // row, cancel undoes the download, progress updates the bar and the notification, and the
        // final listener handles completion or error.
        downloadId = PRDownloader.download(VideoFetchUrl, downloadFolder.toString(), VideoName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        FDN = new FileDownloadNotification(VideoDetailActivity.this);
                        cancel_download_lin.setVisibility(View.VISIBLE);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        undoDownload();
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Long arithmetic gives a whole percent: 2,500,000 of 10,000,000 bytes
                        // gives 2,500,000 * 100 / 10,000,000 = 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        // The percent is passed as a string because updateNotification parses it
                        // back with Integer.parseInt.
                        FDN.updateNotification("" + progressPercent, title, "Form Category " + category_name);
                        progressBar.setProgress((int) progressPercent);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // pDialog was created by VideoDetail, and the download can only start
                        // after that fetch, so it is not null here.
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        progressBar.setVisibility(View.INVISIBLE);
                        txt_downloading.setVisibility(View.INVISIBLE);
                        download_Progress_card.setVisibility(View.INVISIBLE);
                        img_download.setImageResource(R.drawable.download_complate);
                        Toast.makeText(getApplicationContext(), "Video Downloaded.", Toast.LENGTH_SHORT).show();
                        // CheckFileExist finds the new file and sets IsVideoDownloaded, so a share
                        // repeated below takes its share branch instead of starting another
                        // download.
                        CheckFileExist();

                        img_whatsapp.setEnabled(true);
                        img_fb.setEnabled(true);
                        img_share.setEnabled(true);
                        inte = new Intent(getApplicationContext(), VideoDetailActivity.class);
                        inte.putExtra("Notification", video_id);
                        System.out.println("_Sending data +" + video_id);
                        // The cast applies to currentTimeMillis before the division, so the long
                        // is cut to its low 32 bits and then divided. For example, 5,000,000,000
                        // ms becomes 705,032,704 and then 705,032.
                        int RequestId = (int) System.currentTimeMillis() / 1000;

                        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing
                        // PendingIntent, so the notification always opens the latest video_id.
                        pendingIntent = PendingIntent.getActivity(getApplicationContext(), /* Request code */
                                RequestId, inte, PendingIntent.FLAG_UPDATE_CURRENT);

                        // The progress notification is cleared, then DownloadComplete posts the
                        // finished notification under the same id. It reads the pendingIntent
                        // field, so that field must be set before this call.
                        FDN.deleteNotification();
                        FDN.DownloadComplete();
                        // Reports the completed download to the server in the background; its
                        // reply is stored but not shown.
                        new DownloadSuccess().execute();
                        // A share button pressed before the file existed is repeated now that it
                        // does exist.
                        if (IsShareImageClicked) {
                            IsShareImageClicked = false;
                            shareCall();
                        } else if (IsfbImageClicked) {
                            IsfbImageClicked = false;
                            fbCall();
                        } else if (IsWhatsAppImageClicked) {
                            IsWhatsAppImageClicked = false;
                            WhatsAppCall();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // A failed download is undone as a cancelled one, and reported.
                        undoDownload();
                        Toast.makeText(getApplicationContext(), "Download Failed", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Shared by the cancel and error paths. It re-enables every button, deletes any partial file
     * and replaces the progress notification with a failure notice.
     */
    private void undoDownload() {
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        txt_downloading.setVisibility(View.INVISIBLE);
        download_Progress_card.setVisibility(View.INVISIBLE);
        img_download.setEnabled(true);
        img_whatsapp.setEnabled(true);
        img_fb.setEnabled(true);
        img_share.setEnabled(true);
        Delete_if_FileExist();
        FDN.deleteNotification();
        FDN.failDownloadNotification();
    }

    /**
     * One progress notification per download, posted on channel "111" under an id taken from the
     * current time in seconds.
     */
    public class FileDownloadNotification {
        Context context;
        int NOTIFICATION_ID;
        String CHANNEL_ID;
        public NotificationManager mNotificationManager;
        NotificationCompat.Builder builder;

        public FileDownloadNotification(Context context) {

            // Same cast-then-divide order as RequestId: the millisecond count is cut to an int
            // before being divided by 1000.
            this.NOTIFICATION_ID = (int) System.currentTimeMillis() / 1000;
            this.CHANNEL_ID = "111";
            // On Android O and above a channel must exist before notifications can be posted on
            // it. This call also sets mNotificationManager, which the next line sets again from
            // the passed context.
            createNotificationChannel();

            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //Build notifications and Start for donwloading
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            // setOnlyAlertOnce keeps each progress update from alerting again. The bar starts at 0
            // of 100.
            builder.setContentTitle("start uploading...")
                    .setContentText("file name").setSmallIcon(android.R.drawable.stat_sys_download).setOnlyAlertOnce(true)
                    .setProgress(100, 0, false).setAutoCancel(true);
        }  //Notification constract end

        //notification channel
        private void createNotificationChannel() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.channel_name);
                String description = getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                mChannel.setDescription(description);
                mNotificationManager = getSystemService(NotificationManager.class);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        //Update Notification
        public void updateNotification(String msg, String fileName, String file) {
            try {
                builder.setContentText(file).setContentTitle(fileName)
                        .setOngoing(true)
                        .setContentInfo(msg + "%")
                        .setProgress(100, Integer.parseInt(msg), false);
                mNotificationManager.notify(NOTIFICATION_ID, builder.build());

                mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                if (Integer.parseInt(msg) == 100) {
                    deleteNotification();
                }
            } catch (Exception e) {
                Log.e("Error...Notification.", e.getMessage() + ".....");
                e.printStackTrace();
            }
        }

        /**
         * undoDownload calls deleteNotification first, so this posts the failure text again under
         * the same id. The builder is then set to null, so any later call only cancels.
         */
        public void failDownloadNotification() {
            Log.e("downloadsize", "failed notification...");
            if (builder != null) {
                builder.setContentText("Downloading Failed")
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setOngoing(false);
                mNotificationManager.notify(NOTIFICATION_ID, builder.build());
                builder = null;
            } else {
                mNotificationManager.cancel(NOTIFICATION_ID);
            }
        }

        /**
         * Turns the notification into the finished state. setProgress(0, 0, false) removes the
         * bar, and setContentIntent uses the outer pendingIntent, which reopens this activity with
         * the "Notification" extra.
         */
        public void DownloadComplete() {
            builder.setContentText(title + " Downloading Finished")
                    .setContentTitle("Downloaded Successfully")
                    .setSmallIcon(android.R.drawable.stat_sys_download_done).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent).setOngoing(false).setProgress(0, 0, false).setAutoCancel(true);
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }

        public void deleteNotification() {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * A download path built on HttpURLConnection that mirrors the PRDownloader listener:
     * onPreExecute sets up the UI, doInBackground streams the file, and onPostExecute or
     * onCancelled finishes it.
     */
    private class DownloadingTask extends AsyncTask<Void, Void, Void> {
        public String TAG = " downloadiiiiiiiiiiiiiiiiiiiiiiiiii";
        File downloadFolder = null;
        File outputFile = null;
        String VideoFetchUrl;
        String VideoName;

        /**
         * AsyncTask calls this on the main thread after cancel(), instead of onPostExecute. It
         * does the same cleanup as undoDownload.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressBar.setVisibility(View.INVISIBLE);
            txt_downloading.setVisibility(View.INVISIBLE);
            download_Progress_card.setVisibility(View.INVISIBLE);
            img_download.setEnabled(true);

            img_whatsapp.setEnabled(true);
            img_fb.setEnabled(true);
            img_share.setEnabled(true);
            Delete_if_FileExist();
            FDN.deleteNotification();
            FDN.failDownloadNotification();
            System.out.println("Downloading........cancled.... override");
        }

        /**
         * Keeps its own copies of the URL and file name, which hide the outer fields of the same
         * names. The notification is created before doInBackground uses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                VideoFetchUrl = VideoURL.toString();
                VideoName = videoFileName(VideoFetchUrl);
            } catch (Exception e) {
                System.out.println("Video Fetch url Not found.." + e);
            }

            progressBar.setVisibility(View.VISIBLE);
            txt_downloading.setVisibility(View.VISIBLE);
            download_Progress_card.setVisibility(View.VISIBLE);
            img_whatsapp.setEnabled(false);
            img_fb.setEnabled(false);
            img_share.setEnabled(false);
            FDN = new FileDownloadNotification(VideoDetailActivity.this);
        }

        @Override
        protected void onPostExecute(Void votes) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            progressBar.setVisibility(View.INVISIBLE);
            txt_downloading.setVisibility(View.INVISIBLE);
            download_Progress_card.setVisibility(View.INVISIBLE);
            img_download.setImageResource(R.drawable.download_complate);
            Toast.makeText(getApplicationContext(), "Video Downloaded.", Toast.LENGTH_SHORT).show();
            CheckFileExist();

            img_whatsapp.setEnabled(true);
            img_fb.setEnabled(true);
            img_share.setEnabled(true);

            inte = new Intent(getApplicationContext(), VideoDetailActivity.class);

            // Unlike the PRDownloader path, the notification intent here opens the activity in a
            // cleared new task.
            inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            inte.putExtra("Notification", video_id);
            System.out.println("_Sending data +" + video_id);
            int RequestId = (int) System.currentTimeMillis() / 1000;

            pendingIntent = PendingIntent.getActivity(getApplicationContext(), /* Request code */
                    RequestId, inte, PendingIntent.FLAG_UPDATE_CURRENT);

            FDN.deleteNotification();
            FDN.DownloadComplete();
            new DownloadSuccess().execute();
            if (IsShareImageClicked) {
                IsShareImageClicked = false;
                shareCall();
            } else if (IsfbImageClicked) {
                IsfbImageClicked = false;
                fbCall();
            } else if (IsWhatsAppImageClicked) {
                IsWhatsAppImageClicked = false;
                WhatsAppCall();
            }
            super.onPostExecute(votes);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            System.out.println("Downloading............" + VideoFetchUrl);
            if (isCancelled())
                System.out.println("Downloading........cancled. out...");

            try {
                URL url = new URL(VideoFetchUrl);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                // getContentLength returns -1 when the server sends no length, and this value is
                // the divisor of the percent below.
                final int totalProgressTime = c.getContentLength();
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                }
                downloadFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name));
                if (!downloadFolder.exists()) {
                    downloadFolder.mkdir();
                    Log.e(TAG, "Directory Created.");
                }
                outputFile = new File(downloadFolder, VideoName); //Create output file in Main File
                //create new file if not exists create...
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                FileOutputStream fos = new FileOutputStream(outputFile);

                InputStream is = c.getInputStream();//Get InputStream for connection
                byte[] buffer = new byte[1024];
                int len1 = 0;//length of bytes
                int total = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    if (isCancelled())
                        break;
                    System.out.println("Downloading........while...." + isCancelled());

                    total += len1;    //till download is completed...

                    // The product is computed in int and then widened. For example, 512,000 bytes
                    // read of 2,048,000 gives 51,200,000 / 2,048,000 = 25.
                    final long progressPercent = total * 100 / totalProgressTime;

                    //Update Values in Notification
                    FDN.updateNotification("" + progressPercent, title, "Form Category " + category_name);
                    progressBar.setProgress((int) progressPercent);
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception outputFile is cleared, but onPostExecute still runs its
                // completion steps.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * The request is sent before the local state changes, and the UI does not wait for it.
     * Starting from like_count "41" with isLiked false, one click shows 42 with the liked icon and
     * a second click shows 41 again.
     */
    public void LikeImage(View view) {
        System.out.println("Like Image Called...................");
        new LikeDislike().execute();

        isLiked = !isLiked;
        System.out.println("Like AddRemoveLike..................." + AddRemoveLike);

        if (isLiked) {
            AddRemoveLike++;
            System.out.println("AFter ++ AddRemoveLike..................." + AddRemoveLike);
            img_like.setImageResource(R.drawable.like);
            txt_likesCount.setText("" + AddRemoveLike);
        } else {
            AddRemoveLike--;
            img_like.setImageResource(R.drawable.unlike);
            txt_likesCount.setText("" + AddRemoveLike);
        }
    }

    public void WhatsAppImage(View view) {
        // Setting the flag first means that if WhatsAppCall has to download, the completion
        // handler repeats this share once the file exists.
        IsWhatsAppImageClicked = true;
        WhatsAppCall();
    }

    public void fbImage(View view) {
        System.out.println("On Start Image Downloading...................");

        IsfbImageClicked = true;
        fbCall();
    }

    /**
     * Joins the title with the last four characters of the URL, then turns slashes and backslashes
     * into underscores so the title cannot create subfolders. For example, title "Rain Song" and a
     * URL ending ".mp4" give "Rain Song.mp4". A null title gives "null.mp4", and a URL shorter
     * than four characters throws.
     */
    private String videoFileName(String videoUrl) {
        String name = title + videoUrl.substring(videoUrl.length() - 4);
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * The outer loop runs over ids, so an earlier id in the array wins even if a later one appears
     * first among the matches. A package matches when its name starts with the id. It returns null
     * when no installed activity accepts the intent.
     */
    public Intent findFacebookClient() {
        String VideoFetchUrl = VideoURL.toString();
        String VideoName = videoFileName(VideoFetchUrl);
        String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name) + "/" + VideoName;
        System.out.println("On Start Image Downloading..................." + filePath);
        final String[] ids = {"com.facebook.katana", "com.facebook.lite", "com.facebook.orca", "com.facebook.mlite"};
        try {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));

            final List<ResolveInfo> matches = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final String id : ids) {
                for (final ResolveInfo info : matches) {
                    final String packageName = info.activityInfo.packageName;
                    if (packageName != null && packageName.startsWith(id)) {
                        intent.setPackage(packageName);
                        return intent;
                    }
                }
            }
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, "Try Again Later..", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    public void ShareImage(View view) {
        System.out.println("On Start Image Downloading...................");
        IsShareImageClicked = true;
        shareCall();
    }

    /**
     * Checks com.facebook.katana before com.facebook.lite and shares through the first one
     * installed. Without the file it downloads it first, and the IsfbImageClicked flag brings the
     * call back here on completion.
     */
    private void fbCall() {
        if (IsVideoDownloaded) {
            if (isAppInstalled("com.facebook.katana")) {
                Intent i = findFacebookClient();
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.ShareSocial) + getPackageName());
                startActivity(Intent.createChooser(i, "Share"));
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {
                        System.out.println(">>> onAdClick interstitial..... showing");
                        // On API levels above 23 the position is otherwise saved only in onStop;
                        // saving here pauses playback before the ad covers the screen.
                        if (Util.SDK_INT > 23) {
                            savePosition();
                        }
                        interstitialAd.show();
                    }
                }
            } else {
                if (isAppInstalled("com.facebook.lite")) {
                    Intent i = findFacebookClient();
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    i.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.ShareSocial) + getPackageName());
                    startActivity(Intent.createChooser(i, "Share"));
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {
                            System.out.println(">>> onAdClick interstitial..... showing");
                            if (Util.SDK_INT > 23) {
                                savePosition();
                            }
                            interstitialAd.show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "App is Not Installed..", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            PrDownloadStart();
        }
    }

    private void WhatsAppCall() {
        if (IsVideoDownloaded) {

            if (isAppInstalled("com.whatsapp")) {

                String VideoFetchUrl = VideoURL.toString();
                String VideoName = videoFileName(VideoFetchUrl);
                Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name) + "/" + VideoName);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.ShareSocial) + getPackageName());
                share.setPackage("com.whatsapp");//pass the package name here
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(share);
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {
                        System.out.println(">>> onAdClick interstitial..... showing");
                        if (Util.SDK_INT > 23) {
                            savePosition();
                        }
                        interstitialAd.show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "App is Not Installed..", Toast.LENGTH_SHORT).show();
            }
        } else {
            PrDownloadStart();
        }
    }

    private void shareCall() {
        String VideoFetchUrl = VideoURL.toString();
        String VideoName = videoFileName(VideoFetchUrl);
        String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name) + "/" + VideoName;

        if (IsVideoDownloaded) {
            try {
                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.ShareSocial) + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                startActivity(Intent.createChooser(intent, "Share image using"));
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {
                        System.out.println(">>> onAdClick interstitial..... showing");
                        if (Util.SDK_INT > 23) {
                            savePosition();
                        }
                        interstitialAd.show();
                    }
                }

            } catch (final ActivityNotFoundException e) {
                Toast.makeText(this, "Try Again Later..", Toast.LENGTH_SHORT).show();
            }
        } else {
            PrDownloadStart();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only thing that makes this return false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Tells the server at DOWNLOAD_VIDEO that this video_id was downloaded. The reply's flag and
     * msg are stored in fields and nothing else reads them here.
     */
    private class DownloadSuccess extends AsyncTask<Void, Void, Void> {

        String downloadSuccessURL = Constants.BASEURL + Constants.DOWNLOAD_VIDEO;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject request = new JSONObject();
            try {
                request.put("video_id", video_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler(VideoDetailActivity.this);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(downloadSuccessURL, request);
            System.out.println("RequestURrrrrrrrrrrrrrl :-" + downloadSuccessURL);
            Log.e("_Response::00000", "Response from url: " + jsonStr);
            Log.e(TAG, "Response from url: " + jsonStr);
            // A null reply means no response came back; it is logged and the task ends.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    DownloadSuccessFlag = jsonObj.getString("flag");
                    DownloadSuccessMsg = jsonObj.getString("msg");
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            return null;
        }
    }

    /**
     * Used when a download is undone. An existing file is deleted, a media-scan broadcast is sent
     * for its path and "Download Cancelled" is shown. Only when no file exists are the button
     * image and IsVideoDownloaded reset. Any exception, such as a null VideoURL, is printed and
     * ignored.
     */
    public void Delete_if_FileExist() {

        try {
            String VideoFetchUrl = VideoURL.toString();
            String VideoName = videoFileName(VideoFetchUrl);
            String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name) + "/" + VideoName;
            System.out.println(" File checking........................................ " + filePath);
            if (new File(filePath).exists()) {
                System.out.println(" Delete File exists........................................");
                File f = new File(filePath);
                f.delete();
                // Asks the media scanner to rescan the path, so its index no longer lists the
                // deleted file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
                Toast.makeText(getApplicationContext(), "Download Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                System.out.println(" File  not exists........................................");
                img_download.setImageResource(R.drawable.not_download);
                img_download.setEnabled(true);
                IsVideoDownloaded = false;
            }
        } catch (Exception e) {
            System.out.println(" Videourl empty" + e);
        }
    }

    /**
     * Syncs the UI with the disk: an existing file marks the video as downloaded and disables the
     * download button, and a missing one re-enables it. It also sets the like icon from isLiked,
     * so it must run after isLiked is loaded.
     */
    public void CheckFileExist() {
        try {
            String VideoFetchUrl = VideoURL.toString();
            String VideoName = videoFileName(VideoFetchUrl);
            String filePath = Environment.getExternalStorageDirectory() + "/" + getString(R.string.Download_folder_name) + "/" + VideoName;
            System.out.println(" File checking........................................ " + filePath);
            if (new File(filePath).exists()) {
                System.out.println(" File exists........................................");
                img_download.setImageResource(R.drawable.download_complate);
                img_download.setEnabled(false);
                IsVideoDownloaded = true;
            } else {
                System.out.println(" File  not exists........................................");
                img_download.setImageResource(R.drawable.not_download);
                img_download.setEnabled(true);
                IsVideoDownloaded = false;
            }

            if (isLiked) {
                img_like.setImageResource(R.drawable.like);
            } else {
                img_like.setImageResource(R.drawable.unlike);
            }
        } catch (Exception e) {
            System.out.println(" Videourl empty" + e);
        }
    }

    /**
     * Loads the video details. onPreExecute shows pDialog on the main thread, doInBackground posts
     * data and writes the parsed values into activity fields, and onPostExecute, back on the main
     * thread, uses them.
     */
    private class VideoDetail extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(VideoDetailActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            System.out.println("_fetching data +" + data.toString());
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler(VideoDetailActivity.this);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(videoDetailsUrl, data);
            System.out.println("RequestURrrrrrrrrrrrrrl :-" + videoDetailsUrl);
            Log.e("_Response::00000", "Response from url: " + jsonStr);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    // Fields are read in order, so if one key is missing the fields before it are
                    // already set and the rest keep their earlier values.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    String flag = jsonObj.getString("flag");

                    JSONObject dataObject = jsonObj.getJSONObject("data");

                    title = dataObject.getString("title");
                    like_count = dataObject.getString("like");
                    view_count = dataObject.getString("view_count");
                    category_name = dataObject.getString("category_name");
                    category_id = dataObject.getString("category_id");


                    VideoURL = Uri.parse(dataObject.getString("video"));
                    // org.json's getBoolean accepts a JSON boolean or the strings "true" and
                    // "false", and throws for anything else.
                    isLiked = dataObject.getBoolean("is_liked");
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            pDialog.dismiss();

            // showDetails() fills the header, and initializePlayer needs VideoURL. CheckFileExist
            // comes last because the file name depends on VideoURL and title.
            showDetails();
            System.out.println("On Post Calling....................");
            initializePlayer();
            CheckFileExist();
            // like_count stays null when the fetch failed. A value that is not an integer makes
            // parseInt throw here.
            if (like_count != null) {
                AddRemoveLike = Integer.parseInt(like_count);
            }
        }
    }

    /**
     * Each click posts only the video_id to LIKE_DISLIKE, for both like and unlike. The server's
     * "msg" is shown as a toast once the request finishes.
     */
    private class LikeDislike extends AsyncTask<Void, Void, Void> {

        String LikeDislikeURL = Constants.BASEURL + Constants.LIKE_DISLIKE;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the reply could not be read, LikeSuccessMsg keeps its previous value, or null
            // on the first call.
            Toast.makeText(getApplicationContext(), LikeSuccessMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject request = new JSONObject();
            try {
                request.put("video_id", video_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Creating service handler class instance
            HttpHandler sh = new HttpHandler(VideoDetailActivity.this);

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(LikeDislikeURL, request);
            // Logs videoDetailsUrl, the details URL, not the like URL that was called.
            System.out.println("RequestURrrrrrrrrrrrrrl :-" + videoDetailsUrl);
            Log.e("_Response::00000", "Response from url: " + jsonStr);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    LikeSuccessFlag = jsonObj.getString("flag");
                    LikeSuccessMsg = jsonObj.getString("msg");
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            return null;
        }
    }

    /**
     * Runs the reward countdown only while the video is actually playing. time and tick live on
     * this one listener, so a pause cancels the timer and the next play starts a new one from the
     * remaining time.
     */
    private class ComponentListener extends Player.DefaultEventListener {

        private CountDownTimer mCountDownTimer;
        /**
         * time starts at 12,000 ms and holds the remaining time between runs; tick counts onTick
         * calls across all runs and is never reset.
         */
        long time = 12000;
        int tick = 0;

        private void startTimer(long millisInFuture) {
            mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {


                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, with 7,000 ms left the text shows " 7 " and time drops to
                    // 6,000. A pause at that point restarts the timer from 6,000.
                    time = millisUntilFinished;
                    tick++;
                    Log.d(TAG, "changed timer tick. " + tick);
                    mProgress.setProgress(tick);  // Calling  Progress Bar
                    tv.setText(" " + time / 1000 + " ");  //Calling Text View
                    time -= 1000;
                    Log.d(TAG, "changed timer to " + (time / 1000) + playWhenReady);
                    // Because tick only grows, the tenth tick happens once per activity, so
                    // callTaskDone is requested at most once from here.
                    if (tick == 10) {
                        Log.d(TAG, "changed timer tick. tick 10::: " + tick);
                        if (session.isAppInstall()) {
                            // App is already installed
                            callTaskDone();
                        }
                    }

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "changed timer finished " + time + playWhenReady);
                    tv.setText(" 0 ");
                    tv.setVisibility(View.GONE);
                    if (ShowCounter) {
                        if (session.isAppInstall()) {
                            // App is already installed
                            img_dollar.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }.start();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String stateString;
            switch (playbackState) {
                case Player.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case Player.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case Player.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
                    break;
                case Player.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    break;
                default:
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }
            Log.d(TAG, "changed state to " + stateString + " playWhenReady: " + playWhenReady);
            // A new timer starts each time playback becomes ready and playing, using whatever time
            // remains. Any other state cancels the current timer.
            if (playWhenReady && (playbackState == Player.STATE_READY)) {
                Log.d(TAG, "changed timer start " + time);
                startTimer(time);
                mProgress.setProgress(tick);
                Log.d(TAG, "changed timer tick  for resume.. " + tick);
            } else {
                Log.d(TAG, "changed timer cancel " + time + playWhenReady);
                if (mCountDownTimer != null) {
                    Log.d(TAG, "changed timer cancel null " + time + playWhenReady);
                    mCountDownTimer.cancel();
                }

            }

            // The screen stays on only while the player is ready or buffering with playWhenReady
            // set; the ended state, the idle state or a pause let it turn off.
            if ((playbackState == Player.STATE_ENDED) || (playbackState == Player.STATE_IDLE) || !playWhenReady) {
                playerView.setKeepScreenOn(false);
            } else { // STATE_READY or STATE_BUFFERING
                playerView.setKeepScreenOn(true);
            }

        }

    }

    /**
     * The countdown views are shown only when ShowCounter is true and session.isAppInstall() is
     * true; in every other case they and img_dollar are hidden.
     */
    private void hideProgressbar() {

        if (ShowCounter) {
            if (session.isAppInstall()) {

                mProgress.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);

            } else {
                mProgress.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                img_dollar.setVisibility(View.GONE);
            }
        } else {
            mProgress.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            img_dollar.setVisibility(View.GONE);
        }
    }

    /**
     * net_type is "data" only when mobile data is connected and Wi-Fi is not; otherwise it stays
     * "wifi", even with no connection at all. The request is sent only with a handler, ShowCounter
     * set and session.isAppInstall() true. Its TASK_DONE reply goes to the handler, where storePst
     * runs.
     */
    private void callTaskDone() {
        String sType = "wifi";
        if (!ConnectionNetworkInfo.isConnectedWifi(getApplicationContext()) && ConnectionNetworkInfo.isConnectedMobile(getApplicationContext())) {
            sType = "data";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fail", 0);
            jsonObject.put("net_type", sType);
            jsonObject.put("ip_add", ConnectionNetworkInfo.getIPAddress(true));
            jsonObject.put("device_id", session.getDeviceId());
            jsonObject.put("tt", "wv");
            jsonObject.put("ap", getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (handler != null && ShowCounter) {
            if (session.isAppInstall()) {

                ServiceManager.TaskDone(getApplicationContext(), handler, jsonObject);

            }
        }
    }

    /**
     * Builds the same payload as callTaskDone but sends it whenever the handler exists. The
     * VALIDATE reply sets ShowCounter and the counter's visibility.
     */
    private void callValidateStuff() {
        String sType = "wifi";
        if (!ConnectionNetworkInfo.isConnectedWifi(getApplicationContext()) && ConnectionNetworkInfo.isConnectedMobile(getApplicationContext())) {
            sType = "data";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fail", 0);
            jsonObject.put("net_type", sType);
            jsonObject.put("ip_add", ConnectionNetworkInfo.getIPAddress(true));
            // onCreate calls this before setDeviceId, so the value sent is the one already stored
            // in the session.
            jsonObject.put("device_id", session.getDeviceId());
            jsonObject.put("tt", "wv");
            jsonObject.put("ap", getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (handler != null) {
            ServiceManager.ValidateStuff(getApplicationContext(), handler, jsonObject);
        }
    }

    private void setDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, ANDROID_ID is stored as the device id.
        if (ActivityCompat.checkSelfPermission(VideoDetailActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            session.setDeviceId(Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } else {
            // With the permission granted, the TelephonyManager device id is stored instead; it
            // may be null on devices that have no telephony.
            String device_id = telephonyManager.getDeviceId();
            session.setDeviceId(device_id);
        }
    }
}
