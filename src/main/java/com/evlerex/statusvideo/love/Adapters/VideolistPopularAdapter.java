/*
 * Adapts a list of VideoListPopularHelper items into video_list_item rows that show a title, a
 * Glide thumbnail, view and like counts and a category button. The list from the two-argument
 * constructor is kept by reference and is changed in place by adddata and clearData, each of which
 * redraws all rows afterwards. The category button starts VideoListActivity with the item's
 * category id. A row tap starts VideoDetailActivity with the video id, but only when a network is
 * reported; otherwise an ok-only dialog explains that there is no connection.
 */
package com.evlerex.statusvideo.love.Adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evlerex.statusvideo.love.Models.VideoListPopularHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.VideoListActivity;
import com.evlerex.statusvideo.love.utility.ConnectionNetworkInfo;

import java.util.ConcurrentModificationException;
import java.util.List;

public class VideolistPopularAdapter extends RecyclerView.Adapter<VideolistPopularAdapter.VideoListViewHolder> {

    /**
     * Protected, so subclasses and classes in this package can reach the same list the rows are
     * drawn from; getItemCount returns its size.
     */
    protected List<VideoListPopularHelper> data;
    private Activity context;
    /**
     * Built once with the MyDialog style; every offline tap reconfigures it and creates a new
     * dialog from it.
     */
    private AlertDialog.Builder builder;
    private MainActivity fragment;

    /**
     * Only the context is set here; the data list and the dialog builder remain null.
     */
    public VideolistPopularAdapter(Activity context) {
        this.context = context;
    }

    public VideolistPopularAdapter(Activity context, List<VideoListPopularHelper> data) {
        this.data = data;
        this.context = context;
        builder = new AlertDialog.Builder(context,R.style.MyDialog);
        fragment = new MainActivity();
    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder holder, int position) {
        // Final so the listeners created below keep the item that was bound at this position.
        final VideoListPopularHelper videoListHelper = data.get(position);

        holder.txt_title.setText(videoListHelper.getTitle());
        // Loading is asynchronous; loding_image fills the view until the image arrives, and
        // fitCenter scales the image to fit.
        Glide.with(holder.imageView.getContext())
                .load(videoListHelper.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.loding_image)
                                            .fitCenter())
                .into(holder.imageView);
        holder.txt_viewCount.setText(videoListHelper.getViewCount());
        holder.txt_likesCount.setText(videoListHelper.getLike());
        holder.btn_category.setText(videoListHelper.getCategoryName());

        holder.btn_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,VideoListActivity.class);
                // The category id goes to the list screen as the category_id extra.
                intent.putExtra("category_id",videoListHelper.getCategoryId());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Treats a null network info as no connection; a null result leads to the dialog
                // and no activity is started.
                if(ConnectionNetworkInfo.getNetworkInfo(context) != null) {
                    Intent intent;


                    intent = new Intent(context, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Only the video id crosses to the detail screen, under the video_id key of a
                    // Bundle.
                    bundle.putString("video_id", videoListHelper.getVideoId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);


                }else {
                    // Not cancellable, so the only way to close this dialog is the ok button,
                    // whose handler dismisses it.
                    builder.setMessage("Please make sure your device is connected to internet and try again. !! ")
                            .setTitle("No Internet Access")
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }


            }
        });



    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Each new item goes on the end of the shared list, and then every row is redrawn. A
     * ConcurrentModificationException thrown by the loop is only printed, and the redraw is then
     * skipped even though earlier items may already have been added.
     */
    public void adddata(List<VideoListPopularHelper> new_items) {

        try {
            for (VideoListPopularHelper obj : new_items) {
                data.add(obj);
            }
            notifyDataSetChanged();
        }catch(ConcurrentModificationException cme){
            System.out.println ("Exception --------------"+cme);
        }

    }

    /**
     * Clears the list object that the caller passed in, then refreshes so the view shows no rows.
     */
    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps references to the row's views, found once at inflation and reused on every bind.
     */
    public class VideoListViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView txt_title,txt_likesCount,txt_viewCount;
        Button btn_category;

        public VideoListViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_likesCount = itemView.findViewById(R.id.txt_likesCount);
            txt_viewCount = itemView.findViewById(R.id.txt_viewCount);
            btn_category = itemView.findViewById(R.id.btn_category);

        }
    }

}
