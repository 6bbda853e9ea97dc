/*
 * Wraps the shared image loader singleton to fetch one image by URL and hand the decoded Bitmap to
 * a callback. The constructor configures the singleton's disk and memory caches. Each call to
 * setOnDownloadImageListener stores its listener in a field and then starts an asynchronous load,
 * which reports to whatever listener is stored when it finishes.
 */
package com.dalvilin.pushe.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DownloadImage {
	private ImageLoader imageLoader;
	private Context context;
	private OnImageDownload onImageDownloadListener;

	public DownloadImage(Context con) {
		this.context = con;
		imageLoader = ImageLoader.getInstance();
		// Disk cache of 50 * 1024 * 1024 = 52,428,800 bytes, capped at 100 files. Memory cache is
		// an LRU of 10 * 1024 * 1024 = 10,485,760 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.memoryCache(new LruMemoryCache(10 * 1024 * 1024)).build();
		imageLoader.init(config);
	}

	public void setOnDownloadImageListener(String imageURL,
			OnImageDownload eventListener) {
		this.onImageDownloadListener = eventListener;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_image).showImageForEmptyUri(R.drawable.loading_image).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		imageLoader.loadImage(imageURL, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						// Reads the field at completion, so a later call replaces the listener for
						// loads still running. Only a successful load reaches the listener.
						if (onImageDownloadListener != null) {
							onImageDownloadListener
									.onDownloadFinished(loadedImage);
						}
					}
				});

	}
}
