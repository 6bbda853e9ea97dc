/*
 * Lists the pages the user marked as favorites and opens one in Page when tapped. Each onResume
 * first applies the brightness, keep-screen-on and fullscreen choices from the "settings"
 * preferences. It then rebuilds the list: it scans every MyPrefsFile entry whose key contains
 * ".html" and whose value is true, reads that asset file and uses the text of its title tag as the
 * list label. When nothing is found, a fixed message replaces the list.
 */
package com.dalvilin.divinationtreasure;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

public class Favorite extends SherlockActivity {
	boolean nightDay;
	boolean fullScreen;
	boolean offOnLight;
	String[] fileArray;
	String[] titleArray;
	String title;	
	public static final String PREFS_NAME = "MyPrefsFile";	


	@TargetApi(11)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.favorite);
	}

	@Override
	public void onResume() {  
		super.onResume();
		// Settings are read on every resume, so changes made on the Settings screen take effect as
		// soon as the user returns here.
		nightDay = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("nightDay", false);
		if(nightDay) {
			WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = 0.01F;
			getWindow().setAttributes(layout);
		}
		else{
			WindowManager.LayoutParams layout = getWindow().getAttributes();
			layout.screenBrightness = 0.6f;
			getWindow().setAttributes(layout);
		}
		offOnLight = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("offOnLight", false);
		if(offOnLight) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		fullScreen = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fullScreen", false);
		if(fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		StringBuilder sb = new StringBuilder();
		ArrayList<String> fileArrayList = new ArrayList<String>();
		ArrayList<String> titleArrayList = new ArrayList<String>();		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Keys in this preference file are asset paths of pages. The value marks whether the page
		// is a favorite, which is why only true entries are listed.
		Map<String,?> allEntries = settings.getAll();
		for(Map.Entry<String,?> entry : allEntries.entrySet()){
			if(entry.getKey().contains(".html")&&entry.getValue().toString()=="true"){
				try {
					// fileArrayList and titleArrayList must stay the same length and order,
					// because a clicked position indexes fileArray, so both are added once the
					// title is read.
					InputStream in = getAssets().open(entry.getKey());
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					// One builder is reused for every file, so it is cleared before each read.
					// readLine drops line breaks, so the whole file becomes one line.
					sb.setLength(0); 
					String line = null;
					while ((line = reader.readLine()) != null){
						sb.append(line);
					}
					reader.close();
					// Worked case: "<head><title> Name </title>" is cut before "</title>", then
					// after "<title>" (7 characters), leaving " Name " and, after trim, "Name".
					// The page must contain a closing title tag, or indexOf returns -1 and
					// substring throws.
					title = sb.toString().substring(0, sb.toString().indexOf("</title>"));
					title = title.substring(title.indexOf("<title>") + 7).trim();
					fileArrayList.add(entry.getKey());
					titleArrayList.add(title);
				} catch (IOException e) {
					e.printStackTrace();
				}}}
		fileArray = new String[fileArrayList.size()];
		fileArray = fileArrayList.toArray(fileArray);
		titleArray = new String[titleArrayList.size()];
		titleArray = titleArrayList.toArray(titleArray);		
		TextView notFound = (TextView) findViewById(R.id.notfound);		
		if(fileArray.length > 0){
			notFound.setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.listView1);
			listView.setAdapter(new ArrayAdapter<String>(this, R.layout.listview, R.id.textItem, titleArray));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent s1 = new Intent(Favorite.this, Page.class);
					// For a key "a/b/c.html" this sends file name "c" and path name "a/b", the
					// pair Page expects.
					s1.putExtra("file name", fileArray[arg2].substring(fileArray[arg2].lastIndexOf("/") +1).replace(".html", ""));	
					s1.putExtra("path name", fileArray[arg2].substring(0, fileArray[arg2].lastIndexOf("/")));
					startActivity(s1);		
					}});}
		else{
			notFound.setText("لیست علاقه مندی ها خالی می باشد.");
			notFound.setVisibility(View.VISIBLE);
			}	
	}

	@Override
		public boolean onCreateOptionsMenu(Menu menu) {			
			getSupportMenuInflater().inflate(R.menu.activity_main, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			// The activity is finished before any choice is handled, so this screen closes
			// whichever menu item is picked, including the items passed on to super.
			finish();
			if (item.getItemId()==R.id.about) {
				Intent s1 = new Intent(this, About.class);
				startActivity(s1);
				return result;
			}
			else if (item.getItemId()==R.id.plus) {
				Intent s2 = new Intent(this, Plus.class);
				startActivity(s2);
				return result;
			}
			else if (item.getItemId()==R.id.search) {
				Intent s1 = new Intent(this, Search.class);
				startActivity(s1);
				return result;
			}
			else if (item.getItemId()==android.R.id.home) {	
				finish();
				Intent s4 = new Intent(this, MainPage.class);
				// CLEAR_TOP brings back an existing MainPage and drops the screens above it
				// instead of stacking a new copy.
				s4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(s4);	
				return result;
			}
			else if (item.getItemId()==R.id.settings) {
				Intent s1 = new Intent(this, Settings.class);
				startActivity(s1);
				return result;}
		    else {
		        result = super.onOptionsItemSelected(item);			        
		    }
			return result;			
		}
}
