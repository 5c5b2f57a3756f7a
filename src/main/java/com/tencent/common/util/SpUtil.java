/*
 * Keeps small settings in two private SharedPreferences files. "iscopyfile" holds one boolean copy
 * flag. "input_device" holds per-device descriptor strings and key-code maps under caller-supplied
 * keys. Play descriptors and key-code maps share the same file and key space, so using the same
 * key for both overwrites one with the other. Each write uses commit.
 */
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
		
		
		SharedPreferences sp = ctx.getSharedPreferences(
				  "iscopyfile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Writes true only. None of the methods here resets the flag to false.
		editor.putBoolean(isCopy, true);
		editor.commit();
		
	}
	/**
	 * 获取是否已经完成拷贝
	 * @param ctx
	 * @return
	 */
	public static boolean getIsCopyFile(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("iscopyfile", Context.MODE_PRIVATE);
		// Returns false until saveIsCopyFile has run.
		return sp.getBoolean(isCopy, false);
	}
	/**
	 * 获取操作码
	 * @param context
	 * @param play
	 * @return
	 */
	public static String getPlayDescriptor(Context context, String play) {
		// Returns "" when nothing has been saved under play.
		String descriptor = getSharedPreferences(context).getString(play, "");
		return descriptor;
	}
	/**
	 * 保存操作码
	 * @param context
	 * @param play
	 * @param descriptor
	 */
	public static void savePlayDescriptor(Context context, String play, String descriptor) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(play, descriptor);
		editor.commit();
	}
	
	/**
	 * Serializes the map as "key:value" pairs joined by ";" in HashMap iteration order, so {19:21,
	 * 20:22} may be stored as "19:21;20:22". An empty map stores "".
	 */
	public static void saveKeyCodeFromSp(Context context,String inputDeviceDescriptor, HashMap<Integer, Integer> hm){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<Integer, Integer> entry : hm.entrySet()){
			Integer key = entry.getKey();
			Integer value = entry.getValue();
			sb.append(key+":"+value);
			sb.append(";");
		}
		// Drop the trailing separator
		editor.putString(inputDeviceDescriptor, sb.length() > 0 ? sb.toString().substring(0, sb.length()-1) : "");
		editor.commit();
	}
	
	@SuppressLint("InlinedApi")
	protected static SharedPreferences getSharedPreferences(Context context)
    {
      return context.getSharedPreferences("input_device", Context.MODE_PRIVATE);
    }
	
	/**
	 * Removes the entry stored under inputDeviceDescriptor instead of reading it.
	 */
	public static void restoreKeyCodeFromSp(Context context,String inputDeviceDescriptor){
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(inputDeviceDescriptor);
		editor.commit();
	}
}
