package com.zallanix.ac.in.rmupdates;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

// The About screen that the menu's action_settings opens.
public class About extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.about_text);
		setContentView(text);
	}
}
