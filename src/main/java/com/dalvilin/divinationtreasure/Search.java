/*
 * Searches every HTML asset under www/content for a whole-word phrase and lists the matching page
 * titles, with title matches ahead of body matches. Each button tap rebuilds the file list through
 * the recursive listAssetFiles, reads every file, extracts its title and tests the title and then
 * the whole text. Path and title lists are filled in parallel so a tapped list position maps back
 * to its asset path, which is split into the folder and file number that Page expects. onResume
 * applies the same brightness, keep-screen-on and fullscreen options as the page viewer.
 */
package com.dalvilin.divinationtreasure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Search extends SherlockActivity
{
	boolean nightDay;
	boolean offOnLight;
	boolean fullScreen;
	Context context;
	/**
	 * Asset paths of all HTML files found by listAssetFiles; cleared before each search.
	 */
	List<String> allHtmlFiles = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.search);
		context = this;
		// Reused for every file and reset before each read.
		final StringBuilder sb = new StringBuilder();
		// Paired lists: entry i of each _Path list belongs to entry i of the matching _Title list.
		final List<String> findInTitle_Path = new ArrayList<String>();
		final List<String> findInTitle_Title = new ArrayList<String>();
		final List<String> findInContent_Path = new ArrayList<String>();
		final List<String> findInContent_Title = new ArrayList<String>();
		final List<String> allFoundedFiles_Path = new ArrayList<String>();
		final List<String> allFoundedFiles_Title = new ArrayList<String>();
		final TextView searchVal = (TextView) findViewById(R.id.search_value);
		searchVal.setText("نتایج جستجو برای : _جستجو نشده");
		final EditText search = (EditText) findViewById(R.id.txt_search);
		final Button searchButton = (Button) findViewById(R.id.button_search);
		final ListView listView = (ListView) findViewById(R.id.listView1);
		searchButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				String searchValue = search.getText().toString().trim();
				allHtmlFiles.clear();
				findInTitle_Path.clear();
				findInTitle_Title.clear();
				findInContent_Path.clear();
				findInContent_Title.clear();
				allFoundedFiles_Path.clear();
				allFoundedFiles_Title.clear();
				if (!searchValue.equals(""))
				{
					listAssetFiles("www/content");
					String[] allFiles = allHtmlFiles.toArray(new String[allHtmlFiles.size()]);
					for (int i = 0; i < allFiles.length; ++i)
					{
						try
						{
							InputStream input = context.getAssets().open(allFiles[i]);
							BufferedReader reader = new BufferedReader(new InputStreamReader(input));
							// Clearing the shared builder keeps one file's text from leaking into
							// the next.
							sb.setLength(0);
							String line;
							// readLine drops line breaks, so the lines are joined without
							// separators and the .* in the match below can span the whole file.
							while ((line = reader.readLine()) != null)
								sb.append(line);
							String title = sb.toString().substring(0, sb.toString().indexOf("</title>"));
							title = title.substring(title.indexOf("<title>") + 7).trim();
							// Pattern.quote makes the query literal and \b requires whole words,
							// e.g. "sun" matches "the sun rises" but not "sunday".
							if (title.matches(".*\\b" + Pattern.quote(searchValue) + "\\b.*"))
							{
								findInTitle_Path.add(allFiles[i]);
								findInTitle_Title.add(title);
							} else if (sb.toString().matches(".*\\b" + Pattern.quote(searchValue) + "\\b.*"))
							{
								findInContent_Path.add(allFiles[i]);
								findInContent_Title.add(title);
							}
							input.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					// Title matches are placed before content matches in the combined lists.
					allFoundedFiles_Path.addAll(findInTitle_Path);
					allFoundedFiles_Path.addAll(findInContent_Path);
					final String[] allFounded_Path = allFoundedFiles_Path.toArray(new String[allFoundedFiles_Path.size()]);
					allFoundedFiles_Title.addAll(findInTitle_Title);
					allFoundedFiles_Title.addAll(findInContent_Title);
					String[] allFounded_Title = allFoundedFiles_Title.toArray(new String[allFoundedFiles_Title.size()]);
					searchVal.setText("نتایج جستجو برای : " + searchValue);
					// Queries of two characters or fewer are still scanned, but the results are
					// hidden and only a warning is shown.
					if (searchValue.length() <= 2)
					{
						listView.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "عبارت جستجو شده بسیار کوتاه است.", Toast.LENGTH_LONG).show();
					} else
					{
						if (allFounded_Path.length == 0)
						{
							listView.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "متن مورد نظر یافت نشد!", Toast.LENGTH_LONG).show();
						} else
						{
							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(new ArrayAdapter<String>(context, R.layout.listview, R.id.textItem, allFounded_Title));
							listView.setOnItemClickListener(new OnItemClickListener()
							{
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
								{
									// The list position indexes the path array built in the same
									// order as the titles, e.g. "www/content/x/12.html" gives
									// folder "www/content/x" and file "12".
									String fullPath = allFounded_Path[arg2];
									String pathName = fullPath.substring(0, fullPath.lastIndexOf("/"));
									String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
									fileName = fileName.substring(0, fileName.lastIndexOf("."));
									Intent intent = new Intent(Search.this, Page.class);
									intent.putExtra("file name", fileName);
									intent.putExtra("path name", pathName);
									startActivity(intent);
								}
							});
						}
					}
				} else
				{
					listView.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "هنوز متنی وارد نشده است !", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Walks the asset tree depth first: names with a dot are treated as files and kept when they
	 * end in .html or .htm, names without one are opened as folders.
	 */
	private void listAssetFiles(String path)
	{
		String[] list;
		try
		{
			list = getAssets().list(path);
			for (String file : list)
			{
				if (file.contains("."))
				{
					if (file.endsWith(".html") || (file.endsWith(".htm")))
						allHtmlFiles.add(path + "/" + file);
				} else
					listAssetFiles(path + "/" + file);
			}
		} catch (IOException e)
		{
			// an unreadable folder is skipped
		}
	}

	/**
	 * Applies the display options each time the screen returns, so changes made in Settings take
	 * effect here.
	 */
	public void onResume()
	{
		super.onResume();
		nightDay = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("nightDay", false);
		if (nightDay)
		{
			LayoutParams layout = getWindow().getAttributes();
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
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		// The search screen closes for every item; items not listed here are passed to the
		// superclass.
		finish();
		if (item.getItemId() == R.id.about)
			startActivity(new Intent(this, About.class));
		else if (item.getItemId() == R.id.settings)
			startActivity(new Intent(this, Settings.class));
		else if (item.getItemId() == R.id.plus)
			startActivity(new Intent(this, Plus.class));
		else if (item.getItemId() == android.R.id.home)
		{
			finish();
			Intent intent = new Intent(this, MainPage.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.fav)
		{
			startActivity(new Intent(this, Favorite.class));
		} else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
