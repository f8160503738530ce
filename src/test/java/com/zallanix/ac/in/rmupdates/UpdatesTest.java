package com.zallanix.ac.in.rmupdates;

import static com.zallanix.ac.in.rmupdates.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

	String row(MainActivity main, int position) {
		View row = main.adapter.getView(position, null, main.list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
				+ ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	@Test
	public void listShowsTheNewestUpdatesOrSaysNoInternet() throws Exception {
		network(true);
		MainActivity main = openList();
		assertEquals(5, main.adapter.getCount());
		assertEquals("Results | 2026-12-12 12:00", row(main, 0));
		assertEquals("Fee deadline | 2026-11-28 10:15", row(main, 4));
		assertEquals(View.GONE, main.pb.getVisibility());

		MainActivity offline = offlineList().get();
		assertEquals("No internet", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, offline.pb.getVisibility());
		assertNull(offline.adapter);
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageAgainAfterADroppedConnection() throws Exception {
		network(true);
		MainActivity main = openList();
		server.stop(0);
		main.list.scrollListBy(main.list.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> "Error Loading Updates".equals(ShadowToast.getTextOfLatestToast()));
		server = UpdateServer.start(443);
		main.list.scrollListBy(-1);
		waitFor(() -> main.adapter.getCount() == 7);
		assertEquals("Sports day | 2026-11-24 14:30", row(main, 5));
		assertEquals("Library hours | 2026-11-20 09:00", row(main, 6));
	}

	@Test
	public void refreshShowsOfflineAndSpinsUntilTheListLoads() throws Exception {
		MainActivity main = offlineList().get();
		shadowOf(Looper.getMainLooper()).idle();
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		assertFalse(refresh.isVisible());
		main.onPrepareOptionsMenu(menu);
		assertTrue(refresh.isVisible());

		network(true);
		server.stop(0);
		main.onOptionsItemSelected(refresh);
		assertNotNull(refresh.getActionView().getAnimation());
		waitFor(() -> refresh.getActionView() == null);
		assertEquals("Error Loading Updates", ShadowToast.getTextOfLatestToast());

		server = UpdateServer.start(443);
		for (int times = 0; times < 2; times++) {
			main.onOptionsItemSelected(refresh);
			waitFor(() -> refresh.getActionView() == null);
			assertEquals(5, main.adapter.getCount());
			assertEquals(1, main.list.getFooterViewsCount());
		}
	}
}
