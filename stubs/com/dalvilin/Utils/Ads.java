package com.dalvilin.Utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service, which is not rebuilt here: showAd() only logs that an ad was asked
 * for, so the screens that call it run.
 */
public class Ads {
	private final Activity activity;

	public Ads(Activity activity) {
		this.activity = activity;
	}

	public void showAd() {
		Log.i("Ads", "ad requested by " + activity.getClass().getSimpleName());
	}
}
