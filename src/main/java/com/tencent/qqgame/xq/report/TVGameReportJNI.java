package com.tencent.qqgame.xq.report;

import android.util.Log;

import com.tencent.qqgame.util.Installation;
import com.tencent.qqgame.util.TVGameMSDKManager;
import com.tencent.qqgame.xq.tv.XQApplication;
import com.tencent.tvaddin.util.Report;
import com.tencent.tvaddin.util.Util;

/**
 * Static helpers that forward player events to Report only when checkMonoPack() is true. Otherwise
 * each event is only logged.
 */
public class TVGameReportJNI {
	
	private static final String TAG = "TVGameReportJNI";
	/**
	 * The game ID and name are sent unchanged with every report in this class.
	 */
	public static final int tvGameId = 10113;
    public static final String GameName = "天天象棋TV版";
    /**
     * Sent as the zone number in every report.
     */
    private static final int  iZoneAreaID = 0;
    /**
     * Sent as the game app identifier in every report.
     */
    private static final String vGameAppid = "YOUR_GAME_APPID";
    
    /********************* 全局变量 *************************/
    
    public static long startTime=0l;
    /**
     * Session state, set by reportPlayerLogin and reset by reportPlayerLogout. It starts as null,
     * null and -1.
     */
    public static String UserId=null;
    public static String vopenid=null;
    public static int IDType = -1;
    
    /**
     *  登录上报
     * @param IDType
     * @param UserId
     * @param vopenid
     * @param Level
     * @param PlayerFriendsNum
     * @param loginType
     */
	public static void reportPlayerLogin(int IDType,
			String UserId,
			String vopenid,
			int Level,
			int PlayerFriendsNum,
			int loginType) {
		
		// Login time in milliseconds. reportPlayerLogout computes the online time from it.
		startTime = System.currentTimeMillis();
        // The parameters shadow the static fields, so the class name is needed to reach the
        // fields.
        TVGameReportJNI.IDType = IDType;
    	TVGameReportJNI.UserId = UserId;
    	TVGameReportJNI.vopenid = vopenid;
    	Log.v("reportPlayer", "reportPlayerLogin IDType = " + 
    			IDType + " , UserId = " + UserId + 
    			" , vopenid = " + vopenid + " , Level = " + Level +
    			" ,PlayerFriendsNum = " + PlayerFriendsNum + ",mac = " + XQApplication.getSuperMac () + ", loginType = " + loginType + 
    			" , appSource() = " + XQApplication.getAppSource());
    
    	// 单机包上报
    	if (TVGameMSDKManager.getIntance().checkMonoPack()){
    		// Only this branch calls Report. The else branch sends nothing.
    		Log.d(TAG, "reportPlayerLogin form monopack!");
    		// Location, room ID and role name are always passed as null.
    		Report.reportPlayerLogin(
                	XQApplication.getAppContext(),                                                           // 应用程序环境
                	tvGameId,                                                            // 游戏ID
                    GameName,                                                       // 游戏名称
                    Util.getVersionName(XQApplication.getAppContext()),                 // 游戏版本
                    XQApplication.getAppSource(),                                // 渠道号
                    XQApplication.getSuperMac(),                                       // MAC地址
                    IDType,                                                            // 用户ID类型
                    UserId,                                                       // 用户UserID
                    vGameAppid,                                                   // 游戏应用唯一标识ID
                    iZoneAreaID,                                                         // 游戏区号
                    vopenid,                                                      // 用户Openid
                    Level,                                                           // 用户等级
                    PlayerFriendsNum,                                                       // 用户好友数量
                    null,                                                       // 当前所在地理位置
                    null,                                                  // 房间ID
                    loginType,                                                            // 登录方式
                    null );                                                    // 角色名称
    	}else{
    		Log.d(TAG, "reportPlayerLogin form tvpack!");
    	}
    	
	}
	
