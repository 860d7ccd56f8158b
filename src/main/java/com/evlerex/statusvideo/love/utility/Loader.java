package com.evlerex.statusvideo.love.utility;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "Please wait..." dialog shown while a request is out. finish() may be called when nothing
 * is showing.
 */
public class Loader {

    private ProgressDialog dialog;

    public Loader(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void finish() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
