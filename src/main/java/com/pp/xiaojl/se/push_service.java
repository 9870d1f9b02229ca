/*
 * Runs a background thread that wakes at each minute boundary, turns the local hour and minute
 * into a message kind, and posts a notification that opens KouDai when tapped. Each onStart
 * interrupts the previous thread before starting a new one, and onDestroy interrupts the current
 * one. The loop ends when that interrupt reaches it as an InterruptedException. mThread is the
 * only state shared between these callbacks.
 */
package com.pp.xiaojl.se;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;

public class push_service extends Service {

	/**
	 * Holds the polling thread from the latest onStart; it is replaced on every start and
	 * interrupted on destroy.
	 */
	private Thread mThread;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service can only be started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {

		// The default onStartCommand calls onStart, so every start request launches another
		// polling thread in place of the one before.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	// Maps the current time to a push message kind; 0 means nothing to push.
	private int GetPushTime(int Hours,int Minutes) {
		// For example, 9:00 and 21:00 both give kind 1 and 19:55 gives kind 2, with hours counted
		// 0 to 23.
		if ((Hours == 9 || Hours == 21) && Minutes == 0) {
			return 1;
		} else if (Hours == 19 && Minutes == 55) {
			return 2;
		} else if (Hours == 12 && Minutes == 0) {
			return 3;
		} else if (Hours == 18 && Minutes == 0) {
			return 4;
		} else {
			return 0;
		}
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("push_service","push_service start");
		// The interrupt makes the old thread's sleep throw, which ends its loop, so a single
		// thread keeps posting.
		if (mThread != null) mThread.interrupt();
		mThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Log.e("2222222","222222222");		
					while(true){
						// Checks happen once per sleep to the next minute, and a push needs an exact hour
						// and minute match, so it fires only when a wake-up lands inside that
						// minute.
						Thread.sleep(60000 - System.currentTimeMillis() % 60000);
						int icon = R.drawable.icon;
						long when = System.currentTimeMillis();
						// getHours and getMinutes read this time in the device's default time
						// zone.
						Date TheTime = new Date(System.currentTimeMillis());
						Log.e("push_service","time "+TheTime.getMinutes());
						int nPushTime = GetPushTime(TheTime.getHours(),TheTime.getMinutes());
						if (nPushTime != 0) {
							NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							CharSequence contentTitle = "Poké Poké GO!";
							Notification notification = new Notification(icon, contentTitle, when);
							notification.defaults |= Notification.DEFAULT_ALL;
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							Intent notificationIntent = new Intent(getApplicationContext(), KouDai.class);
							// With request code 0 and no flags, every push builds an equal
							// PendingIntent for the same activity.
							PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
							switch (nPushTime) {
							case 1:
								notification.setLatestEventInfo(getApplicationContext(), contentTitle, "Banyak barang baru di Toko, mampir yuk~", contentIntent);
								break;
							case 2:
								notification.setLatestEventInfo(getApplicationContext(), contentTitle, "Hadiah Arena bakal dihitung, ayo keluarkan seluruh kemampuan terakhirmu!", contentIntent);
								break;
							case 3:
								notification.setLatestEventInfo(getApplicationContext(), contentTitle, "Waktunya makan siang mewah, buruan datang makan bersama Pokémon kamu~", contentIntent);
								break;
							case 4:
								notification.setLatestEventInfo(getApplicationContext(), contentTitle, "Makan malam telah tersedia, Pokémon kamu sangat menantikannya~", contentIntent);
								break;
							}
							if(notification!=null){
								Log.e("notifacation","notifacation is ok");
								// The fixed id 1000 makes each new push replace the one still
								// showing instead of stacking.
								mNotificationManager.notify(1000, notification);
							}
						}

					}
				} catch (InterruptedException e) {
					// An interrupt is the only way out of the loop; the thread ends after this.
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the loop here means no push is posted after the service is destroyed.
		if (mThread != null) mThread.interrupt();
		Log.e("111111111","1111111111 1");
	}
}
