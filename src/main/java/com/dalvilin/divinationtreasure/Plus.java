package com.dalvilin.divinationtreasure;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A plain text screen with the menu of MainPage.
 */
public class Plus extends MainPage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_plus);
		((TextView) findViewById(R.id.text)).setText(R.string.plus_text);
		findViewById(R.id.enter).setVisibility(View.GONE);
	}
}
