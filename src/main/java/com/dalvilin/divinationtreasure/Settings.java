/*
 * Shows three check boxes that dim the screen, keep it on, and switch to full screen, and applies
 * each change at once to this activity's window. onCreate loads the values from the private
 * "settings" preferences into public static flags and sets the boxes. The listeners and onResume
 * keep the flags and the window in step with the boxes. onBackPressed writes the flags back and
 * finishes, and most menu items go through it first.
 */
package com.dalvilin.divinationtreasure;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Settings extends SherlockActivity {

	/**
	 * Bound in onCreate, which the lifecycle runs before onResume reads them, so they are never
	 * null there.
	 */
	CheckBox night_day, full_screen, off_on_light;
	/**
	 * Static, so they outlive this activity and are reachable without an instance. They hold the
	 * last box states, but reach storage only through onBackPressed.
	 */
	public static boolean nightDay = false, offOnLight = false, fullScreen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// behin dokme bargasht
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.settings);
		night_day = (CheckBox) findViewById(R.id.day_night);
		off_on_light = (CheckBox) findViewById(R.id.off_on_light);
		full_screen = (CheckBox) findViewById(R.id.full);

		// A missing key reads as false, so every option starts off.
		nightDay = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("nightDay",
				false);
		offOnLight = getSharedPreferences("settings", MODE_PRIVATE).getBoolean(
				"offOnLight", false);
		fullScreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean(
				"fullScreen", false);

		// The boxes are set before the listeners are attached below, so no listener fires here.
		// onResume applies the loaded values to the window instead.
		if (nightDay) {
			night_day.setChecked(true);
		} else {
			night_day.setChecked(false);
		}

		if (offOnLight) {
			off_on_light.setChecked(true);
		} else {
			off_on_light.setChecked(false);
		}

		if (fullScreen) {
			full_screen.setChecked(true);
		} else {
			full_screen.setChecked(false);
		}

		night_day
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The brightness change takes effect only once the edited attributes are
						// handed back through setAttributes.
						WindowManager.LayoutParams layout = getWindow()
								.getAttributes();
						if (isChecked) {
							nightDay = true;
							// 0.01f is close to the lowest brightness. BRIGHTNESS_OVERRIDE_NONE drops
							// the override so the system brightness applies.
							layout.screenBrightness = 0.01f;
						} else {
							nightDay = false;
							layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
						}
						getWindow().setAttributes(layout);
					}
				});

		off_on_light
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							offOnLight = true;
							// The screen stays on only while this window is visible. Clearing the
							// flag restores the normal timeout.
							getWindow()
									.addFlags(
											WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						} else {
							offOnLight = false;
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					}
				});

		full_screen
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							fullScreen = true;
							// Hides the status bar for this window only. Other activities do not
							// read fullScreen here.
							getWindow()
									.addFlags(
											WindowManager.LayoutParams.FLAG_FULLSCREEN);
						} else {
							fullScreen = false;
							getWindow()
									.clearFlags(
											WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
					}
				});
	}
	
	@Override
	public void onResume() {
		super.onResume();

		
		// The flags follow the boxes, which hold the stored values after onCreate and the user's
		// unsaved changes after a pause.
		nightDay = night_day.isChecked();

		if (nightDay) {
			// Repeats the listener's logic. For example, a stored nightDay of true dims the window
			// as soon as the screen shows, before any box is touched.
			WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = 0.01f;
			getWindow().setAttributes(layout);
		} else {
			WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			getWindow().setAttributes(layout);
		}

		offOnLight = off_on_light.isChecked();

		if (offOnLight) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		fullScreen = full_screen.isChecked();
		
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onBackPressed() {
		// The toast shows before the writes run. Each key gets its own edit and commit, and each
		// commit writes to storage before returning.
		Toast toast = Toast.makeText(getApplicationContext(),
				"تغییرات با موفقیت ذخیره شد", Toast.LENGTH_SHORT);
		toast.show();

		// Leaving through the menu saves here too.
		getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("nightDay",
				nightDay).commit();

		getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("offOnLight",
				offOnLight).commit();

		getSharedPreferences("settings", MODE_PRIVATE).edit().putBoolean("fullScreen",
				fullScreen).commit();

		// The finish is here, so any menu path that calls this method closes the screen before its
		// own startActivity.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for every item handled below. Only unmatched items take the superclass
		// result.
		boolean result = true;
		// Every item but this screen's own saves and closes it before the next screen opens.
		if (item.getItemId() != R.id.settings)
			onBackPressed();
		if (item.getItemId() == R.id.about) {
			Intent intent = new Intent(Settings.this, About.class);
			startActivity(intent);
		} else if (item.getItemId() == android.R.id.home) {
			// By this point onBackPressed has already saved and finished.
			finish();
			Intent intent = new Intent(Settings.this, MainPage.class);
			// Brings an existing MainPage to the front and clears any activities above it instead
			// of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.search) {
			Intent intent = new Intent(Settings.this, Search.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.plus) {
			Intent intent = new Intent(Settings.this, Plus.class);
			startActivity(intent);
		} else if (item.getItemId() == R.id.fav) {
			Intent intent = new Intent(Settings.this, Favorite.class);
			startActivity(intent);
		} else {
			// The settings item lands here. It neither saves nor closes the screen.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
