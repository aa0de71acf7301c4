package com.coolerfall.download;

/** Part of the download manager stand-in (see DownloadManager): the request takes it, orders nothing. */
public enum Priority {
    NORMAL
}
