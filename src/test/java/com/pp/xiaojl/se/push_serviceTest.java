/*
 * Checks push_service as KouDai starts it: a noon notification with fixed text, auto-cancel and a
 * tap back to KouDai; one added thread however often it is started, ended by onDestroy; and
 * exact-minute matching in GetPushTime. Noon is reached by shifting the default time zone instead
 * of waiting for it.
 */
package com.pp.xiaojl.se;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import java.lang.reflect.Method;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class push_serviceTest {

	@Test
	public void KouDaiStartsTheLunchReminder() throws Exception {
		KouDai activity = Robolectric.buildActivity(KouDai.class).setup().get();
		Intent intent = shadowOf(activity).getNextStartedService();
		assertEquals(new ComponentName(activity, push_service.class), intent.getComponent());
		TimeZone old = TimeZone.getDefault();
		// 12:00 starts 5 to 55 s from now: a check 60 s after the start comes too late.
		while ((System.currentTimeMillis() + 5000) % 60000 < 10000) Thread.sleep(500);
		// Next whole minute in epoch millis: at 125,000 ms this gives 180,000.
		long wake = System.currentTimeMillis() / 60000 * 60000 + 60000;
		// Offset makes wake fall on local 12:00, e.g. wake at 03:00 UTC gives (43,200,000 −
		// 10,800,000) mod 86,400,000, nine hours ahead.
		TimeZone.setDefault(new SimpleTimeZone((int) Math.floorMod(12 * 3600000L - wake, 86400000L), "lunch"));
		try {
			push_service service = Robolectric.buildService(push_service.class, intent).create().startCommand(0, 1).get();
			// Sleeps until three seconds past noon, so the service's thread has time to post.
			Thread.sleep(wake + 3000 - System.currentTimeMillis());
			Notification n = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
			assertEquals("Waktunya makan siang mewah, buruan datang makan bersama Pokémon kamu~", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
			assertEquals(new ComponentName(activity, KouDai.class), shadowOf(n.contentIntent).getSavedIntent().getComponent());
		} finally {
			// Otherwise the shifted zone would leak into later tests in this JVM.
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void ARestartKeepsOnePollingThreadAndDestroyEndsIt() throws Exception {
		// Baseline count; the 100 ms sleeps let the service's thread start and then exit.
		int before = Thread.activeCount();
		push_service service = Robolectric.buildService(push_service.class).create().startCommand(0, 1).startCommand(0, 2).get();
		Thread.sleep(100);
		assertEquals(before + 1, Thread.activeCount());
		service.onDestroy();
		Thread.sleep(100);
		assertEquals(before, Thread.activeCount());
	}

	@Test
	public void GetPushTimeMatchesOnlyTheScheduledMinutes() throws Exception {
		push_service service = Robolectric.buildService(push_service.class).create().get();
		// Looked up reflectively because GetPushTime is not public.
		Method m = push_service.class.getDeclaredMethod("GetPushTime", int.class, int.class);
		m.setAccessible(true);
		// Each row is hour, minute and expected code; zero rows sit one minute off a scheduled
		// time, so only exact minutes match.
		int[][] cases = {{9, 0, 1}, {21, 0, 1}, {19, 55, 2}, {12, 0, 3}, {18, 0, 4},
			{8, 59, 0}, {9, 1, 0}, {19, 54, 0}, {19, 56, 0}, {11, 59, 0}, {12, 1, 0}, {18, 1, 0}, {20, 0, 0}, {7, 55, 0}};
		for (int[] c : cases) {
			// The message, such as "19:54", names the failing row.
			assertEquals(c[0] + ":" + c[1], c[2], m.invoke(service, c[0], c[1]));
		}
	}
}
