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
    ArrayList<String> errorInfo = new ArrayList();
    String filename = "msdkconfig.ini";
    String key = "needNotice";
    String value = getValueFromAssetsFile(key, filename);
    boolean pushIsOpen = Boolean.valueOf(value).booleanValue();
    if (pushIsOpen)
    {
      PackageManager manager = this.mContext.getPackageManager();
      String packageName = this.mContext.getPackageName();
      String sdkVersion = Build.VERSION.SDK;
      String className = "com.tencent.msdk.notice.AlertMsgActivity";
      ActivityInfo activityInfo;
      try
      {
        activityInfo = manager.getActivityInfo(new ComponentName(packageName, className), 128);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        errorInfo.add("Msdk: Lack of activity: " + className);
        
        return errorInfo;
      }
      int configChanges = 0;
      int noticeAlertTheme = 0;
      int code = Integer.parseInt(sdkVersion);
      if (code < 13) {
        configChanges = 160;
      } else {
        configChanges = 1184;
      }
      if ((activityInfo.configChanges & configChanges) != configChanges) {
        if (code < 13) {
          errorInfo.add("Msdk: the configChanges of " + className + " must be " + "orientation|keyboardHidden");
        } else {
          errorInfo.add("Msdk: the configChanges of " + className + " must be " + "orientation|screenSize|keyboardHidden");
        }
      }
      Resources resource = this.mContext.getResources();
      noticeAlertTheme = ResID.loadIdentifierResource(resource, 
        "NoticeAlertTheme", "style", packageName);
      if (activityInfo.theme != noticeAlertTheme) {
        errorInfo.add("Msdk: the theme of " + className + " must be NoticeAlertTheme");
      }
      String serviceName = "com.tencent.msdk.notice.RollFloatService";
      try
      {
        ServiceInfo info = manager.getServiceInfo(new ComponentName(this.mContext.getPackageName(), serviceName), 128);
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
