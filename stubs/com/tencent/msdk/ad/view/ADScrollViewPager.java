/*
 * Stand-in for MSDK's ad pager (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): a ViewPager that moves to the next page every interval while it scrolls by itself.
 */
package com.tencent.msdk.ad.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ADScrollViewPager extends ViewPager {
	private long mInterval = 0;
	private boolean mAutoScroll = false;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (mAutoScroll && getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1);
				postDelayed(this, mInterval);
			}
		}
	};

	public ADScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		removeCallbacks(mNext);
		mAutoScroll = true;
		postDelayed(mNext, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mNext);
	}
}
