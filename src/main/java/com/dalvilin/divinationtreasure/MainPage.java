/*
 * Serves as the launcher screen and as the base of the plain text screens. onCreate inflates the
 * layout and wires the enter button to open ListMenu on the content folder. onResume reapplies
 * three display settings from the "settings" preferences each time the screen comes back, so a
 * change made on the Settings screen shows on return. The options menu starts each of the other
 * screens. Subclasses call super.onCreate first and then reuse the same layout views.
 */
package com.dalvilin.divinationtreasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The launcher: opens the content folder in ListMenu. About and Plus reuse its menu and display
 * settings with their own text.
 */
public class MainPage extends SherlockActivity {
	/**
	 * Copies of the stored display settings, refreshed only in onResume; each is false when its
	 * key is absent.
	 */
	boolean nightDay;
	boolean fullScreen;
	boolean offOnLight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.main);
		findViewById(R.id.enter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, ListMenu.class);
				intent.putExtra("path name", "www/content");
				intent.putExtra("title name", getString(R.string.app_name));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		nightDay = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("nightDay", false);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Night mode drops window brightness to 0.01; otherwise the window is pinned at 0.6
		// instead of the system level.
		layout.screenBrightness = nightDay ? 0.01F : 0.6f;
		getWindow().setAttributes(layout);
		offOnLight = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("offOnLight", false);
		// Each flag is cleared as well as set, because window flags stay set across resumes and a
		// setting that was turned off must undo its earlier effect.
		if (offOnLight) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		fullScreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fullScreen", false);
		if (fullScreen) getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A known item starts its screen and reports the item handled; any other id goes to the
		// superclass.
		if (item.getItemId() == R.id.about)
			startActivity(new Intent(this, About.class));
		else if (item.getItemId() == R.id.plus)
			startActivity(new Intent(this, Plus.class));
		else if (item.getItemId() == R.id.settings)
			startActivity(new Intent(this, Settings.class));
		else if (item.getItemId() == R.id.search)
			startActivity(new Intent(this, Search.class));
		else if (item.getItemId() == R.id.fav)
			startActivity(new Intent(this, Favorite.class));
		else if (item.getItemId() == android.R.id.home) {
			// For Up, CLEAR_TOP returns to a MainPage already in the task by closing the screens
			// above it, instead of stacking a new copy.
			Intent intent = new Intent(this, MainPage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else
			return super.onOptionsItemSelected(item);
		return true;
	}
}
