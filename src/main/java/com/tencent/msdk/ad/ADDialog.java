/*
 * Shows one ad scene as a dialog that cannot be cancelled. On creation it loads a layout chosen
 * from the ad type, the button count, whether there are any pictures and the config-layout flag.
 * It wires two or three buttons to itself and, when pictures exist, fills an auto-scrolling pager
 * with decoded bitmaps. The host starts and stops scrolling through onActivityResume and
 * onActivityPause, and onStop tears the pager down. A button click dismisses the dialog and
 * reports the clicked view's tag to the game notifier. A back press reports an empty tag instead.
 */
package com.tencent.msdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.ad.view.ADPagerAdapter;
import com.tencent.msdk.ad.view.ADScrollViewPager;
import com.tencent.msdk.ad.view.ADShowResID;
import com.tencent.msdk.api.ADRet;
import com.tencent.msdk.api.eADCallNum;
import com.tencent.msdk.api.eADType;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.util.ArrayList;
import java.util.List;

public class ADDialog extends Dialog implements View.OnClickListener {

	private int type;
	private int btnNum;
	private int mSize;
	/**
	 * Auto-scroll interval handed to the pager; zero or less means the pager never auto-scrolls.
	 */
	private int mLoopTime = 0;
	private ArrayList<ADParcelable> adParcelables;
	private ADScrollViewPager viewPager;
	private List<ADItem> adItemList;
	private boolean isConfigLayout = false;

	private Activity mActivity;
	private eADType mAdType;
	private View mFirstBtn;
	private View mSecondBtn;
	private View mThirdBtn;

