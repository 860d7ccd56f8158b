/*
 * Offers two buttons that open the WatchedHistory and DownloadedActivity screens. It loads no data
 * itself: its layout is inflated in onCreateView, and the click listeners are attached once
 * onViewCreated runs.
 */
package com.evlerex.statusvideo.love.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evlerex.statusvideo.love.R;
import com.evlerex.statusvideo.love.ui.DownloadedActivity;
import com.evlerex.statusvideo.love.ui.WatchedHistory;

public class LibraryFragment extends Fragment {

    private Button watchedHistory, downloadHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }


    /**
     * Finds the buttons on the activity rather than on the fragment's view, so both ids must exist
     * in the activity's hierarchy. Each click starts its activity with an explicit Intent that
     * carries no extras.
     */
    public void init() {
        watchedHistory = getActivity().findViewById(R.id.watchHistory);
        downloadHistory = getActivity().findViewById(R.id.downloadHistory);
        watchedHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WatchedHistory.class);
                startActivity(intent);

            }
        });
        downloadHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DownloadedActivity.class);
                startActivity(intent);

            }
        });

    }
}
