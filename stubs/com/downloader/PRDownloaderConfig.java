/*
 * Stand-in for the PRDownloader library (com.downloader), which no registry here serves: only the
 * members that the app calls. Files are fetched for real over HTTP.
 */
package com.downloader;

public class PRDownloaderConfig {
    private int readTimeout = 20_000;
    private int connectTimeout = 20_000;
    private boolean databaseEnabled;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Kept as given: this stand-in keeps no download records.
     */
    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setReadTimeout(int readTimeout) {
            config.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            config.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