	/**
	 * 登出上报
	 * @param IDType
	 * @param UserId
	 * @param vopenid
	 * @param OnlineTime
	 * @param Level
	 * @param PlayerFriendsNum
	 */
	public static void reportPlayerLogout(int IDType,
			String UserId,
			String vopenid,
			int OnlineTime,
			int Level,
			int PlayerFriendsNum) {
		
		// The session fields are cleared first, but the log and report below use the method's own
		// parameters, which shadow these fields. After logout, UserId and vopenid hold empty
		// strings rather than the null they start with.
		TVGameReportJNI.IDType = -1;
    	TVGameReportJNI.UserId = "";
    	TVGameReportJNI.vopenid = "";
    	
		// The OnlineTime argument is not used. The duration comes from startTime, which
		// reportPlayerLogin set. For example, a login at 1,000,000 ms and a logout at 1,125,900 ms
		// give 125 s, because integer division drops the remainder.
		long endtime = System.currentTimeMillis();
		//除以1000是把毫秒化成秒
   		int onlinetime = (int)((endtime-startTime)/1000);
   		// 以防在线时间小于0
   		if (onlinetime<=0) {
   			// A negative difference, for instance after the clock moved back, is reported as 0.
   			onlinetime = 0;
   		}
   		// Reset after use. Only the next reportPlayerLogin sets it again.
   		startTime=0;
	
    	Log.v("reportPlayer", "reportPlayerLogout IDType = " + 
    			IDType + " , UserId = " + UserId + 
    			" , vopenid = " + vopenid + " , Level = " + Level +
    			" ,PlayerFriendsNum = " + PlayerFriendsNum + ",mac = " + XQApplication.getSuperMac() + " , onlinetime = " + onlinetime);
    	
    	 // 单机包上报
    	 if (TVGameMSDKManager.getIntance().checkMonoPack()) {
    		 Log.d(TAG, "reportPlayerLogout form monopack!");
         // onlinetime is the locally computed value, not the OnlineTime argument. There are no
         // location, room or role fields here.
         Report.reportPlayerLogout(
        		 XQApplication.getAppContext(),                                 // 应用程序环境
        		 tvGameId,                               // 游戏ID
                 GameName,                          // 游戏名称
                 Util.getVersionName(XQApplication.getAppContext()),    // 游戏版本
                 XQApplication.getAppSource(),   // 应用市场渠道号
                 XQApplication.getSuperMac(),          // MAC地址
                 IDType,                           // 用户ID类型
                 UserId,                          // 用户UserId
                 vGameAppid,                       // 游戏应用唯一标识ID
                 iZoneAreaID,                      // 游戏区号
                 vopenid,                                         // 用户Openid
                 onlinetime,                                        // 在线时间
                 Level,                              // 用户等级
                 PlayerFriendsNum);
         }else{
        	 Log.d(TAG, "reportPlayerLogout form tvpack!");
         }
    	}
	
	/**
	 * reportMoneyFlow
	 * @param IDType
	 * @param UserId
	 * @param vopenid
	 * @param Sequence
	 * @param Level
	 * @param AfterMoney
	 * @param iMoney
	 * @param Reason
	 * @param SubReason
	 * @param AddOrReduce
	 * @param iMoneyType
	 */
	public static void reportMoneyFlow(int IDType, String UserId,
			String vopenid, int Sequence, int Level, int AfterMoney,
			int iMoney, int Reason, int SubReason, int AddOrReduce,
			int iMoneyType) {
		 // 单机包上报
				if (TVGameMSDKManager.getIntance().checkMonoPack()) {
					Log.d(TAG, "reportMoneyFlow form monopack!");
					// Uses the same checkMonoPack gate as login. Sequence, AfterMoney, AddOrReduce
					// and iMoneyType are forwarded as given, without checks.
					Report.reportMoneyFlow(
							XQApplication.getAppContext(), // 应用程序环境
							tvGameId, // 游戏ID
							GameName, // 游戏名称
							Util.getVersionName(XQApplication.getAppContext()), // 游戏版本
							XQApplication.getAppSource(), // 渠道号
							XQApplication.getSuperMac(), // MAC地址
							IDType, // 用户ID类型
							UserId, // 用户ID
							vGameAppid, // 游戏应用唯一标识ID
							iZoneAreaID, // 游戏区号
							vopenid, // 用户Openid
							Sequence, // 累积获得点数
							Level, // 用户等级
							AfterMoney, // 流程后余额
							iMoney, // 金额
							Reason, // 点数流程，大原因
							SubReason, // 点数流程，明细原因
							AddOrReduce, // 增加还是减少
							iMoneyType); // 货币类型
				} else {
					Log.d(TAG, "reportMoneyFlow form tvpack!");
				}
	}
	
