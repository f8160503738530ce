package com.zallanix.ac.in.rmupdates;

import static com.zallanix.ac.in.rmupdates.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	Application app = RuntimeEnvironment.getApplication();

	List<Notification> push(String title, String data) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		if (title != null)
			message.putExtra("title", title);
		if (data != null)
			message.putExtra("data", data);
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMMessageHandler.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMMessageHandler.class, started).create().get().onHandleIntent(started);
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	Intent tap(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void messageIsNotifiedAndOpensTheUpdateThenTheList() {
		logIn();
		GCMMessageHandler.numMessages = 0;
		List<Notification> posted = push("<b>Exam</b> schedule", "Exams begin on <i>Monday</i>");
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals(R.drawable.deltech, n.getSmallIcon().getResId());
		assertEquals("Exam schedule", shadowOf(n).getContentTitle());
		assertEquals("Exams begin on Monday", shadowOf(n).getContentText());
		assertEquals(ShowUpdate.class.getName(), tap(n).getComponent().getClassName());
		assertEquals("Exams begin on <i>Monday</i>", tap(n).getStringExtra("rmdata"));
		assertEquals("<b>Exam</b> schedule", tap(n).getStringExtra("title"));

		posted = push("Results", "Out now");
		assertEquals(2, posted.size());
		assertTrue(posted.stream().anyMatch(second -> "Results".equals(shadowOf(second).getContentTitle())
				&& MainActivity.class.getName().equals(tap(second).getComponent().getClassName())));
	}

	@Test
	public void nothingIsNotifiedWhenLoggedOutOrIncomplete() {
		assertTrue(push("Results", "Out now").isEmpty());
		logIn();
		assertTrue(push("Results", null).isEmpty());
		assertTrue(push(null, "Out now").isEmpty());
	}
}
