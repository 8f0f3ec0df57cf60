/*
 * Robolectric tests that drive MainActivity through its buttons and check which track
 * MusicService's MediaPlayer is playing. setUp registers ShadowMediaPlayer hooks, so every
 * MediaPlayer built during a test is appended to players in creation order and reports a 60-second
 * length. Robolectric only records startService calls, so a tap is followed by deliverStart, which
 * passes the recorded intent to a MusicService built on first use. The assertions take the newest
 * player as the active one and read the status text through the static MainActivity.text field.
 */
package com.lemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lemon.jpxh8.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.youmi.android.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * PLAY_BUTTONS and TRACKS are parallel arrays. Index n-1 pairs button n with track n, and the
	 * tests expect the same n as the intent's flag extra.
	 */
	private static final int[] PLAY_BUTTONS = { R.id.button1, R.id.button2, R.id.button3,
			R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9,
			R.id.button10 };
	private static final int[] TRACKS = { R.raw.ring01, R.raw.ring02, R.raw.ring03, R.raw.ring04,
			R.raw.ring05, R.raw.ring06, R.raw.ring07, R.raw.ring08, R.raw.ring09, R.raw.ring10 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Stays null until deliverStart first runs; eachPlayButtonPlaysItsTrack sets it back to null
	 * to get a new service per button.
	 */
	private ActivityController<MainActivity> screen;
	private ServiceController<MusicService> service;

	@Before
	public void setUp() {
		// The device knows each track's length; Robolectric's player has to be told.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		// The create listener appends to this instance's list, so players holds only the current
		// test's players, oldest first.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Uses the package's launcher intent, so the activity starts as it would from the home
		// screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		screen = Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	private void tap(int id) {
		screen.get().findViewById(id).performClick();
	}

	/** Hands the intent that the screen started on to MusicService, as the system would. */
	private Intent deliverStart() {
		// Each call removes one intent from the recorded queue. Calling this without a preceding
		// start gives null, and getComponent then fails the test.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
		if (service == null) {
			// Built once and reused, so later starts reach the same instance, as they would reach
			// a running service.
			service = Robolectric.buildService(MusicService.class, intent).create();
		}
		service.get().onStartCommand(intent, 0, 1);
		return intent;
	}

	private MediaPlayer current() {
		// Assumes at least one player was created; an empty list throws IndexOutOfBoundsException.
		return players.get(players.size() - 1);
	}

	private void assertOnlyPlaying(int track) {
		assertEquals(track, shadowOf(current()).getSourceResId());
		assertTrue(current().isPlaying());
		// Every older player must be stopped or released, so a switch that leaves the previous
		// track running fails here.
		for (MediaPlayer player : players.subList(0, players.size() - 1)) {
			assertFalse(shadowOf(player).isReallyPlaying());
		}
	}

	@Test
	public void launcherOpensScreenWithButtonsAndAdBanner() {
		MainActivity activity = screen.get();
		// No track has been chosen yet, so the status text starts empty.
		assertEquals("", MainActivity.text.getText().toString());
		ImageButton stop = activity.findViewById(R.id.button0);
		assertEquals(R.drawable.stop, shadowOf(stop.getDrawable()).getCreatedFromResId());
		for (int id : PLAY_BUTTONS) {
			ImageButton play = activity.findViewById(id);
			assertEquals(R.drawable.start, shadowOf(play.getDrawable()).getCreatedFromResId());
		}
		// AdView refuses to be built before AdManager.init has run.
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner is expected as the last child of the content view.
		AdView ad = (AdView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.BOTTOM | Gravity.LEFT,
				((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
	}

	@Test
	public void eachPlayButtonPlaysItsTrack() {
		for (int n = 1; n <= 10; n++) {
			// A new service is built for each button, so the previous service's player is never
			// released.
			service = null;
			tap(PLAY_BUTTONS[n - 1]);
			// For example, button3 must send flag 3 and show "当前播放: 3".
			assertEquals(n, deliverStart().getIntExtra("flag", 0));
			assertEquals("当前播放: " + n, MainActivity.text.getText().toString());
			assertOnlyPlaying(TRACKS[n - 1]);
			// Stops this player by hand because its service is dropped without being destroyed.
			// Otherwise the next pass's assertOnlyPlaying would see it still playing.
			current().stop();
		}
	}

	@Test
	public void startWithoutFlagPlaysFirstTrack() {
		// The intent carries no flag extra, so the service must fall back to track one.
		Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		assertOnlyPlaying(R.raw.ring01);
	}

	@Test
	public void anotherButtonSwitchesTrackAndUnknownFlagKeepsIt() {
		tap(R.id.button3);
		deliverStart();
		MediaPlayer old = current();
		tap(R.id.button7);
		deliverStart();
		// Switching must release the old player, leaving it in END rather than merely paused.
		assertEquals(State.END, shadowOf(old).getState());
		assertOnlyPlaying(R.raw.ring07);

		// No button sends flag 11, so the same track must keep playing without a new player.
		service.get().onStartCommand(new Intent(app, MusicService.class).putExtra("flag", 11), 0, 3);
		assertOnlyPlaying(R.raw.ring07);
	}

	@Test
	public void stopButtonStopsServiceAndPlayer() {
		tap(R.id.button2);
		deliverStart();
		tap(R.id.button4);
		deliverStart();
		tap(R.id.button0);
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
		assertEquals("", MainActivity.text.getText().toString());
		// Runs onDestroy, which must release the player and unregister the call receiver.
		service.destroy();
		assertEquals(State.END, shadowOf(current()).getState());
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void leavingScreenStopsService() {
		screen.pause().stop().destroy();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Receivers run on the main looper, so the looper is idled before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void phoneCallsPauseAndIdleLineResumes() {
		tap(R.id.button5);
		deliverStart();
		MediaPlayer player = current();
		TelephonyManager phone = (TelephonyManager) service.get().getSystemService(
				android.content.Context.TELEPHONY_SERVICE);
		// Advancing the clock by 2000 ms moves the shadow player's position, so the pause point
		// can be checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		assertFalse(player.isPlaying());
		int pausedAt = player.getCurrentPosition();
		assertTrue(pausedAt >= 2000);

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Five seconds pass while off-hook; playback must stay paused throughout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertFalse(player.isPlaying());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		assertTrue(player.isPlaying());
		// Equal positions show that playback resumed from the pause point and that time spent in
		// the call did not count.
		assertEquals(pausedAt, player.getCurrentPosition());

		// The call state is still idle here, so only the outgoing-call action itself can cause
		// this pause.
		broadcast(Intent.ACTION_NEW_OUTGOING_CALL);
		assertFalse(player.isPlaying());
	}
}
