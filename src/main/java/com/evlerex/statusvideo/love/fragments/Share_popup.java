/*
 * Builds a dialog with four image buttons: one closes it, one shares through the system chooser,
 * one shares to WhatsApp and one shares to Facebook. Each share path rebuilds the same plain-text
 * invite in sAux, made of the app name and a store link built from the running package name. The
 * WhatsApp and Facebook paths first check with isAppInstalled and show a toast when the target is
 * missing. The Facebook path then uses findFacebookClient to pick which installed Facebook package
 * receives the shared text.
 */
package com.evlerex.statusvideo.love.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlerex.statusvideo.love.R;

import java.util.List;

public class Share_popup extends DialogFragment {

    /**
     * Reassigned at the start of each share method, so text from an earlier tap never piles up.
     */
    String sAux = "";

    public Share_popup() {
        // Required empty public constructor
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // The dialog shows only the inflated custom view, with no title or buttons from the
        // builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout

        View view = inflater.inflate(R.layout.fragment_share_popup, null);
        ImageView whatsapp = view.findViewById(R.id.whatsapp);
        ImageView facebook = view.findViewById(R.id.facebook);
        ImageView moreApps = view.findViewById(R.id.moreapps);
        ImageView close_popup = view.findViewById(R.id.close_popup);

        close_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        moreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();

            }
        });


        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbCall();
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WhatsAppCall();
            }
        });
        builder.setView(view);


        return builder.create();
    }

    private void shareApp() {
        // The store link is added inside the try below, after the subject is set.
        sAux = "\nHi Friends!! I come up here with new app "+getString(R.string.app_name)+". Through this app you can enjoy watching and sharing many videos for your status and story.  \n\nApp Link :-\n";

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The link uses getPackageName, so it always points to the listing of the package that
            // is running.
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            // The chooser lets the user pick any app that takes text/plain. Any exception in this
            // block is swallowed, so a failure shows nothing.
            startActivity(Intent.createChooser(i, "Share with"));
        } catch (Exception e) {
        }
    }

    private void WhatsAppCall() {
        // Checked first because an intent limited with setPackage to a missing app would not
        // resolve.
        if (isAppInstalled("com.whatsapp")) {
            sAux = "\nHi Friends!! I come up here with new app "+getString(R.string.app_name)+". Through this app you can enjoy watching and sharing many videos for your status and story.  \n\nApp Link :-\n";

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

            sAux = sAux +"https://play.google.com/store/apps/details?id="+ getActivity().getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, sAux);
            // Limits the intent to WhatsApp, so no chooser appears.
            share.setPackage("com.whatsapp");
            startActivity(share);
        } else {
            Toast.makeText(getActivity(), "App is Not Installed.." , Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package isn't known to the package
     * manager, and that exception is the "not installed" signal.
     */
    private boolean isAppInstalled(String s) {
        PackageManager pkgManager = getActivity().getPackageManager();
        boolean app;
        try {
            pkgManager.getPackageInfo(s, PackageManager.GET_ACTIVITIES);
            app = true;
        } catch (PackageManager.NameNotFoundException e) {
            app = false;
        }
        return app;
    }


    /**
     * Sharing goes ahead when either the full or the lite client is found. Otherwise a toast is
     * shown.
     */
    private void fbCall() {

        // Either package qualifies, and both branches share the intent built by findFacebookClient.
        if (isAppInstalled("com.facebook.katana")) {
            startActivity(Intent.createChooser(findFacebookClient(), "Share"));
        } else if (isAppInstalled("com.facebook.lite")) {
            startActivity(Intent.createChooser(findFacebookClient(), "Share"));
        } else {
            Toast.makeText(getActivity(), "App is Not Installed..", Toast.LENGTH_SHORT).show();
        }

    }

    public Intent findFacebookClient() {
        // Order matters: earlier entries are preferred when several are installed.
        final String[] whitelist = new String[]{
                "com.facebook.katana",
                "com.facebook.lite",
                "com.facebook.orca",
                "com.facebook.mlite",
        };
        try {
        sAux = "\nHi Friends!! I come up here with new app "+getString(R.string.app_name)+". Through this app you can enjoy watching and sharing many videos for your status and story.  \n\nApp Link :-\n";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

        sAux = sAux +"https://play.google.com/store/apps/details?id="+ getActivity().getPackageName();
        share.putExtra(Intent.EXTRA_TEXT, sAux);
        final PackageManager pm = getActivity().getPackageManager();


        // Lists the activities that accept this text/plain SEND intent.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);

        // Pick the first installed handler, in whitelist order
        for (int i = 0; i < whitelist.length; i++) {
            for (final ResolveInfo app : activityList) {
                final String packageName = app.activityInfo.packageName;
                if (packageName != null && packageName.startsWith(whitelist[i])) {
                    // Returns the first match, with the intent now limited to that package.
                    share.setPackage(packageName);
                    return share;
                }
            }
        }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Try Again Later..", Toast.LENGTH_SHORT).show();
        }
        // Reached when no listed package handles the intent, or after the toast in the catch.
        return null;
    }


}
