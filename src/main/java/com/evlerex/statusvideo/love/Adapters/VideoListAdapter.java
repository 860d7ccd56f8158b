/*
 * Binds video entries to rows that show a title, thumbnail, view count, like count and a category
 * button. Tapping the button opens VideoListActivity with that entry's category_id. Tapping
 * elsewhere on the row opens VideoDetailActivity with its video_id. The list is held by reference
 * and changed through adddata and clearData, each of which redraws all rows. The one-argument
 * constructor leaves the list null, so getItemCount and adddata throw until a list exists.
 */
package com.evlerex.statusvideo.love.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlerex.statusvideo.love.Models.VideoListHelper;
import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.VideoDetailActivity;
import com.evlerex.statusvideo.love.ui.VideoListActivity;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListViewHolder> {

    /**
     * Shared with the caller by reference; changes made outside show only after a notify call.
     */
    private List<VideoListHelper> data;
    private Context context;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public VideoListAdapter(Context context, List<VideoListHelper> data ) {
        this.data = data;
        this.context=context;

    }

    @NonNull
    @Override
    public VideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);

        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoListViewHolder holder, int position) {

        // Final so the listeners below can capture it; each bind replaces both listeners, so a
        // recycled row acts on its newest entry.
        final VideoListHelper videoListHelper = data.get(position);

        holder.txt_title.setText(videoListHelper.getTitle());

        Glide.with(holder.imageView.getContext()).load(videoListHelper.getImage()).into(holder.imageView);

        holder.txt_viewCount.setText(videoListHelper.getViewCount());

        holder.txt_likesCount .setText(videoListHelper.getLike());

        holder.btn_category.setText( videoListHelper.getCategoryName());

        holder.btn_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The extra is stored under "category_id" with whatever type getCategoryId
                // returns.
                Intent intent = new Intent(context, VideoListActivity.class).putExtra("category_id", videoListHelper.getCategoryId());
                context.startActivity(intent);
            }
        });

        // The row-wide listener covers every area not claimed by the category button, whose own
        // listener takes its taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("video_id", videoListHelper.getVideoId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends in the given order, then rebinds every row rather than only the new range.
     */
    public void adddata(List<VideoListHelper> videoList) {
        for (VideoListHelper videoListHelper : videoList) {
            data.add(videoListHelper);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so the caller's reference to it is emptied as well.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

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