	/**
	 * reportItemFlow
	 * @param IDType
	 * @param UserId
	 * @param vopenid
	 * @param Level
	 * @param Sequence
	 * @param iGoodsType
	 * @param iGoodsId
	 * @param Count
	 * @param AfterCount
	 * @param Reason
	 * @param SubReason
	 * @param iMoney
	 * @param iMoneyType
	 * @param AddOrReduce
	 */
	public static void reportItemFlow(int IDType, String UserId,
			String vopenid, int Level, int Sequence, int iGoodsType,
			int iGoodsId, int Count, int AfterCount, int Reason,
			int SubReason, int iMoney, int iMoneyType, int AddOrReduce) {
		// 单机包上报
		if (TVGameMSDKManager.getIntance().checkMonoPack()) {
			Log.d(TAG, "reportItemFlow form monopack!");
			// Level comes before Sequence here, the reverse of reportMoneyFlow, which matches this
			// method's own parameter order.
			Report.reportItemFlow(
					XQApplication.getAppContext(), // 应用程序环境
					tvGameId, // 游戏ID
					GameName, // 游戏名称
					Util.getVersionName(XQApplication.getAppContext()), // 游戏版本
					XQApplication.getAppSource(), // 渠道号
					XQApplication.getSuperMac(), // MAC地址
					IDType, // 用户ID类型
					UserId, // 用户Userid
					vGameAppid, // 游戏应用唯一标识ID
					iZoneAreaID, // 游戏应用区域ID(默认为0)
					vopenid, // 用户Openid
					Level, // 用户等级
					Sequence, // 流程累计获得道具个数
					iGoodsType, // 道具类型
					iGoodsId, // 道具ID
					Count, // 数量
					AfterCount, // 流程后剩余数量
					Reason, // 道具流程，大原因
					SubReason, // 道具流程，明细原因
					iMoney, // 金额
					iMoneyType, // 货币类型
					AddOrReduce);// 增加还是减少
		} else {
			Log.d(TAG, "reportItemFlow form tvpack!");
		}
	}
	
	/**
	 * reportPlayerExpFlow
	 * @param IDType
	 * @param UserId
	 * @param vopenid
	 * @param ExpChange
	 * @param BeforeLevel
	 * @param AfterLevel
	 * @param Time
	 * @param Reason
	 * @param SubReason
	 */
	public static void reportPlayerExpFlow(int IDType, String UserId,
			String vopenid, int ExpChange, int BeforeLevel, int AfterLevel,
			int Time, int Reason, int SubReason) {
		// 单机包上报
				if (TVGameMSDKManager.getIntance().checkMonoPack()) {
					Log.d(TAG, "reportPlayerExpFlow form monopack!");
					// Time is passed through as given. Unlike logout, no duration is computed
					// here.
					Report.reportPlayerExpFlow(
							XQApplication.getAppContext(), // 应用程序环境
							tvGameId, // 游戏ID
							GameName, // 游戏名称
							Util.getVersionName(XQApplication.getAppContext()), // 游戏版本
							XQApplication.getAppSource(), // 渠道号
							XQApplication.getSuperMac(), // MAC地址
							IDType, // 用户ID类型
							UserId, // 用户ID
							vGameAppid, // 游戏应用唯一标识ID
							iZoneAreaID, // 游戏区号
							vopenid, // 用户Openid
							ExpChange, // 经验变化值
							BeforeLevel, // 流程变化前等级
							AfterLevel, // 流程后等级
							Time, // 时间
							Reason, // 经验流程，大原因
							SubReason); // 经验流程，明细原因
				} else {
					Log.d(TAG, "reportPlayerExpFlow form tvpack!");
				}
	}
	