	public ADDialog(Context context) {
		super(context);

		// The cast throws ClassCastException unless the context is an Activity.
		mActivity = (Activity) context;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            style
	 * @param type
	 *            广告类型
	 * @param loopTime
	 *            轮播时间
	 */
	public ADDialog(Context context, int theme, int type, int btnNum, ArrayList<ADParcelable> adParcelables, int loopTime,
			boolean configLayout) {
		super(context, theme);
		mActivity = (Activity) context;

		this.type = type;
		mAdType = eADType.getEnum(type);
		this.btnNum = btnNum;
		this.adParcelables = adParcelables;
		this.mLoopTime = loopTime;

		// A null list counts as zero pictures, so no pager is built.
		this.mSize = this.adParcelables != null ? this.adParcelables.size() : 0; // 看看有几张图片
		this.isConfigLayout = configLayout;
	}

	public void onActivityResume() {
		// Restarts scrolling only if initView got as far as building the pager and an interval was
		// given.
		if (viewPager != null && mLoopTime > 0)
			viewPager.startAutoScroll();
	}

	public void onActivityPause() {
		if (viewPager != null)
			viewPager.stopAutoScroll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		// Stops the back key and outside touches from cancelling the dialog.
		setCancelable(false);

	}

	/**
	 * 动态加载布局
	 */
	private boolean initView() {
		// Returns false at the first missing resource or view, leaving later members unset.
		// onCreate ignores the result, so the dialog still shows with whatever was wired.
		boolean result = false;
		int id_layout_ad_main = ADShowResID.getLayoutAdMain(mActivity, type, btnNum, mSize <= 0, isConfigLayout);
		int id_ad_viewpager = ADShowResID.getIdAdViewPager(mActivity);
		int id_ad_first_btn = ADShowResID.getIdAdViewBtn1(mActivity);
		int id_ad_second_btn = ADShowResID.getIdAdViewBtn2(mActivity);
		int id_ad_third_btn = ADShowResID.getIdAdViewBtn3(mActivity);

		// A zero id is treated as a resource that could not be found.
		if (id_layout_ad_main == 0 || id_ad_first_btn == 0 || id_ad_second_btn == 0) {
			Logger.e("fail to find adShowDialog resource mainlayout, firstButton,secondButton...");
			return result;
		}
		setContentView(id_layout_ad_main);
		// 两个基本按钮必须要有

		mFirstBtn = findViewById(id_ad_first_btn);
		mSecondBtn = findViewById(id_ad_second_btn);
		if (mFirstBtn == null || mSecondBtn == null) {
			Logger.e("fail to findViewById firstButton,secondButton...");
			return result;
		}
		mFirstBtn.setOnClickListener(this);
		mSecondBtn.setOnClickListener(this);

		// 第三个按钮可能初始化成功不了
		if (eADCallNum.getEnum(btnNum) == eADCallNum.Type_Three) {
			if (id_ad_third_btn == 0) {
				Logger.w("fail to find adShowDialog resource thirdBtnId...");
				return result;
			}
			mThirdBtn = findViewById(id_ad_third_btn);
			if (mThirdBtn == null) {
				Logger.e("fail to findViewById mThirdBtn...");
				return result;
			}
			mThirdBtn.setOnClickListener(this);
		}

		// If this block returns early, viewPager stays null, and resume, pause and stop all skip
		// it.
		if (mSize > 0) {
			if (id_ad_viewpager == 0) {
				Logger.e("fail to find adShowDialog resource viewPagerId...");
				return result;
			}
			// The cast requires the layout's view with this id to be an ADScrollViewPager.
			viewPager = (ADScrollViewPager) findViewById(id_ad_viewpager);
			if (viewPager == null) {
				Logger.e("fail to findViewById viewPager...");
				return result;
			}
			initPagerView(mSize, adParcelables);
		}
		result = true;
		return result;
	}

	/** 处理viewpage的展示以及轮播 */
	private void initPagerView(int size, ArrayList<ADParcelable> adParcelables) {

		// 1. 将ADParcelable 转换成ADItem
		adItemList = new ArrayList<ADItem>();
		// Builds one item per parcelable, in order. An empty path leaves the bitmap null, and the
		// item is still added.
		for (int i = 0; i < size; i++) {
			ADParcelable tmp = adParcelables.get(i);
			String picPath = tmp.getPicPath();
			Bitmap bitmap = null;
			if (!T.ckIsEmpty(picPath))
				bitmap = BitmapFactory.decodeFile(picPath);
			ADItem item = new ADItem(tmp.getAdType(), tmp.getAdId(), bitmap, tmp.getJumpUrl());
			adItemList.add(item);
		}

		// 2. 初始化viewpager展示图片
		final ADPagerAdapter adapter = new ADPagerAdapter(mActivity, adItemList);
		// Looping only makes sense with at least two pictures.
		if (adItemList.size() > 1)
			adapter.setLoopMode(true);
		else
			adapter.setLoopMode(false);
		viewPager.setAdapter(adapter);
		if (mLoopTime > 0) {
			viewPager.setInterval(mLoopTime);
			viewPager.startAutoScroll();
		}
		// Starts near the middle of the int range on a multiple of the item count. With 2 items,
		// 1073741823 % 2 = 1, so it starts at 1073741822; with 4 items the start is 1073741820.
		viewPager.setCurrentItem((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2 % adItemList.size()));
		// The first page is reported by hand because the listener is attached only after
		// setCurrentItem.
		adapter.reportADShowEvent((viewPager.getCurrentItem()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				adapter.reportADShowEvent(pos);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Back press carries an empty tag, unlike a button click.
		ADRet ret = new ADRet("", mAdType);
		WeGameNotifyGame.getInstance().OnADBackPressedNotify(ret);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (viewPager != null) {
			viewPager.stopAutoScroll();
			// Detaching the adapter stops the pager from drawing the items that are cleared next.
			viewPager.setAdapter(null);
		}
		if (adItemList != null)
			adItemList.clear();
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String or null, or the cast throws after the dialog is already
		// dismissed.
		dismiss();
		ADRet ret = new ADRet((String) v.getTag(), mAdType);
		WeGameNotifyGame.getInstance().OnADNotify(ret);
	}
}
