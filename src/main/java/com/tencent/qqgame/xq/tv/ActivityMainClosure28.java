package com.tencent.qqgame.xq.tv;

import android.util.Log;

import com.tencent.qqgame.update.MicUpdateManager;
import com.tencent.tvaddin.TvAddin;

class ActivityMainClosure28 implements TvAddin.UpdateCallback
    {
        
        @Override
        public void onUpdateResult(int result, String resultStr,
                String curVersion, String miniVersion, String canUpdateDesc,
                String mustUpdateDesc, final String pkgUrl)
        {
            
            Log.e(ActivityMain.TAG, "result" + result);
            Log.e(ActivityMain.TAG, "resultStr" + resultStr);
            Log.e(ActivityMain.TAG, "curVersion" + curVersion);
            Log.e(ActivityMain.TAG, "miniVersion" + miniVersion);
            Log.e(ActivityMain.TAG, "canUpdateDesc" + canUpdateDesc);
            Log.e(ActivityMain.TAG, "mustUpdateDesc" + mustUpdateDesc);
            Log.e(ActivityMain.TAG, "pkgUrl" + pkgUrl);
            if (result == 0)
            {
                String appVersion = ActivityMain.instance.getVersionName();
                
                Log.e(ActivityMain.TAG, "appVersion" + appVersion);
                if (ActivityMain.compareVersion(appVersion, curVersion) == -1) // 当前版本已低于服务器的版本
                {
                    if (ActivityMain.compareVersion(appVersion, miniVersion) == -1) //判断强制更新
                    {
                        ActivityMain.isMustUpdate = true;
                        ActivityMain.updatamsg = mustUpdateDesc;
                    }
                    else
                    {
                        ActivityMain.isMustUpdate = false;
                        ActivityMain.updatamsg = canUpdateDesc;
                    }
                    ActivityMain.instance.pkgUrl = pkgUrl;
                    ActivityMain.instance.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            ActivityMain.instance.mUpdateManager = new MicUpdateManager(
                                    ActivityMain.instance, pkgUrl);
                            ActivityMain.instance.mUpdateManager
                                    .showNoticeDialog("软件更新", "确定更新", "取消",
                                            ActivityMain.updatamsg);
                        }
                    });
                }
                else
                {
                    Log.e(ActivityMain.TAG,
                            "requestUpdate appVersion >= curVersion; not need to update!");
                }
            }
            
        }
    }
