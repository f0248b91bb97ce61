/*
 * Stand-in for the PRDownloader library (com.downloader), which no registry here serves: only the
 * members that the app calls. Files are fetched for real over HTTP.
 */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
