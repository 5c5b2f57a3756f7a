/*
 * Sends analytics events as HTTP GET requests from a single background thread. Every public report
 * method queues a Runnable on the shared executor and returns at once. On the worker, the Runnable
 * builds a URL from three parts: a base chosen by getHttpUrl from the APK channel, a LogName, and
 * a LogContent made of "|"-separated positional fields. It then passes the URL to
 * HttpHelper.executeGet and logs it. Values such as the channel, the MAC address and the timestamp
 * are read through Util when the task runs, not when the report method is called.
 */
package com.tencent.common.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Report {

	private static final String TAG = "TVGameAddin_Report";

	/**
	 * One thread serves all report methods, so requests go out one at a time in the order they
	 * were queued. A slow executeGet call delays every report queued behind it.
	 */
	private static ExecutorService threadPool = Executors
			.newSingleThreadExecutor();

	/**
	 * Returns immediately. The Runnable keeps the caller's context and arguments until the task
	 * runs.
	 */
	public static void reportTVGameEvent(final Context context,
			final String gameID, final int eventType, final String extra) {

		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				// The URL is built inside run, so the channel, MAC and timestamp lookups happen on
				// the worker thread at send time.
				String url = getTVGameEventUrl(context, gameID, eventType,
						extra);
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report TVGameEvent: " + url);
			}
		});

	}

	/**
	 * Builds the TVGameEvent URL with 27 LogContent fields. Example: eventType 3, gameID "g1" and
	 * extra "a b" give
	 * "...LogContent=NULL|<mac>|NULL...|3|<package>|g1|<versionCode>|1|0|a%20b|<millis>&NeedAddTimeAtHead=1",
	 * where "a b" becomes "a%20b" through Uri.encode.
	 */
	private static String getTVGameEventUrl(Context context, String gameID,
			int eventType, String extra) {
		StringBuffer paramString = new StringBuffer();
		paramString.append(getHttpUrl(context));
		// LogContent is positional. Adding, dropping or reordering any append shifts every later
		// field for whoever splits the string on "|".
		paramString.append("LogName=TVGameEvent&LogContent=");
		paramString.append("NULL");
		paramString.append("|").append(Util.getMacAddress(context));
		// These fixed NULL, 0 and -1 values fill positions this event does not use. Removing one
		// would move eventType, gameID and the later fields to the wrong positions.
		paramString.append("|NULL");
		paramString.append("|NULL");
		paramString.append("|NULL");
		paramString.append("|NULL");
		paramString.append("|NULL");
		paramString.append("|NULL");
		paramString.append("|NULL");
		paramString.append("|0");
		paramString.append("|0");
		paramString.append("|0");
		paramString.append("|0");
		paramString.append("|0");
		paramString.append("|NULL");
		// Field 16 holds the channel. It is appended as returned, with no NULL substitution.
		paramString.append("|").append(Util.getAPKChannel(context));
		paramString.append("|-1");
		paramString.append("|-1");
		paramString.append("|NULL");
		// Field 20 holds eventType, written in decimal by StringBuffer.append(int).
		paramString.append("|").append(eventType);
		paramString.append("|").append(context.getPackageName());
		paramString.append("|").append(gameID);
		paramString.append("|").append(Util.getVersionCode(context));
		paramString.append("|1");
		paramString.append("|0");
		// Uri.encode escapes "|" and "&" in extra, so free text cannot split a field or end the
		// query parameter. A null extra becomes the literal NULL.
		if (null != extra) {
			paramString.append("|").append(Uri.encode(extra));
		}else {
			paramString.append("|NULL");
		}
		// The timestamp comes last, in field 27, and is taken when this method runs on the worker.
		paramString.append("|").append(Util.getMillTime());
		// Added as a separate query parameter after the whole LogContent value.
		paramString.append("&NeedAddTimeAtHead=1");
		return paramString.toString();
	}

	// A missing channel or channels 1004/1001 report to the IP endpoint
	private static String getHttpUrl(Context context) {
		String channelID = Util.getAPKChannel(context);
		String httpUrl;

		// The null test comes first so that equals is never called on a null channel. For example,
		// channel "1001" selects the first base and "2000" selects the second. Both bases end in
		// "?", so callers append "LogName=..." directly.
		if (null == channelID || channelID.equals("1004") || channelID.equals("1001")) {
			httpUrl = "http://203.0.113.10/TVGameTLogStat?";
		}else {
			httpUrl = "http://stat.example/TVGameTLogStat?";
		}
		return httpUrl;
	}

	/**
	 * Writes the header shared by the player reports: tvGameId, GameName, channel, VersionID,
	 * Source, Mac, IDType, UserId, timestamp, vGameAppid, iZoneAreaID and vopenid. This method
	 * alone inserts GameSvrId before the timestamp, which puts the timestamp in field 10 instead
	 * of field 9.
	 */
	public static void reportPlayerRegister(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String GameSvrId,
			final String vGameAppid, final int iZoneAreaID, final String vopenid) {
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerRegister&LogContent=");
				// tvGameId starts LogContent with no leading separator, because the LogName part
				// already ends in "=".
				paramString.append(tvGameId);
				// Only GameName is URI-encoded here. VersionID, Mac, UserId and the other strings
				// are appended as given, with null becoming NULL.
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				// getAPKChannel is called twice, once for the null test and once for the value.
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				// This GameSvrId field occurs only in register reports.
				paramString.append("|").append(
						GameSvrId == null ? "NULL" : GameSvrId);
				// The send-time timestamp sits in the middle of the header, between the user
				// fields and the app and zone fields.
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerRegister: " + url);
			}
		});

	}

	/**
	 * Uses the common header without GameSvrId, then appends Level, PlayerFriendsNum, vRoleID and
	 * vRoleName.
	 */
	public static void reportPlayerLogin(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int Level, final int PlayerFriendsNum,
			final String vRoleID, final String vRoleName) {
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerLogin&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("|").append(Level);
				paramString.append("|").append(PlayerFriendsNum);
				// Role id and name are URI-encoded like GameName, so separators inside them stay
				// within their fields.
				paramString.append("|").append(
						vRoleID == null ? "NULL" : Uri.encode(vRoleID));
				paramString.append("|").append(
						vRoleName == null ? "NULL" : Uri.encode(vRoleName));
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerLogin: " + url);
			}
		});
	}

	/**
	 * Uses the common header, then appends OnlineTime, Level and PlayerFriendsNum in that order.
	 * Login has no OnlineTime, so from Level onward its fields sit one position earlier than
	 * logout's.
	 */
	public static void reportPlayerLogout(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int OnlineTime, final int Level,
			final int PlayerFriendsNum) {

		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerLogout&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
                paramString.append("|").append(OnlineTime);
                paramString.append("|").append(Level);
                paramString.append("|").append(PlayerFriendsNum);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerLogout: " + url);
			}
		});
	}

	/**
	 * Uses the common header, then appends eight integers from Sequence to iMoneyType. All of them
	 * are written as given, with no range checks. For example, a negative iMoney appears as "-5".
	 */
	public static void reportMoneyFlow(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int Sequence, final int Level,
			final int AfterMoney, final int iMoney, final int Reason,
			final int SubReason, final int AddOrReduce, final int iMoneyType) {
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVMoneyFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				// In this report Sequence comes before Level. Item flow appends them in the
				// opposite order.
				paramString.append("|").append(Sequence);
				paramString.append("|").append(Level);
				paramString.append("|").append(AfterMoney);
				paramString.append("|").append(iMoney);
				paramString.append("|").append(Reason);
				paramString.append("|").append(SubReason);
				paramString.append("|").append(AddOrReduce);
				paramString.append("|").append(iMoneyType);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report MoneyFlow: " + url);
			}
		});
	}

	/**
	 * Uses the common header, then appends eleven integers. Level comes before Sequence, and
	 * AddOrReduce comes last after iMoneyType, while money flow puts it before iMoneyType.
	 */
	public static void reportItemFlow(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int Level, final int Sequence,
			final int iGoodsType, final int iGoodsId, final int Count,
			final int AfterCount, final int Reason, final int SubReason,
			final int iMoney, final int iMoneyType, final int AddOrReduce) {

		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVItemFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("|").append(Level);
				paramString.append("|").append(Sequence);
				paramString.append("|").append(iGoodsType);
				paramString.append("|").append(iGoodsId);
				paramString.append("|").append(Count);
				paramString.append("|").append(AfterCount);
				paramString.append("|").append(Reason);
				paramString.append("|").append(SubReason);
				paramString.append("|").append(iMoney);
				paramString.append("|").append(iMoneyType);
				paramString.append("|").append(AddOrReduce);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report ItemFlow: " + url);
			}
		});

	}

	/**
	 * Uses the common header, then appends ExpChange, BeforeLevel, AfterLevel, Time, Reason and
	 * SubReason. Time is written as given, independent of the header timestamp.
	 */
	public static void reportPlayerExpFlow(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int ExpChange,final int BeforeLevel, final int AfterLevel, final int Time,
			final int Reason, final int SubReason) {
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerExpFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("|").append(ExpChange);
				paramString.append("|").append(BeforeLevel);
				paramString.append("|").append(AfterLevel);
				paramString.append("|").append(Time);
				paramString.append("|").append(Reason);
				paramString.append("|").append(SubReason);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerExpFlow: " + url);
			}
		});
	}

	/**
	 * Uses the common header, then appends Level, missionType, missionID, RewardResult and
	 * missonTime, all as integers.
	 */
	public static void reportMissionFlow(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int Level, final int missionType,
			final int missionID, final int RewardResult, final int missonTime) {
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVMissionFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("|").append(Level);
				paramString.append("|").append(missionType);
				paramString.append("|").append(missionID);
				paramString.append("|").append(RewardResult);
				paramString.append("|").append(missonTime);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report MissionFlow: " + url);
			}
		});
	}

	/**
	 * Uses the common header, then appends the battle fields. Unlike the other flow reports, it
	 * writes no Level field.
	 */
	public static void reportRoundFlow(final Context context,
			final int tvGameId, final String GameName, final String VersionID,
			final int Source, final String Mac, final int IDType,
			final String UserId, final String vGameAppid, final int iZoneAreaID,
			final String vopenid, final int BattleID, final int BattleType,
			final int RoundScore, final int RoundTime, final int Result,
			final int Rank, final int Gold) {

		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVRoundFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(
						Util.getAPKChannel(context) == null ? "NULL" : Util
								.getAPKChannel(context));
				paramString.append("|").append(
						VersionID == null ? "NULL" : VersionID);
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(IDType);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(
						vGameAppid == null ? "NULL" : vGameAppid);
				paramString.append("|").append(iZoneAreaID);
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("|").append(BattleID);
				paramString.append("|").append(BattleType);
				paramString.append("|").append(RoundScore);
				paramString.append("|").append(RoundTime);
				paramString.append("|").append(Result);
				paramString.append("|").append(Rank);
				paramString.append("|").append(Gold);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report RoundFlow: " + url);
			}
		});
	}

	/**
	 * Uses its own header: there is no channel, VersionID, IDType, vGameAppid or iZoneAreaID, and
	 * the timestamp follows UserId. The device fields come after vopenid, and only GameName is
	 * URI-encoded.
	 */
	public static void reportPlayerHDInfo(final Context context,
			final int tvGameId, final String GameName, final int Source,
			final String Mac, final String UserId, final String vopenid,
			final String SystemSoftware, final String SystemHardware,
			final int ScreenWidth, final int ScreenHight, final float Density,
			final String CpuHardware, final int Memory, final String GLRender,
			final String GLVersion, final String DeviceId) {
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerHDInfo&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(
						GameName == null ? "NULL" : Uri.encode(GameName));
				paramString.append("|").append(Source);
				paramString.append("|").append(Mac == null ? "NULL" : Mac);
				paramString.append("|").append(UserId == null ? "NULL" : UserId);
				paramString.append("|").append(Util.getMillTime());
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);
				paramString.append("|").append(
						SystemSoftware == null ? "NULL" : SystemSoftware);
				paramString.append("|").append(
						SystemHardware == null ? "NULL" : SystemHardware);
				paramString.append("|").append(ScreenWidth);
				paramString.append("|").append(ScreenHight);
				// The float is written with Java's float-to-string conversion, so 2.0f becomes
				// "2.0" and 1.5f becomes "1.5".
				paramString.append("|").append(Density);
				paramString.append("|").append(
						CpuHardware == null ? "NULL" : CpuHardware);
				paramString.append("|").append(Memory);
				paramString.append("|").append(
						GLRender == null ? "NULL" : GLRender);
				paramString.append("|").append(
						GLVersion == null ? "NULL" : GLVersion);
				paramString.append("|").append(
						DeviceId == null ? "NULL" : DeviceId);
				paramString.append("&NeedAddTimeAtHead=1");
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerHDInfo: " + url);
			}
		});

	}
}
