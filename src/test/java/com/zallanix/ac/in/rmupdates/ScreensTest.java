package com.zallanix.ac.in.rmupdates;

import static com.zallanix.ac.in.rmupdates.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.ShareActionProvider;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	Application app = RuntimeEnvironment.getApplication();

	ShowUpdate showUpdate() {
		Intent intent = new Intent(app, ShowUpdate.class).putExtra("title", "Exam schedule")
				.putExtra("rmdata", "Exams begin on <b>15 December</b>. <a href=\"http://updates.example/exams\">here</a>");
		ShowUpdate show = Robolectric.buildActivity(ShowUpdate.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return show;
	}

	@Test
	public void tappingARowOpensTheUpdate() throws Exception {
		network(true);
		MainActivity main = openList();
		shadowOf(main.list).performItemClick(1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("Exam schedule", intent.getStringExtra("title"));
		assertTrue(intent.getStringExtra("rmdata").startsWith("Exams begin on <b>15 December</b>"));

		ShowUpdate show = Robolectric.buildActivity(ShowUpdate.class, intent).setup().get();
		assertEquals("Exam schedule", show.getTitle());
		TextView text = (TextView) show.findViewById(R.id.TVviewPaper);
		assertTrue(text.getText().toString().startsWith("Exams begin on 15 December."));
		assertEquals("http://updates.example/exams",
				((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].getURL());
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

		shadowOf(show).clickMenuItem(android.R.id.home);
		assertTrue(show.isFinishing());
		ShowUpdate other = showUpdate();
		other.onBackPressed();
		assertEquals(MainActivity.class.getName(), nextStarted());
	}

	@Test
	public void shareSendsTitleAndPlainText() {
		ShowUpdate show = showUpdate();
		assertNotNull(show.mShareActionProvider);
		Object model = ReflectionHelpers.callStaticMethod(
				ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.support.v7.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, show),
				ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
		Intent share = ReflectionHelpers.callInstanceMethod(model, "getIntent");
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Exam schedule : Exams begin on 15 December. here \n-via RM Updates App for Android",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void buttonOpensTheWebsite() {
		showUpdate().findViewById(R.id.buttonURL).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		Webpage page = Robolectric.buildActivity(Webpage.class, intent).setup().get();
		assertEquals("http://updates.example/", shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void aboutOpensTheAboutScreen() throws Exception {
		shadowOf(offlineList().get()).clickMenuItem(R.id.action_settings);
		Intent intent = shadowOf(app).getNextStartedActivity();
		About about = Robolectric.buildActivity(About.class, intent).setup().get();
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		assertEquals(app.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void storeLinksOpenTheMarket() throws Exception {
		MainActivity main = offlineList().get();
		int[] items = { R.id.rate_app, R.id.papers, R.id.mathon };
		String[] apps = { "com.zallanix.ac.in.rmupdates", "com.swiftintern.placement", "com.Visdrotech.mathadict" };
		for (int i = 0; i < 3; i++) {
			shadowOf(main).clickMenuItem(items[i]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + apps[i], intent.getDataString());
		}
	}

	@Test
	public void logoutReturnsToLoginAndEndsTheList() throws Exception {
		ActivityController<MainActivity> controller = offlineList();
		MainActivity main = controller.get();
		shadowOf(main).clickMenuItem(R.id.logout);
		assertFalse(prefs().getBoolean("authenticated", true));
		assertEquals(TryLogin.class.getName(), nextStarted());
		assertFalse(main.isFinishing());
		controller.pause();
		assertTrue(main.isFinishing());
	}
}
