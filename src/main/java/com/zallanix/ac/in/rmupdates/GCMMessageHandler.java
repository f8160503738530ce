/*
 * Runs on a worker thread for each incoming push intent, reads its title and data extras, and
 * posts a notification with sound, vibration and lights only when both extras are present and the
 * stored authenticated flag is true. Tapping the first notification since the process started
 * opens that single update, and later ones open the update list. After these checks the intent is
 * handed back to GCMReceive.completeWakefulIntent.
 */
package com.zallanix.ac.in.rmupdates;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class GCMMessageHandler extends IntentService {

	Handler handler;


	/**
	 * Static, so it counts messages across service instances for the life of the process; the
	 * shown code only increments it, so from the second message on every notification opens
	 * MainActivity.
	 */
	static int numMessages = 0;
	String msg;
	String data;
	String title;
	public static String filename = "appRMData";
	SharedPreferences SharedData;
	
	public GCMMessageHandler() {
		super("GCMMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Same preferences file that TryLogin writes, read here only for the authenticated flag.
		SharedData = getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		
		Bundle extras = intent.getExtras();
		

		numMessages = numMessages+1;
		msg = extras.getString("data");
		title = extras.getString("title");
		 data = extras.getString("data");
		
		 if (title != null && data !=null) {
			 if(SharedData.getBoolean("authenticated" , false)){
				 displayNotification();
			 }
		 }
		 
		 

		GCMReceive.completeWakefulIntent(intent);
	}

	

	public void displayNotification() {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.deltech)
				.setContentTitle(title.replaceAll("\\<.*?\\>", ""))
				.setContentText(data.replaceAll("\\<.*?\\>", ""));

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent;
		
		if(numMessages > 1)
			{
				resultIntent = new Intent(this, MainActivity.class);
			}
		else{
				resultIntent =  new Intent(this, ShowUpdate.class);
				resultIntent.putExtra("rmdata", data);
				resultIntent.putExtra("title", title);
			}
		
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
					resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(resultPendingIntent);
		

		// The pattern reads as wait 1 s, vibrate 1 s, pause 1 s, and the lights below blink red 3
		// s on and 3 s off.
		mBuilder.setVibrate(new long[] { 1000, 1000, 1000 });
		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		mBuilder.setSound(alarmSound);
		mBuilder.setAutoCancel(true);
		mBuilder.setLights(Color.RED, 3000, 3000);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Random id so each update gets its own notification
		int m_id = new Random(System.currentTimeMillis()).nextInt();
		mNotificationManager.notify(m_id, mBuilder.build());

	}

}
