/*
 * Plays one of ten raw audio tracks, chosen by an integer "flag" extra on each start intent, and
 * holds at most one MediaPlayer at a time. A start with a flag from 1 to 10 stops and releases any
 * current player, creates one for the chosen track, and then starts it. The first start also
 * registers an inner receiver that pauses playback for incoming or outgoing calls and resumes it
 * when the line goes idle. onBind returns null, so the service is only used in its started form,
 * and onDestroy releases the player and the receiver.
 */
package com.lemon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.lemon.jpxh8.R;

public class MusicService extends Service {
	/**
	 * Shared with PhoneStateReceiver, an inner class, so call handling always acts on whichever
	 * track is current.
	 */
	private MediaPlayer mPlayer;
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// An intent without the extra falls back to 1 and plays ring01.
		int flag = intent.getIntExtra("flag", 1);
		switch (flag) {
		case 1:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring01);
			} else {
				// The old player is stopped and released before it is replaced, which frees its
				// native resources. For example, flag 2 followed by flag 5 releases the ring02
				// player and then creates one for ring05.
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring01);
			}
			break;
		case 2:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring02);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring02);
			}
			break;
		case 3:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring03);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring03);
			}
			break;
		case 4:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring04);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring04);
			}
			break;
		case 5:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring05);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring05);
			}
			break;
		case 6:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring06);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring06);
			}
			break;
		case 7:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring07);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring07);
			}
			break;
		case 8:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring08);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring08);
			}
			break;
		case 9:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring09);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring09);
			}
			break;
		case 10:
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring10);
			} else {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				mPlayer = MediaPlayer.create(getApplicationContext(),
						R.raw.ring10);
			}
			break;
		// For a flag outside 1–10 the current player is kept, and the start call below plays it
		// again.
		default:
			break;
		}
		// A single receiver instance handles both the call-state and outgoing-call actions. It is
		// registered on the first start only and unregistered in onDestroy.
		if (receiver == null) {
			receiver = new PhoneStateReceiver();
			this.registerReceiver(receiver, new IntentFilter(
					"android.intent.action.PHONE_STATE"));
			this.registerReceiver(receiver, new IntentFilter(
					"android.intent.action.NEW_OUTGOING_CALL"));
		}
		// MediaPlayer.create returns a player that is already prepared, so start can follow it
		// directly.
		mPlayer.start();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		mPlayer.stop();
		mPlayer.release();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public class PhoneStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the outgoing-call action is checked by name. Every other broadcast is taken as
			// PHONE_STATE, and the current state is read from TelephonyManager rather than from
			// the intent extras.
			if (intent.getAction().equals(
					"android.intent.action.NEW_OUTGOING_CALL")) {
				// 电话去电，通知系统暂停音乐播放
				if (mPlayer != null && mPlayer.isPlaying())
					mPlayer.pause();
			} else {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				// CALL_STATE_OFFHOOK has no case, so answering a call leaves playback as it was,
				// usually already paused by the ringing or outgoing-call branch.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					// 通知系统暂停音乐播放
					if (mPlayer != null && mPlayer.isPlaying())
						mPlayer.pause();
					break;
				// Playback resumes on any idle report, whether or not a call paused it.
				case TelephonyManager.CALL_STATE_IDLE:
					// 通话结束，继续播放音乐
					if (mPlayer != null)
						mPlayer.start();
					break;
				}
			}
		}
	}

}
