/*
 * Replacement for PRDownloader (not served here): only the members VideoDetailActivity uses.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