	/**
	 * reportMissionFlow
	 * @param IDType
	 * @param UserId
	 * @param vopenid
	 * @param Level
	 * @param missionType
	 * @param missionID
	 * @param RewardResult
	 * @param missonTime
	 */
	public static void reportMissionFlow(int IDType, String UserId,
			String vopenid, int Level, int missionType, int missionID,
			int RewardResult, int missonTime) {
		// 单机包上报
		if (TVGameMSDKManager.getIntance().checkMonoPack()) {
			Log.d(TAG, "reportMissionFlow form monopack!");
			Report.reportMissionFlow(
					XQApplication.getAppContext(),// 应用程序环境
					tvGameId,// 游戏ID
					GameName,// 游戏名称
					Util.getVersionName(XQApplication.getAppContext()),// 游戏版本
					XQApplication.getAppSource(),// 渠道号
					XQApplication.getSuperMac(), // MAC地址
					IDType, // 用户ID类型
					UserId,// 用户UserID
					vGameAppid,// 游戏应用唯一标识ID
					iZoneAreaID,// 区号
					vopenid,// 用户Openid
					Level, // 用户等级
					missionType, // 任务类型
					missionID, // 任务ID
					RewardResult, // 任务奖励结果
					missonTime);// 任务用时（秒）
		} else {
			Log.d(TAG, "reportMissionFlow form tvpack!");
		}
	}
	
	/**
	 * reportRoundFlow
	 * @param IDType
	 * @param UserId
	 * @param vopenid
	 * @param BattleID
	 * @param BattleType
	 * @param RoundScore
	 * @param RoundTime
	 * @param Result
	 * @param Rank
	 * @param Gold
	 */
	public static void reportRoundFlow (int IDType,
			String UserId, 
			String vopenid,
			int BattleID, 
			int BattleType,
			int RoundScore, 
			int RoundTime, 
			int Result, 
			int Rank, 
			int Gold) {
		
		// 单机包上报
		 if (TVGameMSDKManager.getIntance().checkMonoPack()){
			 Log.d(TAG, "reportRoundFlow form monopack!");
			 // Result, Rank and Gold go last, in the same order as the parameters.
			 Report.reportRoundFlow(
	                XQApplication.getAppContext(),   // 应用程序环境
	                tvGameId,                                           // 游戏ID
	                GameName,                            // 游戏名称
	                Util.getVersionName(XQApplication.getAppContext()),           // 游戏版本
	                XQApplication.getAppSource(),                              // 渠道号
	                XQApplication.getSuperMac(),                                   // MAC地址
	                IDType,                                                        // 用户ID类型
	                UserId,                                                   // 用户UserID
	                vGameAppid,                                               // 游戏应用唯一标识ID
	                iZoneAreaID,                                                     // 区号
	                vopenid,                                                  // 用户Openid
	                BattleID,                                                    // 对战ID
	                BattleType,                                            // 对战类型
	                RoundScore,                                                       // 得分
	                RoundTime,                                                        // 对战时长（秒）
	                Result,
	                Rank,
	                Gold);
		 }else{
			 Log.d(TAG, "reportRoundFlow form tvpack!");
		 }
	}
	
	/**
	 * reportPlayerHDInfo
	 * @param UserId
	 * @param vopenid
	 */
	public static void reportPlayerHDInfo (String UserId,
			String vopenid) {
		// 单机包上报
       if (TVGameMSDKManager.getIntance().checkMonoPack()){
    	Log.d(TAG, "reportPlayerHDInfo form monopack!");	   
   		// No IDType, version or zone is sent with hardware info. The OS string is "Android"
   		// followed by the system ID, the model is brand and model joined by a space, and the
   		// installation UUID goes last.
   		Report.reportPlayerHDInfo(
           		XQApplication.getAppContext(),                                                                // 应用程序环境
           		tvGameId,                                                            // 游戏ID
                   GameName,                                                       // 游戏名称
                   XQApplication.getAppSource(),                                // 应用市场渠道号
                   XQApplication.getSuperMac(),                                    // MAC地址
                   UserId,                                                       // 用户UserId
                   vopenid,                                                      // 用户Openid
                   "Android"+Util.getSystemId(),        							 // 系统版本
                   Util.getPhoneBrand()+" "+Util.getPhoneModel(),                  // 手机型号
                   Util.getScreenWidth(XQApplication.getAppContext()),                                                           // 分辨率,宽
                   Util.getScreenHeight(XQApplication.getAppContext()),                                                           // 分辨率,高
                   XQApplication.getDensity(),                      // 像素密度
                   XQApplication.getCpuHardware(),                             // CPU信息
                   XQApplication.getMemory(),                                   // 设备内存
                   XQApplication.getGLRender(),                       // GL设备信息
                   XQApplication.getGLVersion(),                       // GL版本信息
                   Installation.getUUID(XQApplication.getAppContext())			
                   );				
        }else{
        	Log.d(TAG, "reportPlayerHDInfo form tvpack!");
        }
	}
}
