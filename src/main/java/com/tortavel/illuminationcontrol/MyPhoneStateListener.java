/*
 * Turns call state changes into start requests for BackgroundService. Ringing sends
 * notificationType 10 with the number and ringing true, and leaving ringing by any route sends
 * type 10 with ringing false. Going from ringing straight to idle, an unanswered call, also holds
 * a 5-second wake lock and sends type 1 with the remembered number three seconds later. sState
 * keeps the previous state between callbacks and is written last so each comparison sees the prior
 * value.
 */
package com.tortavel.illuminationcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class MyPhoneStateListener extends PhoneStateListener {
	
	/**
	 * Static, so it is shared by every listener instance in the process; it starts at 0, the idle
	 * value.
	 */
	public static int sState = 0;
	/** The number of the last ringing call. Android gives it with ringing only, not with idle. */
	static String sRingingNumber = "";
	
	BackgroundService mBGService = null;
	
	public MyPhoneStateListener(BackgroundService _BGService) {
		mBGService = _BGService;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		IlluminationControlActivity.fileLog("call state changed to " + state + "(" + incomingNumber + ")");
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			sRingingNumber = incomingNumber;
			Intent notificationIntent = new Intent(mBGService, BackgroundService.class);
			notificationIntent.putExtra("notificationType", 10);
			notificationIntent.putExtra("number", incomingNumber);
			notificationIntent.putExtra("ringing", true);
			mBGService.startService(notificationIntent);
		}
		if (sState == TelephonyManager.CALL_STATE_RINGING && state != TelephonyManager.CALL_STATE_RINGING) {
			Intent notificationIntent = new Intent(mBGService, BackgroundService.class);
			notificationIntent.putExtra("notificationType", 10);
			notificationIntent.putExtra("number", "");
			notificationIntent.putExtra("ringing", false);
			mBGService.startService(notificationIntent);
		}
		if (sState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE){
			PowerManager pm = (PowerManager)mBGService.getSystemService(Context.POWER_SERVICE);
			pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK, "IlluminationPhoneStateListener").acquire(5000);
			// Copied into a final local because the report runs later, when sRingingNumber may
			// already hold the number of a newer ringing call.
			final String _incomingNumber = sRingingNumber;
			// new Handler() binds to the looper of the thread delivering this callback, so the
			// delayed report runs on that same thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					Intent notificationIntent = new Intent(mBGService, BackgroundService.class);
					notificationIntent.putExtra("notificationType", 1);
					notificationIntent.putExtra("number", _incomingNumber);
					mBGService.startService(notificationIntent);				
				}
			}, 3000); // Report the missed call after 3 seconds.
		}
		sState = state;	
	}
}
