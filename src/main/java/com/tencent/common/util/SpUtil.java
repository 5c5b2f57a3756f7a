package com.tencent.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SpUtil {
	public static String isCopy = "isCopy";

	/**
	 * 保存是否已经完成拷贝
	 * @param ctx
	 */
	public static void saveIsCopyFile(Context ctx){
		
		
		SharedPreferences localSharedPreferences = ctx.getSharedPreferences(
				  "iscopyfile", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putBoolean(isCopy, true);
		localEditor.commit();
		
	}
	/**
	 * 获取是否已经完成拷贝
	 * @param ctx
	 * @return
	 */
	public static boolean getIsCopyFile(Context ctx){
		SharedPreferences localSharedPreferences = ctx.getSharedPreferences("iscopyfile", Context.MODE_PRIVATE);
		return localSharedPreferences.getBoolean(isCopy, false);
	}
	/**
	 * 获取操作码
	 * @param paramContext
	 * @param play
	 * @return
	 */
	public static String getPlayDescriptor(Context paramContext, String play) {
		String descriptor = getSharedPreferences(paramContext).getString(play, "");
		return descriptor;
	}
	/**
	 * 保存操作码
	 * @param paramContext
	 * @param play
	 * @param descriptor
	 */
	public static void savePlayDescriptor(Context paramContext, String play, String descriptor) {
		SharedPreferences localSharedPreferences = getSharedPreferences(paramContext);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.putString(play, descriptor);
		localEditor.commit();
	}
	
	public static void saveKeyCodeFromSp(Context paramContext,String inputDeviceDescriptor, HashMap<Integer, Integer> hm){
		SharedPreferences localSharedPreferences = getSharedPreferences(paramContext);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<Integer, Integer> entry : hm.entrySet()){
			Integer key = entry.getKey();
			Integer value = entry.getValue();
			sb.append(key+":"+value);
			sb.append(";");
		}
		// Drop the trailing separator
		localEditor.putString(inputDeviceDescriptor, sb.length() > 0 ? sb.toString().substring(0, sb.length()-1) : "");
		localEditor.commit();
	}
	
	@SuppressLint("InlinedApi")
	protected static SharedPreferences getSharedPreferences(Context paramContext)
    {
      return paramContext.getSharedPreferences("input_device", Context.MODE_PRIVATE);
    }
	
	public static void restoreKeyCodeFromSp(Context paramContext,String inputDeviceDescriptor){
		SharedPreferences localSharedPreferences = getSharedPreferences(paramContext);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		localEditor.remove(inputDeviceDescriptor);
		localEditor.commit();
	}
}
