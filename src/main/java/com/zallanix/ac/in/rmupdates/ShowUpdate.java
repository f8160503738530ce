/*
 * Displays one update passed in the rmdata and title extras, rendering the data as HTML with
 * tappable links, and offers a share action with a plain-text copy. The button opens Webpage, the
 * home action finishes the screen, and back returns to MainActivity.
 */
package com.zallanix.ac.in.rmupdates;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShowUpdate extends ActionBarActivity implements View.OnClickListener{

	TextView tvShowPaper;
	ProgressBar progress;
	String data;
	String title;
	Button openrm;
	
	ShareActionProvider mShareActionProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_update);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		
		Intent intent = getIntent();
		if(intent != null){
			data = intent.getStringExtra("rmdata");
			title = intent.getStringExtra("title");
		}
		
		setTitle(title);
		// Wrapped before both uses, so the TextView renders this form and the share text is also
		// built from it.
		data = "<html><body><p align=\"justify\">"+data+"</p> </body></html>";
	

		tvShowPaper = (TextView) findViewById(R.id.TVviewPaper);
		progress = (ProgressBar) findViewById(R.id.PaperViewprogress);
		openrm = (Button) findViewById(R.id.buttonURL);
		openrm.setOnClickListener(this);
		
		tvShowPaper.setText(Html.fromHtml(data));
		
		// Without LinkMovementMethod, links in the rendered HTML would show but would not respond
		// to taps.
		tvShowPaper.setMovementMethod(LinkMovementMethod.getInstance());
		tvShowPaper.setVisibility(View.VISIBLE);
		progress.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home: // User pressed the action bar home button
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onClick(View v) {
	
		Intent intt = new Intent(this, Webpage.class);
		startActivity(intt);

		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share, menu);
        MenuItem item = menu.findItem(R.id.menu_share);

		mShareActionProvider = (ShareActionProvider) 
                MenuItemCompat.getActionProvider(item);
		
		Intent myIntent= new Intent();
		myIntent.setAction(Intent.ACTION_SEND);
		// Line breaks and bare <p> tags become newlines, then every other tag is removed; data
		// A<br/>B shares as the title, then A, a newline, B, a space, and the signature line. The
		// wrapper's <p align> tag is not a bare <p>, so it is dropped without a newline.
		myIntent.putExtra(Intent.EXTRA_TEXT, title+" : "+data.replaceAll("<br/>", "\n")
                 .replaceAll("<p>", "\n").replaceAll("\\<.*?\\>", "") +"\n-via RM Updates App for Android");
		
		myIntent.setType("text/plain");
		
		mShareActionProvider.setShareIntent(myIntent);
		
        return true;
    }
	
	public void onBackPressed (){
		
		Intent intent = new Intent(ShowUpdate.this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and closes what sits
		// above it instead of stacking a new copy, which also gives a list to return to when this
		// screen was opened from a notification.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		super.onBackPressed();
	}
}
