/*
 * Checks the manifest entry for the download service, but only when the SAVE_UPDATE flag in the
 * msdkconfig.ini assets file is true. It returns the problems found as readable messages, and an
 * empty list means either no problem was found or the check was turned off.
 */
package com.tencent.msdk.doctor.checklist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.tencent.msdk.doctor.CheckBase;

import java.util.ArrayList;

public class Myapp
  extends CheckBase
{
  public Myapp(Activity context)
  {
    super(context);
  }
  
  public ArrayList<String> check()
  {
    ArrayList<String> errorInfo = new ArrayList<String>();
    PackageManager pkManager = this.mContext.getPackageManager();
    String packageName = this.mContext.getPackageName();
    String className = "com.tencent.tmdownloader.TMAssistantDownloadService";
    String rightProcessName = packageName + ":TMAssistantDownloadSDKService";
    String filename = "msdkconfig.ini";
    String key = "SAVE_UPDATE";
    // Boolean.parseBoolean gives true only for "true" in any letter case, so a null, absent or
    // other value skips every check and returns an empty list.
    boolean pushIsOpen = Boolean.parseBoolean(getValueFromAssetsFile(key, filename));
    if (pushIsOpen)
    {
      ServiceInfo serviceInfo;
      try
      {
        // A missing declaration returns early with only that message, because the exported and
        // process checks below need serviceInfo.
        serviceInfo = pkManager.getServiceInfo(new ComponentName(packageName, className), PackageManager.GET_META_DATA);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        errorInfo.add("Lack of service: " + className);
        return errorInfo;
      }
      if (serviceInfo.exported) {
        errorInfo.add("Msdk: the exported of " + className + " must be false");
      }
      // The process name must match exactly, so for package com.example the service has to run in
      // com.example:TMAssistantDownloadSDKService.
      if (!serviceInfo.processName.equals(rightProcessName)) {
        errorInfo.add("Msdk: the process of " + className + " must be :TMAssistantDownloadSDKService");
      }
    }
    return errorInfo;
  }
}
