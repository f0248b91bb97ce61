/*
 * Stand-in for the PRDownloader library (com.downloader), which no registry here serves: only the
 * members that the app calls. Files are fetched for real over HTTP.
 */
package com.downloader;

import android.content.Context;

public class PRDownloader {
    private static PRDownloaderConfig config;

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static PRDownloaderConfig getConfig() {
        return config;
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
