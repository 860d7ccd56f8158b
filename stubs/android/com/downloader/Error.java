/*
 * Replacement for PRDownloader (not served here): only the members VideoDetailActivity uses.
 */
package com.downloader;

public class Error {
    private final String message;

    Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
