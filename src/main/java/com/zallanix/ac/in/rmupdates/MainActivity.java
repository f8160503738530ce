/*
 * Shows a scrolling list of updates fetched with the stored username and password, and pages in
 * more rows as the user reaches the bottom. onCreate calls loadDataInListView, which checks
 * connectivity and then calls getJSONData; its success callback replaces listdata, resets the page
 * counter to 1, installs a new adapter and sets initload. From then on onScroll calls LoadMore
 * with the next page whenever the last row shows and loadingMore is false, and LoadMore appends
 * rows to the same adapter. The refresh item spins an icon until resetUpdating stops it, and
 * logout clears the authenticated flag and finishes this screen.
 */
package com.zallanix.ac.in.rmupdates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	public static String filename = "appRMData";
	SharedPreferences SharedData;
	
	ListView list;
	
	ProgressBar pb;

	ArrayList<FetchData> listdata;
	ListViewCustomAdapter adapter;
	View footerView;


	/**
	 * Next page number for LoadMore; it is static, so it outlives this activity instance, and
	 * getJSONData resets it to 1.
	 */
	static int scroll = 1;

	/**
	 * ft marks that no page has been requested yet, so the first request is delayed; initload
	 * becomes true after the first full load succeeds and gates all paging.
	 */
	boolean ft = true;
	boolean initload = false;

	/**
	 * Set on logout so that onPause finishes this activity once TryLogin comes to the front.
	 */
	boolean logout = false;

	/**
	 * True while a refresh started from the menu is pending, so the next getJSONData result,
	 * success or failure, stops the spinning icon.
	 */
	boolean nonet = false;
	
	private Menu mymenu;
	
	@Override
	protected void onPause() {
		if (logout)
			finish();
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);

		SharedData = getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);

		listdata = new ArrayList<FetchData>();

		Context c = getApplicationContext();

		pb = (ProgressBar) findViewById(R.id.progressBar1);

		LayoutInflater layoutInflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent and reused; loadDataInListView adds it only while the list
		// has no footer.
		footerView = layoutInflater.inflate(R.layout.list_foot, null);

		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);

		loadDataInListView();

	}

	public void loadDataInListView() {

		if (haveNetworkConnection()) {
			
			// The count check keeps a refresh from adding a second footer, and passing
			// isSelectable false keeps taps on the footer from reaching onItemClick.
			if (list.getFooterViewsCount() == 0)
				list.addFooterView(footerView, null, false);
			getJSONData();

		} else {

			pb.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "No internet",
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Returns true if any network whose type name is WIFI or MOBILE, in any letter case, is
	 * connected; other network types do not count.
	 */
	public boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	public void getJSONData() {

		RequestParams params = new RequestParams();
		params.put("user", SharedData.getString("username", null)+"");
		params.put("pass", SharedData.getString("password", null)+"");
		
		// Keeps onScroll from starting a page load while the full list is being fetched.
		loadingMore = true;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://updates.example/app/showupdates.php", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {

						// Clearing first makes a refresh replace the rows rather than append to
						// them, and scroll returns to 1 so paging restarts after the new first
						// page.
						listdata.clear();
						scroll = 1;
						try {

							// If an element lacks a field, the JSONException ends the loop, but
							// rows added before it still reach the adapter below.
							for (int i = 0; i < response.length(); i++) {
								JSONObject object = response.getJSONObject(i);
								listdata.add(new FetchData(object
										.getString("title"), object
										.getString("time"), object
										.getString("data")));
							}
						}

						catch (JSONException e) {

							Toast.makeText(getApplicationContext(),
									"Error Loading Updates", Toast.LENGTH_LONG)
									.show();
							e.printStackTrace();

						}

						// onScroll pages only after initload is set here, so this adapter exists
						// by the time LoadMore calls updateResults on it.
						adapter = new ListViewCustomAdapter(
								getApplicationContext(), listdata);
						list.setAdapter(adapter);
						pb.setVisibility(View.GONE);
						loadingMore = false;
						initload = true;
						
						if(nonet){
							resetUpdating();
							nonet = false;
						}
						
						

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Routes JSON error bodies to the String overload so both kinds of failure
						// share one handler.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(),
								"Error Loading Updates", Toast.LENGTH_LONG)
								.show();
						pb.setVisibility(View.GONE);
						loadingMore = false;
						if(nonet){
							resetUpdating();
							nonet = false;
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		mymenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean return_val = true;
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			Intent go = new Intent(MainActivity.this, About.class);
			startActivity(go);
		}

		else if (id == R.id.rate_app) {
			Uri uriUrl = Uri.parse("market://details?id=com.zallanix.ac.in.rmupdates");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		} else if (id == R.id.papers) {
			Uri uriUrl = Uri.parse("market://details?id=com.swiftintern.placement");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		} else if (id == R.id.mathon) {
			Uri uriUrl = Uri.parse("market://details?id=com.Visdrotech.mathadict");
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		} else if (id == R.id.logout) {
			// The flag makes onPause finish this screen, and clearing authenticated stops
			// notifications and the automatic skip past the login screen.
			logout = true;
			Intent intent = new Intent(MainActivity.this, TryLogin.class);

			SharedData.edit().putBoolean("authenticated", false).commit();

			startActivity(intent);
		} else if (id == R.id.action_refresh) {
			// Swaps the refresh icon for a copy that rotates without end until resetUpdating
			// removes it.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ImageView iv = (ImageView)inflater.inflate(R.layout.iv_refresh, null);
            Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);
            rotation.setRepeatCount(Animation.INFINITE);
            iv.startAnimation(rotation);
            item.setActionView(iv);
			nonet = true;
			loadDataInListView();
		}else {
			return_val = super.onOptionsItemSelected(item);
		}
		return return_val;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu){
        if (!haveNetworkConnection()) {
			menu.findItem(R.id.action_refresh).setVisible(true);
		}
        return super.onPrepareOptionsMenu(menu);                
    }

	/**
	 * Needs onCreateOptionsMenu to have run so that mymenu is set; clearing the animation and
	 * dropping the action view bring back the plain icon.
	 */
	public void resetUpdating(){
		 MenuItem m = mymenu.findItem(R.id.action_refresh);
		 if (m.getActionView() != null){
		         m.getActionView().clearAnimation();
		         m.setActionView(null);              
		 }
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MainActivity.this, ShowUpdate.class);
		intent.putExtra("rmdata", listdata.get(position).data);
		intent.putExtra("title", listdata.get(position).name);
		startActivity(intent);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	boolean loadingMore = false;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: first visible 10 with 6 visible gives 16; with a total of 16 the bottom is
		// reached, and a page load starts if none is running and the first load has finished.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if ((lastInScreen == totalItemCount) && (!(loadingMore)) && initload) {

			// Only the very first page waits 2 seconds, and scroll++ is evaluated when the
			// Runnable fires, not when it is posted.
			if (ft) {

				Handler handler1 = new Handler();
				handler1.postDelayed(new Runnable() {
					public void run() {
						LoadMore(scroll++);
					}
				}, 2000);
				ft = false;
			}

			else {

				// Post-increment passes the current page and advances the counter, so LoadMore(2)
				// leaves scroll at 3.
				LoadMore(scroll++);
			}
		}

	}

	private void LoadMore(int num) {
		RequestParams params = new RequestParams();
		params.put("user", SharedData.getString("username", null)+"");
		params.put("pass", SharedData.getString("password", null)+"");
		params.put("num", num);

		loadingMore = true;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://updates.example/app/loadmore.php", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {

						
						try {

							for (int i = 0; i < response.length(); i++) {
								JSONObject object = response.getJSONObject(i);

								listdata.add(new FetchData(object
										.getString("title"), object
										.getString("time"), object
										.getString("data")));

							}
						}

						catch (JSONException e) {

							Toast.makeText(getApplicationContext(),
									"Error Loading Updates", Toast.LENGTH_LONG)
									.show();
							e.printStackTrace();

						}

						// Hands the grown list to the adapter built by getJSONData instead of
						// creating a new one.
						adapter.updateResults(listdata);

						loadingMore = false;

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						Toast.makeText(getApplicationContext(),
								"Error Loading Updates", Toast.LENGTH_LONG)
								.show();
						// Rewinds scroll so the failed page is requested again on the next scroll
						// to the bottom; for example, a failed LoadMore(3) sets scroll back from 4
						// to 3.
						scroll = num;
						loadingMore = false;
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

}
