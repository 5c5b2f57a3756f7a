/*
 * Keeps the payment settings (activity, offer id, environment, log flag and item unit) in static
 * fields and decides when to pass them to AndroidPay. Until onTvGameAddinInitComplete runs, the
 * setters only store their values. After it, a phone passes each setter's value straight to
 * AndroidPay, and the completion callback replays all stored values through performPayInitAtPhone.
 * On a TV, where needLaunchSDK is true, nothing is passed directly: the caller runs
 * performPayInitAtTv, which packs offer id, environment and unit into a protocol packet sent
 * through TvGameAddin. sPayInitComplete makes each replay run once until setOfferId clears it
 * again.
 */
package com.tencent.tvgameaddin.pay;

import android.app.Activity;

import com.pay.AndroidPay;
import com.tencent.common.util.Util;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.comm.DataPackage;

public class AndroidPayWrapper {
    private static final String TAG = AndroidPayWrapper.class.getSimpleName();

    // 记录android-tvgameaddin是否已经初始化完毕
    private static boolean sTvGameAddinInitComplete = false;
    // 记录支付是否已经执行了初始化
    private static boolean sPayInitComplete = false;

    // 记录用于启动支付的Activity
    private static Activity sFromActivity = null;
    // 计费id
    private static String sOfferId = null;
    // 支付环境
    private static String sEnv = null;
    // 日志记录是否打开,false-关闭,true-打开
    private static boolean sLogEnable = false;
    // 道具包装单位量词
    private static String sPropUnit = null;
    
    /**
     * The activity is stored on every call. It reaches AndroidPay directly only on a phone after
     * the add-in is ready. Otherwise it waits for performPayInitAtPhone, which uses it only if an
     * offer id has also been set.
     */
    public static void Initialize(Activity fromActivity) {
        Util.log(TAG, "Initialize: entrance, "
                + "sTvGameAddinInitComplete=" + sTvGameAddinInitComplete
                + ", isTv=" + TvGameAddin.getInstance().needLaunchSDK());
        
        sFromActivity = fromActivity;
        
        if (sTvGameAddinInitComplete) {
            if (TvGameAddin.getInstance().needLaunchSDK()) {
                // 如果是在tv端, 则在“摇杆SDK初始化完毕”的回调中触发支付初始化, 因此当前不需要做任何事情
            } else {
                // 如果在是phone端, 则直接初始化支付
                AndroidPay.Initialize(fromActivity);
            }
        } else {
            // 如果“摇杆SDK初始化未完毕”，则先记住参数, 待“摇杆SDK初始化完毕”的回调中再处理
        }
    }
    
    /**
     * Leaves the stored fields and sPayInitComplete unchanged, so a later perform call replays
     * nothing unless setOfferId is called again first.
     */
    public static void Destroy() {
        Util.log(TAG, "Destroy: entrance");
        if (TvGameAddin.getInstance().needLaunchSDK()) {
            // 如果是在tv端, 当前不需要做任何事情
        } else {
            // 如果在是phone端, 则直接销毁支付
            AndroidPay.Destory();
        }
    }

    public static void setOfferId(String offerId) {
        Util.log(TAG, "setOfferId: offerId=" + offerId + ", "
                + "sTvGameAddinInitComplete=" + sTvGameAddinInitComplete
                + ", isTv=" + TvGameAddin.getInstance().needLaunchSDK());
        
        sOfferId = offerId;
        
        if (sTvGameAddinInitComplete) {
            if (TvGameAddin.getInstance().needLaunchSDK()) {
                // 如果是在tv端, 则在“摇杆SDK初始化完毕”的回调中触发支付初始化, 因此当前不需要做任何事情
            } else {
                // 如果在是phone端, 则直接初始化支付
                AndroidPay.setOfferId(offerId);
            }
        } else {
            // 如果“摇杆SDK初始化未完毕”，则先记住参数, 待“摇杆SDK初始化完毕”的回调中再处理
        }

        // 无论是在tv端还是phone端, 记住当前支付参数同时表示所有支付参数都被改变了
        // 把sPayInitComplete设置为false, 就可以在“摇杆SDK初始化完毕”的回调中执行performPayInitAtPhone
        // 或者performPayInitAtTv
        sPayInitComplete = false;
    }
    
    /**
     * Unlike setOfferId, this does not clear sPayInitComplete. On a TV, an environment change made
     * after performPayInitAtTv has run is only sent once setOfferId has been called again.
     */
    public static void setEnv(String env) {
        Util.log(TAG, "setEnv: env=" + env + ", "
                + "sTvGameAddinInitComplete=" + sTvGameAddinInitComplete
                + ", isTv=" + TvGameAddin.getInstance().needLaunchSDK());
        
        sEnv = env;
        
        if (sTvGameAddinInitComplete) {
            if (TvGameAddin.getInstance().needLaunchSDK()) {
                // 如果是在tv端, 则在“摇杆SDK初始化完毕”的回调中触发支付初始化, 因此当前不需要做任何事情
            } else {
                // 如果在是phone端, 则直接初始化支付
                AndroidPay.setEnv(env);
            }
        } else {
            // 如果“摇杆SDK初始化未完毕”，则先记住参数, 待“摇杆SDK初始化完毕”的回调中再处理
        }
    }

