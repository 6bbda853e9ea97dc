/*
 * Browses one asset folder, named by the "path name" extra, as a list. Its title comes from the
 * "title name" extra. getallfiles collects the folder's .htm/.html files and extensionless
 * subfolder entries. If the first entry has a dot, every entry is read as a page and its title tag
 * becomes the label, and a tap opens Page. Otherwise entries are subfolders labelled through
 * convertToFarsi, and a tap opens a new ListMenu one level deeper. Display settings are reapplied
 * on each resume, and an ad is shown only at the "www/content" root.
 */
package com.dalvilin.divinationtreasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalvilin.Utils.Ads;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ListMenu extends SherlockActivity {

	String pathName;
	ArrayList<String> allhtmlfiles = new ArrayList<String>();
	/**
	 * Raw subfolder names, kept in the same order as onvanItemha so a tapped position finds its
	 * folder; filled only in folder mode.
	 */
	ArrayList<String> onvanItemha_english = new ArrayList<String>();	

	ArrayList<String> onvanItemha = new ArrayList<String>();
	String htmlContent;
	String titleName;	
	boolean nightDay;
	boolean fullScreen;
	boolean offOnLight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.menu);
		Bundle extras = getIntent().getExtras();
		pathName = extras.getString("path name");
		titleName = extras.getString("title name");
		setTitle(titleName);	
		if(pathName.equals("www/content")) {
			new Ads(this).showAd();
		}
		getallfiles(pathName);
		final ListView listView = (ListView) findViewById(R.id.listView1);
		final String[] allFounded_Path = allhtmlfiles.toArray(new String[allhtmlfiles.size()]);
		// The first entry alone decides whether the whole list is treated as pages or as folders.
		if(allFounded_Path[0].contains(".")){
			for(int i=0;i<allFounded_Path.length;i++){
				try{
					InputStream html = getAssets().open(allFounded_Path[i]);
					// available() is taken as the full asset size, and the file is read in one
					// call. The bytes are decoded with the platform default charset.
					int size = html.available();
					byte[] buffer = new byte[size];		
					html.read(buffer);
					html.close();
					htmlContent = new String(buffer);
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
				// Keeps the text between "<title>" and "</title>", trimmed, as the list label.
				String Title = htmlContent.substring(0, htmlContent.indexOf("</title>"));
				Title = Title.substring(Title.indexOf("<title>") + 7).trim();			
				onvanItemha.add(Title);
			}
		}
		else{
			for(int i=0;i<allFounded_Path.length;i++){		
				int endIndex = allFounded_Path[i].lastIndexOf("/");
				String sentence = allFounded_Path[i].substring(endIndex +1);
				onvanItemha.add(convertToFarsi(sentence));
				onvanItemha_english.add(sentence);
			}	
		}	
		final String[] titles = onvanItemha.toArray(new String[onvanItemha.size()]);
		final String[] folderNames = onvanItemha_english.toArray(new String[onvanItemha_english.size()]);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.listview, R.id.textItem, titles));		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if(allFounded_Path[0].contains(".")){
					Intent s1 = new Intent(ListMenu.this, Page.class);
					// The page name comes from the list position, not the file: position 0 gives
					// "1001" and position 4 gives "1005". The page files must therefore be named
					// in sequence from 1001, in the order the asset list returns them.
					s1.putExtra("file name", Integer.toString(arg2 + 1001));	
					s1.putExtra("path name", pathName);
					startActivity(s1);
				}
				else{
					Intent s2 = new Intent(ListMenu.this, ListMenu.class);
					s2.putExtra("path name", pathName+"/"+folderNames[arg2]);		
					// The tapped label becomes the next screen's title.
					s2.putExtra("title name", (String) listView.getItemAtPosition(arg2));					
					startActivity(s2);
				}
			}});

	} 

	/**
	 * Results are appended to allhtmlfiles with the folder prefix, e.g. "www/content/1001".
	 * Entries with any other extension are skipped. On IOException the list keeps whatever it
	 * already held.
	 */
	public void getallfiles(String pathname) {        
		try {
			String[] filelist = getAssets().list(pathname);
			if (filelist != null) {
				for (int i = 0; i < filelist.length; i++) {
					if (filelist[i].endsWith(".htm") || filelist[i].endsWith(".html") || !filelist[i].contains(".")) {
						allhtmlfiles.add(pathname +"/"+ filelist[i]);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each code 1001 to 1023 anywhere in the name is replaced by a fixed Persian label; a name
	 * with none of these codes is returned unchanged.
	 */
	public String convertToFarsi(String sentence){
		String s = sentence;
		s=s.replace("1001", "فال انگشت");			
		s=s.replace("1002", "فال با تاس");
		s=s.replace("1003", "فال با چای");
		s=s.replace("1004", "فال با رنگها و تاریخ تولد");
		s=s.replace("1005", "فال پاسور ( فال احساس )");
		s=s.replace("1006", "فال درختان میوه ده");
		s=s.replace("1007", "فال روز عشق");	
		s=s.replace("1008", "فال ریاضی");
		s=s.replace("1009", "فال سال 1393");
		s=s.replace("1010", "فال شغل");
		s=s.replace("1011", "فال عاشقانه");
		s=s.replace("1012", "فال عطسه");
		s=s.replace("1013", "فال فصلی");
		s=s.replace("1014", "فال فلز");
		s=s.replace("1015", "فال قهوه");
		s=s.replace("1016", "فال \u0643سب و \u0643ار");
		s=s.replace("1017", "فال گروه خون");
		s=s.replace("1018", "فال ماهها");
		s=s.replace("1019", "فال نخود (بختیاری)");
		s=s.replace("1020", "فال و طالع بینی هندی");		
		s=s.replace("1021", "فال ورزشی");
		s=s.replace("1022", "فال هفته");
		s=s.replace("1023", "\u0643ف بینی و تراشیدگی");

		return s;
	}
	
	@Override
	public void onResume() {  
		super.onResume();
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
			
	}

		@Override
			public boolean onCreateOptionsMenu(Menu menu) {			
				getSupportMenuInflater().inflate(R.menu.activity_main, menu);
				return true;
			}

			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				boolean result = true;
				// Unlike Favorite, this screen stays open except on Home, so Back returns to it;
				// it also offers the favorites list.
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
				else if (item.getItemId()==R.id.settings) {
					Intent s3 = new Intent(this, Settings.class);
					startActivity(s3);
					return result;
				}
				else if (item.getItemId()==R.id.search) {
					Intent s1 = new Intent(this, Search.class);
					startActivity(s1);
					return result;
				}
				else if (item.getItemId()==R.id.fav) {
					Intent s1 = new Intent(this, Favorite.class);
					startActivity(s1);
					return result;
				}
				else if (item.getItemId()==android.R.id.home) {	
					finish();
					Intent s4 = new Intent(this, MainPage.class);
					s4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(s4);	
					return result;
				}
			    else {
			        result = super.onOptionsItemSelected(item);					        
			    }
				return result;
			}
			
			
			
}
