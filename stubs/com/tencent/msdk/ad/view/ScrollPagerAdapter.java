/*
 * Stand-in for MSDK's pager adapter (MSDK is not rebuilt; the project holds only its ad dialog and setup checks): pages made by getView, their views reused.
 */
package com.tencent.msdk.ad.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public abstract class ScrollPagerAdapter extends PagerAdapter {
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(position, mRecycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		mRecycled.add((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
