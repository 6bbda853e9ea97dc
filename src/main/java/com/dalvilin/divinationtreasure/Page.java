/*
 * Shows one numbered HTML page from the app assets in a WebView, with the shared stylesheet
 * appended, and offers text zoom, a favourite star, sharing as plain text and horizontal swipes to
 * the neighbouring page. onCreate wires the controls and restores zoom and favourite state from
 * the MyPrefsFile preferences, while onResume reads the display options from the "settings"
 * preferences and reloads the page each time the activity returns. Swiping, back, stop and the
 * favourites menu item call saveStorage so zoom and the favourite flag outlive the activity. A
 * swipe finishes this instance and starts a new one for the file number one higher or lower in the
 * same folder.
 */
package com.dalvilin.divinationtreasure;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class Page extends SherlockActivity
{
	InputStream html;
	InputStream css;
	byte[] buffer;
	String htmlContent;
	String cssContent;
	/**
	 * Plain text of the page body after the first h4 heading, built in onResume and used as the
	 * share body.
	 */
	String shareContent;
	int size;
	String fileName;
	String pathName;
	boolean nightDay;
	String htmlTitle;
	/**
	 * One of the five WebView text size names, used only below API 14, where numeric zoom is not
	 * available.
	 */
	String fontSizeMode;
	/**
	 * Text zoom percentage for API 14 and up, stepped by 4; from the default 100 it stays between
	 * 80 and 200.
	 */
	int fontSize;
	/**
	 * Favourite flag for this page, stored under the key pathName/fileName.html, e.g. folder "p"
	 * and file "5" give "p/5.html".
	 */
	boolean addToFav;
	boolean offOnLight;
	boolean fullScreen;

	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Touch-down coordinates, kept so the matching ACTION_UP can measure the swipe distance.
	 */
	int oldX = 0, oldY = 0;
	/**
	 * Re-armed in each onResume and cleared by the first swipe, so one gesture starts at most one
	 * page change.
	 */
	boolean next;
	boolean canScrollToLeft = true;
	boolean canScrollToRight = true;

	@Override
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.page);
		Bundle extras = getIntent().getExtras();
		fileName = extras.getString("file name");
		pathName = extras.getString("path name");
		// addToFav, font size and mode restored--------------
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		fontSize = settings.getInt("font_size", 100);
		fontSizeMode = settings.getString("font_size_mode", "normal");
		// The key matches the one written in saveStorage, so every page keeps its own favourite
		// state.
		addToFav = settings.getBoolean(pathName + "/" + fileName + ".html", false);
		final ImageView star = (ImageView) findViewById(R.id.star);
		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		// API 14 and up use the numeric zoom; older versions map the stored mode name onto the
		// five-step TextSize enum.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			webView.getSettings().setTextZoom(fontSize);
		else
		{
			if ("smallest".equals(fontSizeMode))
				webView.getSettings().setTextSize(TextSize.SMALLEST);
			else if ("smaller".equals(fontSizeMode))
				webView.getSettings().setTextSize(TextSize.SMALLER);
			else if ("normal".equals(fontSizeMode))
				webView.getSettings().setTextSize(TextSize.NORMAL);
			else if ("larger".equals(fontSizeMode))
				webView.getSettings().setTextSize(TextSize.LARGER);
			else if ("largest".equals(fontSizeMode))
				webView.getSettings().setTextSize(TextSize.LARGEST);
			else
			{
				// An unknown stored name falls back to normal, and the field is reset so
				// saveStorage writes a valid name back.
				webView.getSettings().setTextSize(TextSize.NORMAL);
				fontSizeMode = "normal";
			}
		}
		if (addToFav)
			star.setImageDrawable(getResources().getDrawable(R.drawable.star_added));
		// "+" & "-"--------------------------------------------
		ImageView plus = (ImageView) findViewById(R.id.plus);
		ImageView minus = (ImageView) findViewById(R.id.minus);
		// Reads back the zoom just applied, so the buttons step from the value the WebView
		// actually holds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			fontSize = webView.getSettings().getTextZoom();
		plus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					// The bound is checked before adding, so from 100 the steps go 104, 108 … 200
					// and then stop.
					if (fontSize < 200)
						fontSize += 4;
					webView.getSettings().setTextZoom(fontSize);
				} else
				{
					// Each tap moves one enum step up; at LARGEST no branch matches and the size
					// stays unchanged.
					if (webView.getSettings().getTextSize() == TextSize.SMALLEST)
					{
						webView.getSettings().setTextSize(TextSize.SMALLER);
						fontSizeMode = "smaller";
					} else if (webView.getSettings().getTextSize() == TextSize.SMALLER)
					{
						webView.getSettings().setTextSize(TextSize.NORMAL);
						fontSizeMode = "normal";
					} else if (webView.getSettings().getTextSize() == TextSize.NORMAL)
					{
						webView.getSettings().setTextSize(TextSize.LARGER);
						fontSizeMode = "larger";
					} else if (webView.getSettings().getTextSize() == TextSize.LARGER)
					{
						webView.getSettings().setTextSize(TextSize.LARGEST);
						fontSizeMode = "largest";
					}
				}
			}
		});
		minus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					// From 100 the steps go 96, 92 … 80, where the check stops further decreases.
					if (fontSize > 80)
						fontSize -= 4;
					webView.getSettings().setTextZoom(fontSize);
				} else
				{
					// Mirror of the plus ladder; at SMALLEST nothing changes.
					if (webView.getSettings().getTextSize() == TextSize.LARGEST)
					{
						webView.getSettings().setTextSize(TextSize.LARGER);
						fontSizeMode = "larger";
					} else if (webView.getSettings().getTextSize() == TextSize.LARGER)
					{
						webView.getSettings().setTextSize(TextSize.NORMAL);
						fontSizeMode = "normal";
					} else if (webView.getSettings().getTextSize() == TextSize.NORMAL)
					{
						webView.getSettings().setTextSize(TextSize.SMALLER);
						fontSizeMode = "smaller";
					} else if (webView.getSettings().getTextSize() == TextSize.SMALLER)
					{
						webView.getSettings().setTextSize(TextSize.SMALLEST);
						fontSizeMode = "smallest";
					}
				}
			}
		});
		// star--------------------------------------------
		final String preSentence = getResources().getString(R.string.preSentence);
		star.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toggle changes only the icon and the in-memory flag; it is written to
				// preferences later by saveStorage.
				if (!addToFav)
				{
					star.setImageDrawable(getResources().getDrawable(R.drawable.star_added));
					// htmlTitle is filled in onResume, which runs before the user can tap the
					// star.
					Toast.makeText(getApplicationContext(), preSentence + " " + htmlTitle + " به لیست علاقه مندی ها اضافه شد", Toast.LENGTH_SHORT).show();
					addToFav = true;
				} else
				{
					star.setImageDrawable(getResources().getDrawable(R.drawable.star));
					Toast.makeText(getApplicationContext(), preSentence + " " + htmlTitle + " از لیست علاقه مندی ها حذف شد", Toast.LENGTH_SHORT).show();
					addToFav = false;
				}
			}
		});
		// share--------------------------------------------
		ImageView share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The shared text is a title line, a blank line, then the plain body text from
				// onResume.
				String shareBody = "عنوان: " + htmlTitle + "\n\n" + shareContent;
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, htmlTitle);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "اشتراک با"));
			}
		});
	}

	/**
	 * Runs on every return to the activity, so display options changed in Settings apply without
	 * restarting the page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void onResume()
	{
		super.onResume();
		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		next = true;
		// shared preferences------------------
		nightDay = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("nightDay", false);
		if (nightDay)
		{
			LayoutParams layout = getWindow().getAttributes();
			// Night mode dims the window to a fixed 1 percent brightness; otherwise a fixed 60
			// percent is set.
			layout.screenBrightness = 0.01F;
			getWindow().setAttributes(layout);
		} else
		{
			LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = 0.6F;
			getWindow().setAttributes(layout);
		}
		offOnLight = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("offOnLight", false);
		if (offOnLight)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		fullScreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fullScreen", false);
		if (fullScreen)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try
		{
			html = getAssets().open(pathName + "/" + fileName + ".html");
			// For an asset stream, available() is taken as the full length, so one read fills the
			// buffer with the whole file.
			size = html.available();
			buffer = new byte[size];
			html.read(buffer);
			html.close();
			// The bytes are decoded with the platform default charset.
			htmlContent = new String(buffer);
			css = getAssets().open("www/style.css");
			size = css.available();
			buffer = new byte[size];
			css.read(buffer);
			css.close();
			cssContent = new String(buffer);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Keeps the text between the first closing h4 tag and the body end, e.g.
		// "<h4>T</h4><p>x</p></body>" gives "<p>x</p>".
		shareContent = htmlContent.substring(0, htmlContent.indexOf("</body>"));
		shareContent = shareContent.substring(shareContent.indexOf("</h4>") + 5).trim();
		TextView convertFromHtml = new TextView(this);
		// A throwaway TextView turns the HTML fragment into plain text, so "<p>x</p>" ends up as
		// "x".
		convertFromHtml.setText(Html.fromHtml(shareContent));
		shareContent = convertFromHtml.getText().toString().trim();
		htmlTitle = htmlContent.substring(0, htmlContent.indexOf("</title>"));
		// htmlTitle is a prefix of htmlContent, so the tag index found in the full text is valid
		// here; +7 skips the seven characters of the opening title tag.
		htmlTitle = htmlTitle.substring(htmlContent.indexOf("<title>") + 7).trim();
		setTitle(htmlTitle);
		// The stylesheet is appended after the document end, and the WebView still applies it.
		htmlContent = htmlContent + "<style>" + cssContent + "</style>";
		webView.getSettings().setJavaScriptEnabled(true);
		// The asset folder as base URL lets relative links and images in the page resolve to files
		// beside it.
		webView.loadDataWithBaseURL("file:///android_asset/" + pathName + "/", htmlContent, "text/html", "utf-8", null);
		// File names must parse as integers; file 1001 disables the backward swipe.
		if (Integer.parseInt(fileName.trim()) == 1001)
			canScrollToLeft = false;
		try
		{
			List<String> allHtmlFiles = Arrays.asList(getResources().getAssets().list(pathName));
			// Forward swipe is allowed only if the next number exists in the same folder, e.g.
			// file "1005" needs "1006.html".
			if (!allHtmlFiles.contains(Integer.toString(Integer.parseInt(fileName.trim()) + 1) + ".html"))
				canScrollToRight = false;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		webView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					oldX = (int) event.getX();
					oldY = (int) event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// deltaX is positive when the finger moved left; more than 200 pixels sideways
					// with under 90 vertically counts as a swipe.
					int deltaX = oldX - (int) event.getX();
					int deltaY = oldY - (int) event.getY();
					if (next)
						if (deltaX > 200 && Math.abs(deltaY) < 90 && canScrollToRight)
						{
							next = false;
							nextPage();
						} else if (deltaX < -200 && Math.abs(deltaY) < 90 && canScrollToLeft)
						{
							next = false;
							prePage();
						}
				}
				// Returning false leaves the event to the WebView, so normal scrolling and link
				// taps keep working.
				return false;
			}
		});
	}

	/**
	 * Starts a new page for the previous file number in the same folder; saveStorage still sees
	 * this page's fileName, so the current favourite is saved under its own key.
	 */
	void prePage()
	{
		finish();
		Intent intent = new Intent(this, Page.class);
		intent.putExtra("file name", Integer.toString( Integer.parseInt(fileName.trim()) -1 ) );
		intent.putExtra("path name", pathName);
		startActivity(intent);
		saveStorage();
	}

	void nextPage()
	{
		finish();
		Intent intent = new Intent(this, Page.class);
		intent.putExtra("file name", Integer.toString( Integer.parseInt(fileName.trim()) +1 ) );
		intent.putExtra("path name", pathName);
		startActivity(intent);
		saveStorage();
	}

	/**
	 * Saving on stop keeps zoom and favourite state when the page is left by any route.
	 */
	protected void onStop()
	{
		super.onStop();
		htmlContent = "";
		saveStorage();
	}

	void saveStorage()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// fontSize, fontSizeMode and addToFav saved-----------------------
		editor.putInt("font_size", fontSize);
		editor.putString("font_size_mode", fontSizeMode);
		editor.putBoolean(pathName + "/" + fileName + ".html", addToFav);
		// commit writes synchronously, so a page started right after reads the saved zoom.
		editor.commit();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// The page is closed for every item before the chosen screen starts; only the favourites
		// item saves state first, so that list reflects the current star.
		finish();
		if (item.getItemId() == R.id.about)
			startActivity(new Intent(this, About.class));
		else if (item.getItemId() == R.id.settings)
			startActivity(new Intent(this, Settings.class));
		else if (item.getItemId() == R.id.search)
			startActivity(new Intent(this, Search.class));
		else if (item.getItemId() == R.id.plus)
			startActivity(new Intent(this, Plus.class));
		else if (item.getItemId() == R.id.fav)
		{
			saveStorage();
			finish();
			startActivity(new Intent(this, Favorite.class));
		} else if (item.getItemId() == android.R.id.home)
		{
			finish();
			Intent intent = new Intent(this, MainPage.class);
			// CLEAR_TOP returns to an existing main page instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed()
	{
		// Saving before finish keeps the star and zoom when the user leaves with back.
		saveStorage();
		finish();
	}
}
