/*
 * Builds telemetry URLs for mini-game, player, economy and device events, and sends each one as an
 * HTTP GET on a background thread. Each public report method queues a Runnable on one shared
 * single-thread executor, so the calling thread never waits on the network and reports go out one
 * at a time, in the order they were submitted. Inside the task, most reports take a base URL from
 * getHttpUrl, which picks the host from the APK channel. They then add a LogName, a LogContent of
 * pipe-separated fields in a fixed order, and a constant trailing parameter. reportWebEvent uses
 * its own host and named query parameters instead. Null strings are usually written as the literal
 * NULL, and a few free-text fields are percent-encoded with Uri.encode before the finished URL is
 * sent and logged.
 */
package com.tencent.tvaddin.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every member is static, so the executor is the only state, and all callers share it.
 */
public class Report {
	/**
	 * Tag for the Log.i line that each report task writes after its GET, holding the full URL that
	 * was sent.
	 */
	private static final String TAG = "TVGameAddin_Report";
	/**
	 * One worker thread serves every report method, so tasks never run at the same time. A slow
	 * GET holds back every report queued after it, and the order of submission is the order of
	 * sending.
	 */
	private static ExecutorService threadPool = Executors.newSingleThreadExecutor();

	/**
	 * 小游戏事件
	 */
	public static void reportTVGameEvent(final Context context, final String gameID, final int eventType, final String extra) {
		// Arguments are captured as finals, and the URL is built inside the task. The channel,
		// MAC, version code and timestamp are therefore read on the worker thread when the task
		// runs, not when the caller submits it.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Building the URL here means the trailing millisecond timestamp shows when the
				// queued task ran, which can be later than the call if other reports are ahead of
				// it in the queue.
				String url = getTVGameEventUrl(context, gameID, eventType, extra);
				// The return value of executeGet is ignored, so nothing here checks or retries a
				// failed request. The second argument is the same constant string in every report
				// method.
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report TVGameEvent: " + url);
			}
		});
	}
	
	/**
	 * Returns the full TVGameEvent URL. LogContent is a long positional record in which most slots
	 * hold placeholder NULL, 0 or -1 values. Real data appears only for the MAC, channel, event
	 * type, package name, game ID, version code, extra text and timestamp. Fields are known only
	 * by their position between pipes, so adding or removing a slot shifts every field after it.
	 */
	private static String getTVGameEventUrl(Context context, String gameID, int eventType, String extra) {
		StringBuffer paramString = new StringBuffer();
		// The base URL already ends in '?', so the LogName parameter follows it directly with no
		// separator.
		paramString.append(getHttpUrl(context));
		paramString.append("LogName=TVGameEvent&LogContent=");
		paramString.append("NULL");
		// The MAC is appended as returned, with no NULL substitution and no encoding.
		paramString.append("|").append(Util.getMacAddress(context));
		paramString.append("|NULL");//进程名
		paramString.append("|NULL");//streamID
		paramString.append("|NULL");//节目英文名
		paramString.append("|NULL");//节目中文名
		paramString.append("|NULL");//page_name
		paramString.append("|NULL");//card_id
		paramString.append("|NULL");//card_pos
		paramString.append("|NULL");//show_status
		paramString.append("|0");//预约ID
		paramString.append("|0");//fee_total
		paramString.append("|0");//fee_offset
		paramString.append("|0");//true_fee
		paramString.append("|0");//首条指令invoke_code
		paramString.append("|NULL");//最后一条策略日志ID
		// Unlike the player reports, the channel is not checked for null here. StringBuffer writes
		// a null String as the four characters null, not the placeholder NULL.
		paramString.append("|").append(Util.getAPKChannel(context));//渠道号
		paramString.append("|-1");//网络类型
		paramString.append("|-1");//网络强度
		paramString.append("|NULL");//test code
		// The int event type is written in decimal, for example 3 gives |3.
		paramString.append("|").append(eventType);//EventID
		paramString.append("|").append(context.getPackageName());
		paramString.append("|").append(gameID);//小游戏APPID
		paramString.append("|").append(Util.getVersionCode(context));//版本号
		// The constant 1 and the 0 on the next line are fixed values for every event sent by this
		// method. No argument changes them.
		paramString.append("|1");//1:第一次用,2:升级第一次用
		paramString.append("|0");//0: 不区分
		// The caller's extra text is the only free-form field in this record, so it is the one
		// passed through Uri.encode. A pipe or ampersand inside it becomes %7C or %26 and cannot
		// split the record or end the query parameter; for example, a|b is sent as a%7Cb.
		if (extra != null) {
			paramString.append("|").append(Uri.encode(extra));
		} else {
			paramString.append("|NULL");
		}
		// The timestamp is always the last LogContent field, appended just before the trailing
		// parameter.
		paramString.append("|").append(Util.getMillTime());//毫秒时间戳
		// Starting with '&' makes this a separate query parameter after LogContent rather than
		// part of the pipe record. Every LogContent-style report ends with it.
		paramString.append("&NeedAddTimeAtHead=1");
		return paramString.toString();
	}

	// 渠道为空或为1004、1001时使用IP地址上报
	private static String getHttpUrl(Context context) {
		String channelID = Util.getAPKChannel(context);
		// Checking for null first keeps equals from being called on null. The matches are exact
		// string comparisons, so a channel with extra whitespace would not match and would go to
		// the named host.
		return (channelID != null && !channelID.equals("1004") && !channelID.equals("1001")) ? "http://stats.example/TVGameTLogStat?"
				: "http://203.0.113.10/TVGameTLogStat?";
	}

	/**
	 * 玩家注册上报
	 */
	public static void reportPlayerRegister(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String GameSvrId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid) {
		// The register record has 12 fields. Game ID, name, channel, version, source, MAC, ID type
		// and user ID come first. GameSvrId follows, then app ID, zone and openid. Later reports
		// share this header without GameSvrId, so from the app ID onward the positions here are
		// one higher than in those records.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerRegister&LogContent=");
				paramString.append(tvGameId);
				// Only the game name is encoded in this record. VersionID, Mac, UserId, GameSvrId,
				// vGameAppid and vopenid go in as given, so a pipe inside any of them would split
				// the field.
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				// getAPKChannel is called twice, once for the null test and once for the value.
				// Each call maps a null channel to NULL.
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//VersionID
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示
				paramString.append("|").append(IDType);//player id类型
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//UserId
				paramString.append("|").append(GameSvrId == null ? "NULL" : GameSvrId);//GameSvrId
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("&NeedAddTimeAtHead=1");

				String url = paramString.toString();
				// The request is fire-and-forget, like every report. The log line is written after
				// executeGet returns, on the worker thread.
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerRegister: " + url);
			}
		});
	}
	
	public static void reportPlayerLogin(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int Level, 
			final int PlayerFriendsNum, 
			final String vRoleID, 
			final String vRoleName, 
			final int LoginType, 
			final String reserve) {
		// Login adds six fields after the shared 11-field header: level, friend count, role ID,
		// role name, login type and the reserve text. The role ID, role name and reserve are
		// encoded because they can hold free text, while the ints are written in decimal.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerLogin&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(Level);//用户等级
				paramString.append("|").append(PlayerFriendsNum);//好友数量
				paramString.append("|").append(vRoleID == null ? "NULL" : Uri.encode(vRoleID));//角色ID
				paramString.append("|").append(vRoleName == null ? "NULL" : Uri.encode(vRoleName));//角色名称
				paramString.append("|").append(LoginType);//登录类型
				// A null reserve is sent as NULL. Any other value is percent-encoded so a pipe
				// inside it stays within this last field.
				paramString.append("|").append(reserve == null ? "NULL" : Uri.encode(reserve));//保留
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerLogin: " + url);
			}
		});
	}
	
	public static void reportPlayerLogout(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int OnlineTime, 
			final int Level, 
			final int PlayerFriendsNum) {
		// Logout adds online time, level and friend count after the shared header. The online time
		// comes first, so level sits one position later than in the login record.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerLogout&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(OnlineTime);//在线时间
				paramString.append("|").append(Level);//用户等级
				paramString.append("|").append(PlayerFriendsNum);//好友数量
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerLogout: " + url);
			}
		});
	}
	
	/**
	 * 货币流事件
	 */
	public static void reportMoneyFlow(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int Sequence, 
			final int Level, 
			final int AfterMoney, 
			final int iMoney, 
			final int Reason, 
			final int SubReason, 
			final int AddOrReduce, 
			final int iMoneyType) {
		// Money flow adds eight ints after the shared header, starting with Sequence and then
		// Level. The item-flow record uses the opposite order, Level then Sequence, so each
		// method's order has to be kept as written.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVMoneyFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(Sequence);//流水号
				paramString.append("|").append(Level);//等级
				paramString.append("|").append(AfterMoney);//操作后金钱数量
				paramString.append("|").append(iMoney);//交易数量
				paramString.append("|").append(Reason);//金钱流动类型
				paramString.append("|").append(SubReason);//金钱子流动类型
				// AddOrReduce and the currency type are written as the caller's raw ints, and no
				// range check is made.
				paramString.append("|").append(AddOrReduce);//增加还是减少
				paramString.append("|").append(iMoneyType);//货币类型
				paramString.append("&NeedAddTimeAtHead=1");

				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report MoneyFlow: " + url);
			}
		});
	}
	
	public static void reportItemFlow(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int Level, 
			final int Sequence, 
			final int iGoodsType, 
			final int iGoodsId, 
			final int Count, 
			final int AfterCount, 
			final int Reason, 
			final int SubReason, 
			final int iMoney, 
			final int iMoneyType, 
			final int AddOrReduce) {
		// Item flow adds eleven ints after the shared header, from Level to AddOrReduce. Its
		// amount and currency type come before AddOrReduce, unlike money flow, where AddOrReduce
		// comes before the currency type.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVItemFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(Level);//等级
				paramString.append("|").append(Sequence);//流水号
				paramString.append("|").append(iGoodsType);//物品类型
				paramString.append("|").append(iGoodsId);//物品id
				paramString.append("|").append(Count);//物品数量
				paramString.append("|").append(AfterCount);//操作后数量
				paramString.append("|").append(Reason);//物品来源
				paramString.append("|").append(SubReason);//物品流动子类型
				paramString.append("|").append(iMoney);//金额
				paramString.append("|").append(iMoneyType);//货币类型
				paramString.append("|").append(AddOrReduce);//增加还是减少
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report ItemFlow: " + url);
			}
		});
	}
	
	/**
	 * 经验流事件
	 */
	public static void reportPlayerExpFlow(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int ExpChange, 
			final int BeforeLevel, 
			final int AfterLevel, 
			final int Time, 
			final int Reason, 
			final int SubReason) {
		// Experience flow adds six ints after the shared header: experience change, level before,
		// level after, time, reason and sub-reason. No value is encoded, because every field added
		// after the header is an int.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerExpFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(ExpChange);//经验增加数
				paramString.append("|").append(BeforeLevel);//变化前等级
				paramString.append("|").append(AfterLevel);//变化后等级
				paramString.append("|").append(Time);//经验获取时间
				paramString.append("|").append(Reason);//变化原因
				paramString.append("|").append(SubReason);//经验获取原因
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerExpFlow: " + url);
			}
		});
	}
	
	/**
	 * 任务流
	 */
	public static void reportMissionFlow(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int Level, 
			final int missionType, 
			final int missionID, 
			final int RewardResult, 
			final int missonTime) {
		// Mission flow adds level, mission type, mission ID, reward result and completion time
		// after the shared header, all written in decimal.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVMissionFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(Level);//等级
				paramString.append("|").append(missionType);//任务类型
				paramString.append("|").append(missionID);//任务ID
				paramString.append("|").append(RewardResult);//奖励结果
				paramString.append("|").append(missonTime);//完成任务所用时间
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report MissionFlow: " + url);
			}
		});
	}
	
	/**
	 * battle流
	 */
	public static void reportRoundFlow(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final String VersionID, 
			final int Source,
			final String Mac, 
			final int IDType, 
			final String UserId, 
			final String vGameAppid, 
			final int iZoneAreaID, 
			final String vopenid, 
			final int BattleID, 
			final int BattleType, 
			final int RoundScore, 
			final int RoundTime, 
			final int Result, 
			final int Rank, 
			final int Gold) {
		// Round flow adds seven ints after the shared header, from BattleID to the gold gained.
		// Like the others, it is queued on the shared thread and sent without a result check.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVRoundFlow&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("|").append(VersionID == null ? "NULL" : VersionID);//版本号
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//用户标示（mac）
				paramString.append("|").append(IDType);//用户类型QQ或微信
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vGameAppid == null ? "NULL" : vGameAppid);//APPID
				paramString.append("|").append(iZoneAreaID);//区服
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(BattleID);//BattleID
				paramString.append("|").append(BattleType);//battle类型
				paramString.append("|").append(RoundScore);//游戏得分
				paramString.append("|").append(RoundTime);//游戏时间
				paramString.append("|").append(Result);//游戏结果
				paramString.append("|").append(Rank);//游戏结束玩家排名
				paramString.append("|").append(Gold);//游戏结束获得的金币数
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report RoundFlow: " + url);
			}
		});
	}
	
	/*
	 * 游戏硬件数据上报
	 */
	public static void reportPlayerHDInfo(final Context context, 
			final int tvGameId, 
			final String GameName, 
			final int Source,
			final String Mac, 
			final String UserId, 
			final String vopenid, 
			final String SystemSoftware, 
			final String SystemHardware, 
			final int ScreenWidth, 
			final int ScreenHight, 
			final float Density, 
			final String CpuHardware, 
			final int Memory, 
			final String GLRender, 
			final String GLVersion, 
			final String DeviceId) {
		// The hardware record uses its own 16-field layout with no channel, version, ID type, app
		// ID or zone. Only GameName is encoded. The device strings, such as the GL renderer or CPU
		// name, are appended as given, with null mapped to NULL.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append(getHttpUrl(context));
				paramString.append("LogName=TVPlayerHDInfo&LogContent=");
				paramString.append(tvGameId);
				paramString.append("|").append(GameName == null ? "NULL" : Uri.encode(GameName));//游戏名字
				paramString.append("|").append(Source);//游戏来源
				paramString.append("|").append(Mac == null ? "NULL" : Mac);//Mac
				paramString.append("|").append(UserId == null ? "NULL" : UserId);//用户ID
				paramString.append("|").append(vopenid == null ? "NULL" : vopenid);//openid
				paramString.append("|").append(SystemSoftware == null ? "NULL" : SystemSoftware);//系统软件
				paramString.append("|").append(SystemHardware == null ? "NULL" : SystemHardware);//系统硬件
				paramString.append("|").append(ScreenWidth);//屏幕尺寸宽度
				paramString.append("|").append(ScreenHight);//屏幕尺寸高度
				// The float density is written with Java's float-to-string conversion, so 1.5f
				// gives 1.5 and 2f gives 2.0.
				paramString.append("|").append(Density);//屏幕密度
				paramString.append("|").append(CpuHardware == null ? "NULL" : CpuHardware);//cpu
				paramString.append("|").append(Memory);//内存
				paramString.append("|").append(GLRender == null ? "NULL" : GLRender);//GL渲染器
				paramString.append("|").append(GLVersion == null ? "NULL" : GLVersion);//GL版本
				paramString.append("|").append(DeviceId == null ? "NULL" : DeviceId);//设备Id
				paramString.append("&NeedAddTimeAtHead=1");
				
				String url = paramString.toString();
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report PlayerHDInfo: " + url);
			}
		});
	}
	
	/**
	 * 智能电视事件
	 */
	public static void reportWebEvent(final Context context, final int eventID) {
		// Web events use a separate host and named query parameters, so field order does not
		// matter here. There is no LogContent record and no trailing timestamp parameter. The
		// channel alone gets NULL substitution; the MAC, package name and version are appended as
		// returned.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer paramString = new StringBuffer();
				paramString.append("http://events.example/tvgame_visit_event.php?");
				// The event ID is the caller's int written in decimal, for example e=7.
				paramString.append("e=").append(eventID);//业务事件
				paramString.append("&channel=").append(Util.getAPKChannel(context) == null ? "NULL" : Util.getAPKChannel(context));//渠道
				paramString.append("&mac=").append(Util.getMacAddress(context));//mac
				paramString.append("&pkg=").append(context.getPackageName());//包名
				paramString.append("&ver=").append(Util.getVersionCode(context));//版本号
				
				String url = paramString.toString();
				// The same constant second argument and fire-and-forget send as the other reports,
				// followed by a log line with the full query.
				HttpHelper.executeGet(url, "http://www.portal.example");
				Log.i(TAG, "Report WebEvent: " + url);
			}
		});
	}
}
