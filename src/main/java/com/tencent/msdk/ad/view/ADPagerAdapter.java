/*
 * Supplies a pager with one full-size image page per ad item. It opens an item's jump URL and
 * reports a click when its image is tapped. In loop mode the count is Integer.MAX_VALUE and
 * positions wrap modulo the list size, so paging seems endless; otherwise positions index the list
 * directly. Each page view is reused through a holder kept in its tag, which also records the
 * page's latest position for onClick.
 */
package com.tencent.msdk.ad.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.msdk.ad.ADItem;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.stat.ReportEvent;
import com.tencent.msdk.stat.eEVENT_TYPE;
import com.tencent.msdk.tools.Logger;

import java.util.HashSet;
import java.util.List;

public class ADPagerAdapter extends ScrollPagerAdapter implements View.OnClickListener{
	public static final int MAX_VALUE = Integer.MAX_VALUE;
	
	private Context context;
	private List<ADItem> adItemList;
	/**
	 * Taken once at construction, so loop-mode wrapping uses this value rather than the list's
	 * current size.
	 */
	private int size;
	private boolean isLooper;
	/**
	 * Ad ids already reported as shown, so paging back to an ad does not send its show event
	 * again.
	 */
	private HashSet<Integer> mRecordADShowId = new HashSet<Integer>();
	
	public ADPagerAdapter(Context context ,List<ADItem> adItemList){
		this.context = context;
		this.adItemList = adItemList;
		this.size = adItemList.size();
		isLooper = false;
	}
	
	@Override
	public int getCount() {
		if(isLooper){
			return MAX_VALUE;
		} else {
			return adItemList.size();
		}
	}

	private int getPosition(int pos){
		if(isLooper){
			// For example, with 3 ads, raw position 7 maps to item 7 % 3 = 1.
			return pos % size;
		} else {
			return pos;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder = null;

		// All new pages share this adapter as click listener and stretch their bitmap to fill the
		// page.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.imageView = new ImageView(context);
			convertView = holder.imageView;
			holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind because a reused view may now stand for a different position, and
		// onClick reads it.
		holder.pos = position;
		ADItem adItem = adItemList.get(getPosition(position));
		holder.imageView.setImageBitmap(adItem.bitmap);
		
		return convertView;
	}

	public boolean isLoop() {
		return isLooper;
	}

	public ADPagerAdapter setLoopMode(boolean isLoop) {
		isLooper = isLoop;
		return this;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		if (null != holder) {
			int rawPos = holder.pos;
			int frame = getPosition(rawPos);
			Logger.d("other rawPos:" + rawPos + ", frame:" + frame);
			ADItem item = adItemList.get(frame);
			if (null != item) {
				Logger.d("other item:" + (item == null ? null : (item.toString() + ",rawPos:" + rawPos)));
				WGPlatform.WGOpenUrl(item.jumpUrl);
				// The list index, not the raw pager position, is reported as the frame.
				ReportEvent.ReportADEvent(eEVENT_TYPE.eEVENT_AD_MORE, String.valueOf(item.adid), String.valueOf(item.adType), frame);
			}
		}
	}
	
	public void reportADShowEvent(int pos) {
		int frame = getPosition(pos);
		ADItem item = adItemList.get(frame);
		Logger.d("reportADShowEvent:" + (item == null ? null : (item.toString() + ", pos:" + pos + ",frame:" + frame)));
		// Duplicates are judged by adid, so two items sharing an id report only once.
		if (mRecordADShowId.contains(item.adid)) {
			Logger.d("repeat report adid:"+item.adid);
			return;
		}
		Logger.d("report adid:"+item.adid);
		mRecordADShowId.add(item.adid);
		//current frame id
		ReportEvent.ReportADEvent(eEVENT_TYPE.eEVENT_AD_SHOW, String.valueOf(item.adid), String.valueOf(item.adType), frame);
	}

	private static class ViewHolder{
		ImageView imageView;
		int pos;
	}
}
