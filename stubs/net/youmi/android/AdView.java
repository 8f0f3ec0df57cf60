/*
 * Stand-in for the ad SDK's banner view: an empty container that shows no ad and takes no room.
 * Like a banner, it needs AdManager.init to have run before it is made.
 */
package net.youmi.android;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
		if (AdManager.appId == null) {
			throw new IllegalStateException("AdManager.init has not run");
		}
	}
}
