/*
 * Shows a screen of eleven buttons that drive MusicService through intents: ten buttons start the
 * service with an integer "flag" from 1 to 10 that picks a track, and one stops it. The shared
 * text view shows the number of the chosen track and is cleared on stop. An ad banner is laid over
 * the bottom of the screen after the main layout is set. The service is stopped when the activity
 * is destroyed, so playback does not outlive it.
 */
package com.lemon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lemon.jpxh8.R;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class MainActivity extends Activity {
	
	/**
	 * AdManager.init sits in a static block, so it runs once when the class is loaded, before any
	 * onCreate.
	 */
	static
	{
		AdManager.init(null, "YOUR_APP_ID",             
				"YOUR_APP_SECRET", 10, false);
	}

	/**
	 * Static, so it points at the text view of the most recently created activity and is replaced
	 * on each onCreate.
	 */
	public static TextView text;

	private ImageButton stop;
	private ImageButton play1;
	private ImageButton play2;
	private ImageButton play3;
	private ImageButton play4;
	private ImageButton play5;
	private ImageButton play6;
	private ImageButton play7;
	private ImageButton play8;
	private ImageButton play9;
	private ImageButton play10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		text = this.findViewById(R.id.textView0);
		stop = this.findViewById(R.id.button0);
		play1 = this.findViewById(R.id.button1);
		play2 = this.findViewById(R.id.button2);
		play3 = this.findViewById(R.id.button3);
		play4 = this.findViewById(R.id.button4);
		play5 = this.findViewById(R.id.button5);
		play6 = this.findViewById(R.id.button6);
		play7 = this.findViewById(R.id.button7);
		play8 = this.findViewById(R.id.button8);
		play9 = this.findViewById(R.id.button9);
		play10 = this.findViewById(R.id.button10);
		
		
		// One listener serves all eleven buttons and dispatches on the view id. Each flag matches
		// a case in MusicService.onStart; for example button3 sends flag 3, the service plays
		// ring03, and the label reads "当前播放: 3".
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MusicService.class);
				switch (v.getId()) {
				case R.id.button0:
					intent.putExtra("flag", 0);
					// Stopping the service runs its onDestroy, which releases the player and
					// unregisters its call receiver.
					stopService(intent);
					text.setText("");
					break;
				case R.id.button1:
					intent.putExtra("flag", 1);
					// If the service is already running, startService creates no second instance
					// and delivers the intent to onStart again, where the current track is
					// replaced.
					startService(intent);
					text.setText("当前播放: 1");
					break;
				case R.id.button2:
					intent.putExtra("flag", 2);
					startService(intent);
					text.setText("当前播放: 2");
					break;
				case R.id.button3:
					intent.putExtra("flag", 3);
					startService(intent);
					text.setText("当前播放: 3");
					break;
				case R.id.button4:
					intent.putExtra("flag", 4);
					startService(intent);
					text.setText("当前播放: 4");
					break;
				case R.id.button5:
					intent.putExtra("flag", 5);
					startService(intent);
					text.setText("当前播放: 5");
					break;
				case R.id.button6:
					intent.putExtra("flag", 6);
					startService(intent);
					text.setText("当前播放: 6");
					break;
				case R.id.button7:
					intent.putExtra("flag", 7);
					startService(intent);
					text.setText("当前播放: 7");
					break;
				case R.id.button8:
					intent.putExtra("flag", 8);
					startService(intent);
					text.setText("当前播放: 8");
					break;
				case R.id.button9:
					intent.putExtra("flag", 9);
					startService(intent);
					text.setText("当前播放: 9");
					break;
				case R.id.button10:
					intent.putExtra("flag", 10);
					startService(intent);
					text.setText("当前播放: 10");
					break;
				default:
					break;
				}
			}
		};
		stop.setOnClickListener(clickListener);
		play1.setOnClickListener(clickListener);
		play2.setOnClickListener(clickListener);
		play3.setOnClickListener(clickListener);
		play4.setOnClickListener(clickListener);
		play5.setOnClickListener(clickListener);
		play6.setOnClickListener(clickListener);
		play7.setOnClickListener(clickListener);
		play8.setOnClickListener(clickListener);
		play9.setOnClickListener(clickListener);
		play10.setOnClickListener(clickListener);
		// addContentView overlays the banner on top of the main layout instead of placing it
		// inside it, so it can cover whatever sits at the bottom of that layout.
		AdView adView = new AdView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        this.addContentView(adView, params);
	}
	
	@Override  
    protected void onDestroy() {  
        //停止MusicService  
        Intent intent = new Intent(MainActivity.this, MusicService.class);  
        stopService(intent);  
        super.onDestroy();  
    } 
}
