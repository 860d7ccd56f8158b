/*
 * Binds a list of VideoListHelper items into video_list_item rows, each showing a title, a
 * thumbnail, view and like counts and a category button. The list given to the two-argument
 * constructor is stored by reference, and adddata and clearData change it in place and then redraw
 * every row. Tapping the category button opens VideoListActivity for that category. Tapping the
 * row opens VideoDetailActivity for the video when ConnectionNetworkInfo reports a network, and
 * otherwise shows a dialog that cannot be cancelled.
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
import com.evlerex.statusvideo.love.Models.VideoListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.MainActivity;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.VideoListActivity;
import com.evlerex.statusvideo.love.utility.ConnectionNetworkInfo;

import java.util.ConcurrentModificationException;
import java.util.List;

public class VideoListHomeAdapter extends RecyclerView.Adapter<VideoListHomeAdapter.VideoListViewHolder> {

    /**
     * Backing list stored by reference, so the caller's list and the adapter's rows stay the same
     * object; each bound position indexes it directly.
     */
    private List<VideoListHelper> dataHome;
    /**
     * Starts both target screens and is the context the dialog builder was created with.
     */
    private Activity context;
    /**
     * Created once in the two-argument constructor with the MyDialog style and set up again on
     * every offline tap; each tap creates a new AlertDialog from it.
     */
    private AlertDialog.Builder builder;
    private MainActivity fragment;

    /**
     * Sets only the context; dataHome and builder stay null with this constructor.
     */
    public VideoListHomeAdapter(Activity context) {
        this.context = context;
    }

    public VideoListHomeAdapter(Activity context, List<VideoListHelper> dataHome) {
        this.dataHome = dataHome;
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
        // Held as final so both click listeners below use the item that was bound at this
        // position.
        final VideoListHelper videoListHelper = dataHome.get(position);

        holder.txt_title.setText(videoListHelper.getTitle());
        // Glide loads the thumbnail asynchronously against the view's own context, shows
        // loding_image until the load finishes, and scales the result with fitCenter.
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
                // Passes the category id to the list screen under the category_id extra key.
                intent.putExtra("category_id",videoListHelper.getCategoryId());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null result from getNetworkInfo counts as offline; only a non-null result
                // opens the video.
                if(ConnectionNetworkInfo.getNetworkInfo(context) != null) {
                    Intent intent;


                    intent = new Intent(context, VideoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen gets only the video id, put in a Bundle under the video_id
                    // key.
                    bundle.putString("video_id", videoListHelper.getVideoId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);


                }else {
                    // Because setCancelable is false, back presses and taps outside the dialog do
                    // not close it; only the ok button dismisses it.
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
        return dataHome.size();
    }

    /**
     * Appends each new item to the end of the shared list and redraws all rows. If the loop throws
     * ConcurrentModificationException, the exception is printed and swallowed and
     * notifyDataSetChanged is not reached, so any items already appended stay in the list without
     * a redraw.
     */
    public void adddata(List<VideoListHelper> new_items) {

        try {
            for (VideoListHelper obj : new_items) {
                dataHome.add(obj);
            }
                notifyDataSetChanged();
        }catch(ConcurrentModificationException cme){
            System.out.println ("Exception --------------"+cme);
        }

    }

    /**
     * Empties the stored list in place, so the caller's list is emptied too, and then redraws so
     * no rows remain.
     */
    public void clearData(){
        dataHome.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so that each bind can reuse them
     * without calling findViewById again.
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
