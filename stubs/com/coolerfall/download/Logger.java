package com.coolerfall.download;

/** Part of the download manager stand-in (see DownloadManager): hears what the manager does. */
public interface Logger {
    void log(String message);
}
