/*
 * Drives the ad flow as a lazily created singleton. init stores the activity and reads the layout
 * flag, per-scene button counts, picture directory and ad time from config. getADInfo builds a
 * request from cached ad briefs and the login or app ids and hands it to the thread manager.
 * openAdDialog loads a position's ads from the local databases and keeps those whose picture file
 * exists. It then shows a pause or stop ADDialog, dismissing any showing one of the same scene.
 * onResume and onPause forward to showing dialogs. Before init both button counts are zero, so
 * openAdDialog returns without showing anything.
 */
package com.tencent.msdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.ad.db.ADDBModel;
import com.tencent.msdk.ad.db.ADPosDBModel;
import com.tencent.msdk.ad.request.ADPic;
import com.tencent.msdk.ad.request.ADRequestPara;
import com.tencent.msdk.ad.view.ADShowResID;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.eADType;
import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.handle.MsdkThreadManager;
import com.tencent.msdk.login.LoginInfoManager;
import com.tencent.msdk.tools.Logger;
import com.tencent.msdk.tools.T;

import java.util.ArrayList;

/** 整个广告流程的控制类 */
public class ADManager {
	//获取广告信息的请求接口的版本
	public static int sADVersion = 1;
	//现会话的广告时间
	public static int sADTimeLimit = 10;
	//广告信息默认展示的时间
	public static int sDefaultADTime = 10;
	//广告实际展示的时间
	public static int sRealADTime = 10;
	//广告图片保存的根路径
	public static String sPicPath = "";

	/**
	 * Created on first getInstance call and shared afterwards.
	 */
	private static ADManager instance = null;

	/**
	 * Both counts are zero until init runs; zero makes openAdDialog log and return.
	 */
	private int mPauseBtnNum; // 暂停广告按钮数量
	private int mStopBtnNum; // 关闭广告按钮数量
	private Activity mActivity = null;
	/**
	 * Latest dialog per scene, kept so closeADDialog, onResume and onPause can reach it after it
	 * is shown.
	 */
	private ADDialog mPauseDialog;
	private ADDialog mStopDialog;

	private boolean mIsConfigLayout = false;

	public void closeADDialog(int type) {
		eADType scene = eADType.getEnum(type);
		closeADDialog(scene);
	}

	/**
	 * Only stop and pause scenes are handled, and only a dialog that is currently showing is
	 * dismissed.
	 */
	public void closeADDialog(eADType scene) {
		if (scene == eADType.Type_Stop) {
			if (mStopDialog != null && mStopDialog.isShowing())
				mStopDialog.dismiss();

		} else if (scene == eADType.Type_Pause) {
			if (mPauseDialog != null && mPauseDialog.isShowing())
				mPauseDialog.dismiss();
		}
	}

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null.
	 */
	public static ADManager getInstance() {
		// 若不用synchronized，则有此不等于null的指令无法执行，
		// 则直接会跳到下面的instance会再次创建，会生成两个实例
		if (instance == null) {
			synchronized (ADManager.class) {
				if (instance == null) {
					instance = new ADManager();
				}
			}
		}
		return instance;
	}

	public void init(Activity act) {
		mActivity = act;
		mIsConfigLayout = ConfigManager.needConfigADLayout(mActivity);
		initADButtonNum();
		// Sets the shared root for saved ad pictures to the app's private files directory.
		sPicPath = act.getFilesDir().getAbsolutePath();
		sRealADTime = ConfigManager.getADTime(WeGame.getInstance().getActivity());

	}

	/**
	 * 初始化显示的按钮个数信息
	 */
	private void initADButtonNum() {
		// Expects at least two entries: the pause count first, then the stop count.
		int[] numArray = ConfigManager.getADButtonNum(WeGame.getInstance().getActivity());
		mPauseBtnNum = numArray[0];
		mStopBtnNum = numArray[1];
	}

