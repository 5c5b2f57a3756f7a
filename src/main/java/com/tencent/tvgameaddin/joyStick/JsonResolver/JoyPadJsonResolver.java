package com.tencent.tvgameaddin.joyStick.JsonResolver;

import android.util.Log;

import com.tencent.common.util.MyKeyUtil;
import com.tencent.tvgameaddin.joyStick.entity.JoypadFromJson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoyPadJsonResolver {

	/**
	 * This is separate from GameJsonResolver.joyPadVersion and is set only by this class.
	 */
	public static Integer joyPadVersion=null;
	
	public static String  TAG = JoyPadJsonResolver.class.getName();
	public static String  Joypad="Joypad";
	public static String  PID="pid";
	public static String  VID="vid";
	public static String  KEYMAP="key";
	
	
	/**
	 * Rebuilds MyKeyUtil.autoMap from the file. The map is cleared before the parse result is
	 * checked, so an unreadable file leaves it empty.
	 */
	public static void restoreSms(String contentFileDir) throws Exception{
		String jsonStr=loadDataFromResource(contentFileDir);
		// An empty file is logged the same way as a missing one.
		if(jsonStr!=null && !jsonStr.equals("")){
			Log.i(TAG, jsonStr);
		}else{
			Log.i(TAG, "jsonStr=null");
		}

		JSONArray joypadArray=resolveAppSetArray(jsonStr);	
		MyKeyUtil.autoMap.clear();
		if(joypadArray!=null){
			for(int index=0;index<joypadArray.length();index++){
				// An entry missing pid, vid or keyMap resolves to null, so getHm throws and
				// autoMap keeps only the earlier entries.
				JoypadFromJson joypadFromJson=resolveAppSetFromJSONObject(joypadArray.getJSONObject(index));
				MyKeyUtil.autoMap.put(joypadFromJson, joypadFromJson.getHm());
				
			   }
		}else{
			return;
		}
		
		
	}
	
	public static String loadDataFromResource(String contentFileDir){
		String resName = contentFileDir +MyKeyUtil.tencentJoyPadPath;
		String mData = null;

		File readFile = new File(resName);
		FileInputStream fis=null;
		try {
			// If the file is missing, fis stays null, the read throws inside the catch, and null
			// is returned.
			fis = new FileInputStream(readFile);
		} catch (FileNotFoundException e) {
		}
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();   
		byte[] buff = new byte[1024];	
		int len = 0;
		try{
			while((len=fis.read(buff, 0, 1024))>0){   
			    swapStream.write(buff, 0, len);   
			}
			

			byte[] getserverdata = swapStream.toByteArray();   
			mData=new String(getserverdata);
			
			swapStream.flush();
			swapStream.close();
			fis.close();
	
		}catch (Exception e) {  
            e.printStackTrace();  
        } 
	    return mData;
		
	}
	
	/**
	 * All three keys are required. If any is missing, the error is logged and null is returned.
	 */
	public static JoypadFromJson resolveAppSetFromJSONObject(JSONObject appSetJson) {	
		JoypadFromJson joypadFromJson = null;
		try{
			String pid = appSetJson.getString("pid");
			String vid= appSetJson.getString("vid");
			JSONArray keyMap=appSetJson.getJSONArray("keyMap");
			
			joypadFromJson=new JoypadFromJson(pid,vid,keyMap);

		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return joypadFromJson;
	}
	
	public  static  JSONArray resolveAppSetArray(String content) {
		JSONArray jsonArray = null;
	    try{
	    	JSONObject gameSetList=new JSONObject(content);
	    	// A missing "version" skips "joypads" and returns null. A non-integer version throws
	    	// past this catch.
	    	joyPadVersion=(Integer) gameSetList.get("version");
	    	jsonArray= gameSetList.getJSONArray("joypads");
	    }catch (JSONException e) {
			e.printStackTrace();
		}
		return  jsonArray;
	}


}
