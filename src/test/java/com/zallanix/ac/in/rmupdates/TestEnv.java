package com.zallanix.ac.in.rmupdates;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.UpdateServer;

// Test helpers: the stand-in update server, named network infos, the app's prefs, waiting for answers.
class TestEnv {

	static HttpServer server;

	static void network(boolean connected) throws Exception {
		if (server == null)
			server = UpdateServer.start(443);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		String[] names = { "MOBILE", "WIFI" };
		for (int type = 0; type < 2; type++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, connected && type == ConnectivityManager.TYPE_WIFI);
			ReflectionHelpers.setField(info, "mTypeName", names[type]);
			shadowOf(cm).setNetworkInfo(type, info);
		}
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appRMData", Context.MODE_PRIVATE);
	}

	static void logIn() {
		prefs().edit().putBoolean("authenticated", true).putString("username", "rahul")
				.putString("password", "secret").commit();
	}

	// The updates list as it opens after login, once its first page has loaded.
	static MainActivity openList() throws InterruptedException {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.adapter != null);
		return main;
	}

	// The updates list as it opens with no network.
	static ActivityController<MainActivity> offlineList() throws Exception {
		network(false);
		logIn();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static String nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
