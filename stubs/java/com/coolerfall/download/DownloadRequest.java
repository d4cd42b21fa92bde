// Stand-in for the download library's request: what to fetch, where to write it, how often to
// retry, and whom to tell. Progress interval, priority and network types only tune the real library.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public class DownloadRequest {
    String url;
    int retryTime;
    long retryIntervalMillis;
    String destinationFilePath;
    DownloadCallback callback;

    public static class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            request.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            return this;
        }

        public Builder priority(Priority priority) {
            return this;
        }

        public Builder allowedNetworkTypes(int types) {
            return this;
        }

        public Builder destinationFilePath(String path) {
            request.destinationFilePath = path;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            request.callback = callback;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