	/**
	 * 获取相应的广告信息
	 */
	public void getADInfo() {

		// With the ad module off in config, no request is sent.
		if (!ConfigManager.needAD(WeGame.getInstance().getActivity())) {
			Logger.w("ad module is closed!");
			return;
		}

		Logger.d("getADInfo");

		ADRequestPara tempADRequest = new ADRequestPara();

		ADDBModel tempADDBModel = new ADDBModel();
		// Sends the briefs of ads already in the local database along with the request.
		tempADRequest.mAdInfoList = tempADDBModel.getBriefADInfo();
		LoginRet lr = LoginInfoManager.getInstance().getLastLoginUserInfo();
		// WeChat and QQ logins send their own app id plus the user's open id. Otherwise no open id
		// is set, and the app id comes from whichever ids are configured.
		if (lr.platform == WeGame.WXPLATID) {
			tempADRequest.mAppId = WeGame.getInstance().wx_appid;
			tempADRequest.mMSDKKey = WeGame.getInstance().getMSDKKey();
			tempADRequest.mOpenId = lr.open_id;
		} else if (lr.platform == WeGame.QQPLATID) {
			tempADRequest.mAppId = WeGame.getInstance().qq_appid;
			tempADRequest.mMSDKKey = WeGame.getInstance().getMSDKKey();
			tempADRequest.mOpenId = lr.open_id;
		} else {
			String tempQQAppid = WeGame.getInstance().qq_appid;
			String tempWechatAppid = WeGame.getInstance().wx_appid;
			if (T.ckIsEmpty(tempQQAppid)) {
				if (T.ckIsEmpty(tempWechatAppid)) {
					tempADRequest.mAppId = "";
					tempADRequest.mMSDKKey = "";
					Logger.e("appid is null");
				} else {
					tempADRequest.mAppId = WeGame.getInstance().wx_appid;
					tempADRequest.mMSDKKey = WeGame.getInstance().getMSDKKey();
				}
			} else {
				if (T.ckIsEmpty(tempWechatAppid)) {
					tempADRequest.mAppId = WeGame.getInstance().qq_appid;
					tempADRequest.mMSDKKey = WeGame.getInstance().getMSDKKey();
				} else {
					// When both ids are configured they are joined, so QQ id "q" and WeChat id "w"
					// give "q|w".
					tempADRequest.mAppId = WeGame.getInstance().qq_appid + "|" + WeGame.getInstance().wx_appid;
					tempADRequest.mMSDKKey = WeGame.getInstance().getMSDKKey();
				}
			}
		}

		Logger.d("mAppId：" + tempADRequest.mAppId + "mOpenId:" + tempADRequest.mOpenId);

		// 异步执行广告信息拉取
		MsdkThreadManager.getInstance().getAD(tempADRequest);
	}

	public Context getContext() {
		return mActivity;
	}

	@SuppressWarnings("deprecation")
	public int getWidth() {
		// Reads the default display's width in pixels through the older Display API.
		WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}

