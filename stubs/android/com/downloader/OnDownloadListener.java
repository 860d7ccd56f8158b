/*
 * Replacement for PRDownloader (not served here): only the members VideoDetailActivity uses.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
