/*
 * Binds a list of other apps into RecyclerView rows. Each row gets an icon loaded by Glide and a
 * name, and tapping the icon opens that app's Google Play page through an ACTION_VIEW intent.
 * onBindViewHolder either fills the row's three views or hides them, depending on the package
 * check.
 */
package com.evlerex.statusvideo.love.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlerex.statusvideo.love.Models.MoreAppsHelper;
import com.evlerex.statusvideo.love.R;

import java.util.List;

/**
 * Lists other apps from moreAppsHelperList. getPackageName() is compared with this app's package
 * name and is also used as the store id.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyHolder> {

    /**
     * Used for the package-name comparison and to start the store intent, so it must be able to
     * start activities.
     */
    Context context;
    /**
     * Held by reference as passed in; the constructor calls size() on it, so a null list throws
     * there.
     */
    List<MoreAppsHelper> moreAppsHelperList;

    public CategoryAdapter(Context context, List<MoreAppsHelper> moreAppsHelperList) {
        this.context = context;
        this.moreAppsHelperList = moreAppsHelperList;
        System.out.println(".................................................Constructor........size"+moreAppsHelperList.size());
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies category_layout's layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_layout,viewGroup,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

        final MoreAppsHelper moreAppsHelper = moreAppsHelperList.get(position);
        // Hide the entry that points to this app itself
        if (!context.getPackageName().equals(moreAppsHelper.getPackageName())){
            // Visibility is restored on each bind because holders are recycled; a holder hidden
            // for the own-app row would otherwise stay hidden when reused for another app.
            holder.img_ads.setVisibility(View.VISIBLE);
            holder.img_category.setVisibility(View.VISIBLE);
            holder.appName.setVisibility(View.VISIBLE);
            Glide.with(holder.img_category.getContext()).load(moreAppsHelper.getIconUrl()).into(holder.img_category);
            holder.appName.setText(moreAppsHelper.getAppName());
            holder.img_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The package name is appended as the id query value, so a package "a.b" opens
                    // the store details page with id=a.b.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreAppsHelper.getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                }
            });
        }else {
            // GONE collapses the views, but the item still counts in getItemCount, so the own-app
            // entry keeps its position in the list.
            holder.img_ads.setVisibility(View.GONE);
            holder.img_category.setVisibility(View.GONE);
            holder.appName.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        System.out.println(".........................................................size"+moreAppsHelperList.size());
        return moreAppsHelperList.size();
    }

    public  class MyHolder extends RecyclerView.ViewHolder {

        ImageView  img_category,img_ads;
        TextView appName;

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            img_ads = itemView.findViewById(R.id.img_ads);
            img_category = itemView.findViewById(R.id.img_category);
            appName = itemView.findViewById(R.id.appName);
        }
    }
}