    /**
     * A primitive with default false, so a replay always forwards a log flag, even if this setter
     * was never called.
     */
    public static void setLogEnable(boolean logEnable) {
        Util.log(TAG, "setLogEnable: logEnable=" + logEnable + ", "
                + "sTvGameAddinInitComplete=" + sTvGameAddinInitComplete
                + ", isTv=" + TvGameAddin.getInstance().needLaunchSDK());
        
        sLogEnable = logEnable;
        
        if (sTvGameAddinInitComplete) {
            if (TvGameAddin.getInstance().needLaunchSDK()) {
                // 如果是在tv端, 则在“摇杆SDK初始化完毕”的回调中触发支付初始化, 因此当前不需要做任何事情
            } else {
                // 如果在是phone端, 则直接初始化支付
                AndroidPay.setLogEnable(logEnable);
            }
        } else {
            // 如果“摇杆SDK初始化未完毕”，则先记住参数, 待“摇杆SDK初始化完毕”的回调中再处理
        }
    }

    /**
     * Like setEnv, this does not reset sPayInitComplete, so on a TV a later unit only goes out
     * with the next replay that an offer id change allows.
     */
    public static void setPropUnit(String unit) {
        Util.log(TAG, "setPropUnit: unit=" + unit + ", "
                + "sTvGameAddinInitComplete=" + sTvGameAddinInitComplete
                + ", isTv=" + TvGameAddin.getInstance().needLaunchSDK());
        
        sPropUnit = unit;

        if (sTvGameAddinInitComplete) {
            if (TvGameAddin.getInstance().needLaunchSDK()) {
                // 如果是在TV端, 则在“摇杆SDK初始化完毕”的回调中触发支付的初始化, 因此当前不需要做任何事情
            } else {
                // 如果是在phone端, 则直接初始化支付
                AndroidPay.setPropUnit(unit);
            }
        } else {
            // 如果“摇杆SDK初始化未完毕”，则先记住参数, 待“摇杆SDK初始化完毕”的回调中再处理
        }
        
    }
    
    public static void reportCrashApLog(Throwable ex) {
        Util.log(TAG, "reportCrashApLog: entrance");
        if (TvGameAddin.getInstance().needLaunchSDK()) {
            // 如果是在tv端, 当前不做处理
        } else {
            // 如果是在phone端, 则由APP自行去处理，本平台不处理
        }
    }
    
    /**
     * The flag is set before branching, so any setter called after this point forwards directly on
     * a phone. On a TV the caller must run performPayInitAtTv itself.
     */
    public static void onTvGameAddinInitComplete() throws ClassNotFoundException {
        // 表示当前摇杆SDK初始化已经完毕
        sTvGameAddinInitComplete = true;
        
        if (TvGameAddin.getInstance().needLaunchSDK()) {
            // 如果是在tv端, on方法无处理, 由外部调用performPayInitAtTv
        } else {
            // 如果是在phone端, 则直接初始化支付
            performPayInitAtPhone();
        }
    }
    
    /**
     * 该方法必须在onTvGameAddinInitComplete返回之后调用
     */
    public static void performPayInitAtPhone() {
        Util.log(TAG, "performPayInitAtPhone: "
                + "sPayInitComplete=" + sPayInitComplete
                + ", offerId=" + sOfferId
                + ", env=" + sEnv
                + ", sLogEnable=" + sLogEnable
                + ", unit=" + sPropUnit);

        if (TvGameAddin.getInstance().needLaunchSDK()) {
            // 如果是在TV端, 则无处理, 因为performPayInitAtTv中执行支付的初始化
            Util.logErr(TAG, "performPayInitAtPhone: wrong!, it is NOT a phone");
            return;
        }
        
        // An offer id is required: without one nothing is forwarded and the flag stays false, so a
        // later call can still replay. Calls run in order: Initialize first, then offer id,
        // environment, log flag and unit.
        if (sPayInitComplete == false && sOfferId != null) {
            // A missing activity only skips Initialize; the other settings are still forwarded.
            if (sFromActivity != null) {
                AndroidPay.Initialize(sFromActivity);
            }
            AndroidPay.setOfferId(sOfferId);
            if (sEnv != null) {
                AndroidPay.setEnv(sEnv);
            }
            AndroidPay.setLogEnable(sLogEnable);
            if (sPropUnit != null) {
                AndroidPay.setPropUnit(sPropUnit);
            }
            sPayInitComplete = true;
        }
    }

    /**
     * 该方法必须在onTvGameAddinInitComplete返回之后调用
     */
    public static void performPayInitAtTv() {
        Util.log(TAG, "performPayInitAtTv: "
                + "sPayInitComplete=" + sPayInitComplete
                + ", offerId=" + sOfferId
                + ", env=" + sEnv
                + ", sLogEnable=" + sLogEnable
                + ", unit=" + sPropUnit);

        if (TvGameAddin.getInstance().needLaunchSDK() == false) {
            // 如果是在Phone端, 则无处理, 因为performPayInitAtPhone中执行支付的初始化
            Util.logErr(TAG, "performPayInitAtTv: wrong!, it is NOT a tv");
            return;
        }
        
        // The packet carries only offer id, environment and unit; the log flag and activity are
        // not sent to the TV side.
        if (sPayInitComplete == false && sOfferId != null) {
            // Environment and unit are passed even when null, unlike the phone path, which skips
            // null values.
            TvGameAddin.getInstance().sendData(
                    DataPackage.packPayProtocol_Initialize(
                            sOfferId,
                            sEnv,
                            sPropUnit));
            sPayInitComplete = true;
        }
    }
    
    
}
