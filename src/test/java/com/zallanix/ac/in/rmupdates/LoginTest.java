package com.zallanix.ac.in.rmupdates;

import static com.zallanix.ac.in.rmupdates.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	Application app = RuntimeEnvironment.getApplication();

	TryLogin launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(TryLogin.class, launcher).setup().get();
	}

	@Test
	public void rightPasswordLogsInAndOpensTheList() throws Exception {
		network(true);
		TryLogin login = launch();
		assertEquals(View.INVISIBLE, login.progressBar.getVisibility());
		login.ETusername.setText(" rahul ");
		login.ETpassword.setText("secret");
		login.login_btn.performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Rahul Mehta", next.getStringExtra("name"));
		assertEquals("WELCOME Rahul Mehta", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs().getBoolean("authenticated", false));
		assertEquals("Rahul Mehta", prefs().getString("name", null));
		assertEquals("rahul", prefs().getString("username", null));
		assertEquals("secret", prefs().getString("password", null));
		waitFor(() -> login.progressBar.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void wrongPasswordOrNoNetworkStaysOnTheForm() throws Exception {
		network(true);
		TryLogin login = launch();
		login.ETusername.setText("rahul");
		login.ETpassword.setText("wrong");
		login.login_btn.performClick();
		waitFor(() -> "Login Failed, Try Again".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", login.ETusername.getText().toString());
		assertEquals("", login.ETpassword.getText().toString());
		assertFalse(prefs().getBoolean("authenticated", false));

		network(false);
		login.login_btn.performClick();
		assertEquals("No connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loggedInUserGoesStraightToTheList() {
		logIn();
		launch();
		assertEquals(MainActivity.class.getName(), nextStarted());
	}
}
