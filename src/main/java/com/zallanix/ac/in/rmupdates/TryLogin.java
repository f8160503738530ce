/*
 * Login screen that sends the typed username and password to the server and counts a response
 * array as success when its first element is a non-blank name other than the text null. On success
 * it stores the authenticated flag, the credentials and the name in the preferences file that
 * MainActivity and GCMMessageHandler read, then opens MainActivity. onCreate jumps straight to
 * MainActivity when the flag is already set, and onPause finishes this screen so it never stays
 * behind the list.
 */
package com.zallanix.ac.in.rmupdates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class TryLogin extends Activity implements View.OnClickListener {

	Button login_btn;
	EditText ETusername, ETpassword;
	SharedPreferences SharedData;
	public static String filename = "appRMData";

	ProgressBar progressBar;

	String user, pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_rm);

		SharedData = getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);

		// The setup below still runs after this start, and the finish in onPause then removes this
		// screen.
		if (SharedData.getBoolean("authenticated", false)) {

			Intent intent = new Intent(TryLogin.this, MainActivity.class);
			startActivity(intent);
		}

		ETusername = (EditText) findViewById(R.id.username);
		ETpassword = (EditText) findViewById(R.id.password);

		login_btn = (Button) findViewById(R.id.login_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		login_btn.setOnClickListener(this);

		progressBar.setVisibility(View.INVISIBLE);
	}

	public void onClick(View v) {

		user = ETusername.getText().toString();
		pass = ETpassword.getText().toString();

		// Without a connected WIFI or MOBILE network no request is sent.
		if(haveNetworkConnection()){

			tryLogin(user, pass);
		}
		else{

			Toast.makeText(getApplicationContext(), "No connection", Toast.LENGTH_LONG).show();	
		}

	}

	private void tryLogin(String username, String password) {

		RequestParams params = new RequestParams();

		// Trimming drops stray spaces typed around the credentials before they are sent.
		params.put("user", username.trim());
		params.put("pass", password.trim());

		AsyncHttpClient client = new AsyncHttpClient();
		// Lets the client follow server redirects to reach the login response.
		client.setEnableRedirects(true);
		client.post("https://www.updates.example/app/check.php", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						if (response != null) {
							try {

								Log.d("response",
										"resp" + response.get(0).toString());

								// An empty array makes get(0) throw, which lands in the catch
								// below as a failed login.
								if ((!response.get(0).toString().equals("null"))
										&& (!response.get(0).toString().trim().equals(""))
										&& (response.get(0).toString() != null)){

									// Each value is written with its own commit, and the trimmed
									// user and pass match what tryLogin sent.
									SharedData.edit().putBoolean("authenticated", true).commit();

									SharedData.edit().putString("username", user.trim()).commit();
									SharedData.edit().putString("password", pass.trim()).commit();
									SharedData.edit().putString("name", response.get(0).toString()).commit();
									
									Toast.makeText(
											getApplicationContext(),
											"WELCOME "
													+ response.get(0).toString(),
													Toast.LENGTH_LONG).show();
									Intent intent = new Intent(TryLogin.this,
											MainActivity.class);
									intent.putExtra("name", response.get(0).toString());
									startActivity(intent);
								} else {
									// Both fields are cleared so the user retypes them from
									// scratch.
									ETpassword.setText("");
									ETusername.setText("");
									Toast.makeText(
											getApplicationContext(),
											"Login Failed, Try Again",
											Toast.LENGTH_LONG).show();
								}

							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(), "Login Failed, Try Again",
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}

						} else {
							Log.d("error", "error");
						}
					}

					// onStart shows and onFinish hides the progress bar, so the bar brackets the
					// request whatever its outcome.
					@Override
					public void onFinish() {
						super.onFinish();
						progressBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onStart() {
						super.onStart();
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), "Try Again",
								Toast.LENGTH_LONG).show();
						Log.d("error", responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});

	}

	// check for internet connection
	@SuppressWarnings("deprecation")
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Counts only networks whose type name is WIFI or MOBILE, matched in any letter case.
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

	// finish this activity in on pause.
	@Override
	protected void onPause() {
		// Finishing on every pause keeps the login screen off the back stack, so back from
		// MainActivity does not return here.
		finish();
		super.onPause();
	}

}
