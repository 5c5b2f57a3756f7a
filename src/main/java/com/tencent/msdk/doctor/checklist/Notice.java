/*
 * Checks the notice components in the manifest, but only when needNotice in msdkconfig.ini is
 * true. It checks the alert activity's configChanges flags and theme, then checks that the roll
 * float service exists. Problems are collected as messages. A missing activity returns at once,
 * because the flag and theme checks need its ActivityInfo.
 */
package com.tencent.msdk.doctor.checklist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Build;

import com.tencent.msdk.doctor.CheckBase;
import com.tencent.msdk.tools.ResID;

import java.util.ArrayList;

public class Notice
  extends CheckBase
{
  public Notice(Activity context)
  {
    super(context);
  }
  
  public ArrayList<String> check()
  {
    ArrayList<String> errorInfo = new ArrayList<String>();
    String filename = "msdkconfig.ini";
    String key = "needNotice";
    String value = getValueFromAssetsFile(key, filename);
    // Boolean.parseBoolean gives false for null or any text other than "true", so an absent key
    // turns the whole check off.
    boolean pushIsOpen = Boolean.parseBoolean(value);
    if (pushIsOpen)
    {
      PackageManager manager = this.mContext.getPackageManager();
      String packageName = this.mContext.getPackageName();
      String sdkVersion = Build.VERSION.SDK;
      String className = "com.tencent.msdk.notice.AlertMsgActivity";
      ActivityInfo activityInfo;
      try
      {
        activityInfo = manager.getActivityInfo(new ComponentName(packageName, className), PackageManager.GET_META_DATA);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        errorInfo.add("Msdk: Lack of activity: " + className);
        
        return errorInfo;
      }
      int configChanges = 0;
      int noticeAlertTheme = 0;
      // Build.VERSION.SDK holds the API level as a string, so it is parsed before being compared
      // with HONEYCOMB_MR2 (API 13).
      int code = Integer.parseInt(sdkVersion);
      // Below API 13 the required set leaves out screenSize, because that configChanges flag only
      // exists from API 13 on.
      if (code < Build.VERSION_CODES.HONEYCOMB_MR2) {
        configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
      } else {
        configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
      }
      // The AND tests that every required bit is set, and extra declared flags are allowed. For
      // example, on API 19 a declaration of orientation|keyboardHidden has no screenSize bit, so
      // the masked value differs from the required mask and an error is added.
      if ((activityInfo.configChanges & configChanges) != configChanges) {
        if (code < Build.VERSION_CODES.HONEYCOMB_MR2) {
          errorInfo.add("Msdk: the configChanges of " + className + " must be " + "orientation|keyboardHidden");
        } else {
          errorInfo.add("Msdk: the configChanges of " + className + " must be " + "orientation|screenSize|keyboardHidden");
        }
      }
      Resources resource = this.mContext.getResources();
      // NoticeAlertTheme is looked up by name as a style resource in the app's own package. The
      // activity's declared theme id must be equal to the id found.
      noticeAlertTheme = ResID.loadIdentifierResource(resource, 
        "NoticeAlertTheme", "style", packageName);
      if (activityInfo.theme != noticeAlertTheme) {
        errorInfo.add("Msdk: the theme of " + className + " must be NoticeAlertTheme");
      }
      String serviceName = "com.tencent.msdk.notice.RollFloatService";
      try
      {
        ServiceInfo info = manager.getServiceInfo(new ComponentName(this.mContext.getPackageName(), serviceName), PackageManager.GET_META_DATA);
        // A null result and a NameNotFoundException both give the same message, so either way of
        // failing is reported as a missing service.
        if (info == null) {
          errorInfo.add("Lack of service: " + serviceName);
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        errorInfo.add("Lack of service: " + serviceName);
      }
    }
    return errorInfo;
  }
}
