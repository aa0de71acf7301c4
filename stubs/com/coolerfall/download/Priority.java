package com.coolerfall.download;

/** Part of the download manager stand-in (see DownloadManager): kept on the request, nothing more. */
public enum Priority {
    NORMAL
}
