package com.dalvilin.pushe.components;

import android.graphics.Bitmap;

/**
 * Told when DownloadImage has loaded an image.
 */
public interface OnImageDownload {
    void onDownloadFinished(Bitmap bitmap);
}
