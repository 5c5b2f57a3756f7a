/*
 * Checks the push components in the manifest when ConfigManager reports push as enabled. It first
 * makes sure the push library is on the classpath. It then checks the push activity, the main
 * service, the remote service with its intent action, and the receiver. Each component is checked
 * in its own try block, so one missing entry does not stop the checks that follow. Only a missing
 * library ends the method early.
 */
package com.tencent.msdk.doctor.checklist;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.tencent.msdk.config.ConfigManager;
import com.tencent.msdk.doctor.CheckBase;
import com.tencent.msdk.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class Push
  extends CheckBase
{
  public Push(Activity context)
  {
    super(context);
  }
  
  public ArrayList<String> check()
  {
    ArrayList<String> errorInfo = new ArrayList<String>();
    PackageManager pkManager = this.mContext.getPackageManager();
    String pkName = this.mContext.getPackageName();
    String activityName = "com.tencent.android.tpush.XGPushActivity";
    String serviceName = "com.tencent.android.tpush.service.XGPushService";
    String actionRemoteService = "com.tencent.android.tpush.rpc.XGRemoteService";
    String actionReceive = "com.tencent.android.tpush.XGPushReceiver";
    
    // This is matched as a substring of the full process name, which the platform gives as package
    // plus this suffix.
    String rightProcessName = ":xg_service_v2";
    String actionService = pkName + ".PUSH_ACTION";
    
    boolean pushIsOpen = ConfigManager.needPush(this.mContext);
    if (!pushIsOpen)
    {
      Logger.d("push closed, no need check");
    }
    else
    {
      try
      {
        // Loading the push activity class tests whether the push library is present. If it is
        // absent, only that one message is returned, because the manifest checks would not mean
        // much without the library.
        Class.forName(activityName);
      }
      catch (ClassNotFoundException e)
      {
        errorInfo.add("Xg_sdk.jar is not contained in your library");
        return errorInfo;
      }
      ActivityInfo pushActivityInfo = null;
      try
      {
        pushActivityInfo = pkManager.getActivityInfo(new ComponentName(pkName, activityName), PackageManager.GET_META_DATA);
        if (!pushActivityInfo.exported) {
          errorInfo.add("the exported of " + activityName + " must be true");
        }
        // The theme must be the framework's Theme_NoDisplay resource id. Any other theme, or no
        // theme, adds an error.
        if (pushActivityInfo.theme != android.R.style.Theme_NoDisplay) {
          errorInfo.add("the theme of " + activityName + " need to fill in " + "android:style/Theme.NoDisplay");
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        errorInfo.add("XGPushActivity must be defined in AndroidManifest.xml");
      }
      try
      {
        ServiceInfo pushServiceInfo = pkManager.getServiceInfo(new ComponentName(pkName, serviceName), PackageManager.GET_META_DATA);
        if (!pushServiceInfo.exported) {
          errorInfo.add("the exported of " + serviceName + " must be true");
        }
        // contains is used instead of equals, so for package com.example the process
        // com.example:xg_service_v2 passes, while the default process (the package name alone)
        // fails.
        if (!pushServiceInfo.processName.contains(rightProcessName)) {
          errorInfo.add("the process of " + serviceName + " must be " + rightProcessName);
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        errorInfo.add("Lack of recevice: " + serviceName);
      }
      try
      {
        ServiceInfo pushRemoteServiceInfo = pkManager.getServiceInfo(new ComponentName(pkName, actionRemoteService), PackageManager.GET_META_DATA);
        if (!pushRemoteServiceInfo.exported) {
          errorInfo.add("the exported of " + actionRemoteService + " must be true");
        }
        // This finds the services that answer the package-specific action, for example
        // com.example.PUSH_ACTION. The check passes only if one of them is the remote service
        // class, and entries with no serviceInfo are skipped.
        List<ResolveInfo> list = pkManager.queryIntentServices(new Intent(actionService), 0);
        if ((list != null) && (list.size() != 0))
        {
          boolean service = false;
          for (ResolveInfo resolveInfo : list) {
            if ((resolveInfo.serviceInfo != null) && (actionRemoteService.equals(resolveInfo.serviceInfo.name)))
            {
              service = true;
              break;
            }
          }
          // A list with no matching service, and a null or empty list, both give the same action
          // message.
          if (!service) {
            errorInfo.add("the action of " + actionRemoteService + " must be " + actionService);
          }
        }
        else
        {
          errorInfo.add("the action of " + actionRemoteService + " must be " + actionService);
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        errorInfo.add("Lack of recevice: " + actionRemoteService);
      }
      try
      {
        // Receivers are described with ActivityInfo. The same substring process check is used as
        // for the service.
        ActivityInfo activityInfo = pkManager.getReceiverInfo(new ComponentName(pkName, actionReceive), PackageManager.GET_META_DATA);
        if (!activityInfo.processName.contains(rightProcessName)) {
          errorInfo.add("the process of " + actionReceive + " must be " + rightProcessName);
        }
      }
      catch (PackageManager.NameNotFoundException e)
      {
        errorInfo.add("Lack of recevice: " + actionReceive);
      }
    }
    return errorInfo;
  }
}
