package com.telneria.ristv.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system UI (status bar and, on request, the navigation bar) of an activity through the
 * system UI visibility flags of an anchor view.
 */
public class SystemUiHider {
	/** Bit of flags: hide the status bar. */
	private static final int FLAG_FULLSCREEN = 0x2;
	/** Bit of flags: also hide the navigation bar. */
	private static final int FLAG_HIDE_NAVIGATION = 0x4;

	private Activity mActivity;
	private View mAnchorView;
	private int mFlags;

	/**
	 * @param flags FLAG_FULLSCREEN (2) and/or FLAG_HIDE_NAVIGATION (4); RisActivity uses 6, both
	 */
	public SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		mFlags = flags;
	}

	public void hide() {
		int visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if ((mFlags & FLAG_FULLSCREEN) != 0) {
			visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if ((mFlags & FLAG_HIDE_NAVIGATION) != 0) {
			visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		mAnchorView.setSystemUiVisibility(visibility);
		if (mActivity.getActionBar() != null) {
			mActivity.getActionBar().hide();
		}
	}
}