	@SuppressWarnings("deprecation")
	public int getHeight() {
		WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * 根据posId获取ADPosInfo，此处ADPosInfo已经是全部组装好了的。 内部包含过滤已下载图片的操作。
	 */
	public ADPosInfo getPosInfoById(String adPosition) {
		// Builds the position from its stored row, then fetches the ads listed in its comma-joined
		// id string. Ads whose picture is not on disk are skipped. Each kept ad's mPicUrl is
		// replaced by its local file path before being appended to mADList.
		ADPosDBModel tempADPosDbModel = new ADPosDBModel();
		ADPosInfo tempAdPosInfo = tempADPosDbModel.getADPosInfoById(adPosition);

		ADDBModel tempADDbModel = new ADDBModel();
		ArrayList<ADInfo> ADListFromDB = tempADDbModel.getADInfoByADList(tempAdPosInfo.mADIds);
		for (ADInfo tempADInfo : ADListFromDB) {
			if (!ADPic.checkPicExist(tempADInfo.mADId, tempADInfo.mPicUrl, tempADInfo.mHashValue)) {
				continue;
			}
			tempADInfo.mPicUrl = ADPic.getLocalFilePathByIdURLHashValue(tempADInfo.mADId, tempADInfo.mPicUrl, tempADInfo.mHashValue);
			tempAdPosInfo.mADList.add(tempADInfo);
		}
		return tempAdPosInfo;

	}

	/**
	 * 根据广告类型获取按钮的个数
	 */
	private int getBtnNumByType(int type) {
		// Any type other than stop or pause gives zero buttons, which openAdDialog treats as an
		// error.
		return (eADType.getEnum(type) == eADType.Type_Stop ? mStopBtnNum : (eADType.getEnum(type) == eADType.Type_Pause ? mPauseBtnNum : 0));
	}

	/**
	 * 根据广告类型获取对应的posId
	 */
	private String getPosIdByType(int type) {
		// Maps stop to "2" and pause to "1", matching ADPosInfo.POS_STOP_ID and POS_PAUSE_ID;
		// other types give null.
		return (eADType.getEnum(type) == eADType.Type_Stop ? "2" : (eADType.getEnum(type) == eADType.Type_Pause ? "1" : null));
	}

	public void onResume() {
		if (mPauseDialog != null && mPauseDialog.isShowing()) {
			mPauseDialog.onActivityResume();
		}
		if (mStopDialog != null && mStopDialog.isShowing()) {
			mStopDialog.onActivityResume();
		}
	}

	public void onPause() {
		if (mPauseDialog != null && mPauseDialog.isShowing()) {
			mPauseDialog.onActivityPause();
		}
		if (mStopDialog != null && mStopDialog.isShowing()) {
			mStopDialog.onActivityPause();
		}
	}

	public void openAdDialog(int type) {

		int btnNum = getBtnNumByType(type);
		if (btnNum == 0) {
			Logger.w("button num config error, please check msdkconfig.ini");
			return;
		}
		String posId = getPosIdByType(type);
		if (posId == null) {
			Logger.w("posId is wrong, please check AD net!");
			return;
		}
		ADPosInfo info = getPosInfoById(posId);
		// Stored loop time is in seconds and the dialog wants milliseconds, so 5 becomes 5000; 0
		// disables auto-scroll.
		int loopTime = info.mPLoopTime * 1000;
		ArrayList<ADParcelable> adParcelables = new ArrayList<ADParcelable>();
		ArrayList<ADInfo> adList = info.mADList;
		// Null entries are skipped, so the dialog may get fewer pictures than the position lists.
		for (int i = 0; adList != null && i < adList.size(); i++) {

			ADInfo tmpInfo = adList.get(i);
			if (tmpInfo != null) {
				ADParcelable parcelable = new ADParcelable();
				parcelable.setAdType(type);
				parcelable.setAdId(tmpInfo.mADId);
				parcelable.setPicPath(tmpInfo.mPicUrl);
				parcelable.setJumpUrl(tmpInfo.mJumpUrl);
				adParcelables.add(parcelable);
			}

		}
		// Uses the game's current activity rather than the one stored by init, and shows nothing
		// while it is finishing.
		final Activity act = WeGame.getInstance().getActivity();
		if (!act.isFinishing()) {
			int styleDlgTheme = ADShowResID.getStyleDlgTheme(act);
			// Dismisses a showing dialog of this scene before its reference is replaced.
			closeADDialog(type);

			// 暂停广告
			if (eADType.getEnum(type) == eADType.Type_Pause) {
				mPauseDialog = new ADDialog(act, styleDlgTheme, type, btnNum, adParcelables, loopTime, mIsConfigLayout);

				mPauseDialog.show();
			} else if (eADType.getEnum(type) == eADType.Type_Stop) {
				// 关闭广告
				mStopDialog = new ADDialog(act, styleDlgTheme, type, btnNum, adParcelables, loopTime, mIsConfigLayout);

				mStopDialog.show();
			}
		}

	}

	@SuppressWarnings("unused")
	private ArrayList<ADParcelable> createTestData(int type) {
		final String imgFilePath1 = Environment.getExternalStorageDirectory().toString() + "/MSDK/" + "banner5.jpg";
		final String imgFilePath2 = Environment.getExternalStorageDirectory().toString() + "/MSDK/" + "banner2.jpg";
		final String imgFilePath3 = Environment.getExternalStorageDirectory().toString() + "/MSDK/" + "banner3.jpg";
		final String imgFilePath4 = Environment.getExternalStorageDirectory().toString() + "/MSDK/" + "banner4.jpg";
		ArrayList<ADParcelable> adParcelables = new ArrayList<ADParcelable>();
		{
			ADParcelable parcelable = new ADParcelable();
			parcelable.setAdType(type);
			parcelable.setAdId(111);
			parcelable.setPicPath(imgFilePath1);
			parcelable.setJumpUrl("http://www.baidu.com");
			adParcelables.add(parcelable);
		}
		{
			ADParcelable parcelable = new ADParcelable();
			parcelable.setAdType(type);
			parcelable.setAdId(112);
			parcelable.setPicPath(imgFilePath2);
			parcelable.setJumpUrl("http://www.qq.com");
			adParcelables.add(parcelable);
		}
		{
			ADParcelable parcelable = new ADParcelable();
			parcelable.setAdType(type);
			parcelable.setAdId(113);
			parcelable.setPicPath(imgFilePath3);
			parcelable.setJumpUrl("http://www.google.com.cn");
			adParcelables.add(parcelable);
		}
		{
			ADParcelable parcelable = new ADParcelable();
			parcelable.setAdType(type);
			parcelable.setAdId(114);
			parcelable.setPicPath(imgFilePath4);
			parcelable.setJumpUrl("http://www.hao123.com");
			adParcelables.add(parcelable);
		}
		return adParcelables;
	}
}
