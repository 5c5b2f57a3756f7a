/*
 * Turns a JSON document of button layouts into a map from each mode name to that mode's button
 * map. restoreSms loads the text and hands it to resolveAppSetArray. That parses the top object,
 * records its "version" in the static joyPadVersion and returns the "gamemodelmap" array.
 * restoreSms then turns each array element into a GameMapFromJson through
 * resolveGameMapFromJSONObject. A separate loadDataFromResource reads a file from disk into a
 * string.
 */
package com.tencent.tvgameaddin.joyStick.JsonResolver;

import android.content.Context;

import com.tencent.common.util.FileUtil;
import com.tencent.common.util.MyKeyUtil;
import com.tencent.tvgameaddin.joyStick.entity.GameMapFromJson;
import com.tencent.tvgameaddin.joyStick.entity.GamePoint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameJsonResolver {
	/**
	 * Set by each resolveAppSetArray call that gets as far as the "version" field; null until
	 * then.
	 */
	public static Integer joyPadVersion=null;
	/**
	 * Holds the same "nomrol" key that JoyStickKeyListenerImp looks up in the map restoreSms
	 * returns.
	 */
	public static String mode="nomrol";
	
	public static String KEYMAP="gamemodelmap";
	/**
	 * Entries are keyed by each element's model name, so when two elements share one, the later
	 * element replaces the earlier.
	 */
	public static HashMap<String,HashMap<String,GamePoint>> restoreSms(String contentFileDir,Context context) throws Exception{
		
		String jsonStr=FileUtil.loadDataFromResource(contentFileDir,context);
		JSONArray joypadArray=resolveAppSetArray(jsonStr);
		HashMap<String,HashMap<String, GamePoint>> autoMap = new HashMap<String,HashMap<String, GamePoint>>();
		for(int index=0;index<joypadArray.length();index++){
			GameMapFromJson joypadFromJson=resolveGameMapFromJSONObject(joypadArray.getJSONObject(index));
			autoMap.put(joypadFromJson.getModel(), joypadFromJson.getHm());
		}
		return autoMap;
	}
	
	public static String loadDataFromResource(String contentFileDir){
		String resName = contentFileDir+MyKeyUtil.tencentJoyPadPath;
		String mData = null;
		File readFile = new File(resName);
		
		FileInputStream fis=null;
		try {
			fis = new FileInputStream(readFile);
		} catch (FileNotFoundException e) {
		}
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();   
		// Copies the file in 1024-byte chunks; read returns -1 at end of file, which ends the
		// loop.
		byte[] buff = new byte[1024];	
		int len = 0;
		try{
			while((len=fis.read(buff, 0, 1024))>0){   
			    swapStream.write(buff, 0, len);   
			}
			

			byte[] getserverdata = swapStream.toByteArray();   
			// Decodes the bytes with the platform default charset.
			mData=new String(getserverdata);
			
			swapStream.flush();
			swapStream.close();
			fis.close();
	
		}catch (Exception e) {  
            e.printStackTrace();  
        } 
	    return mData;
		
	}
	public static GameMapFromJson resolveGameMapFromJSONObject(JSONObject appSetJson) {	
		GameMapFromJson gameMapFromJson = null;
		// Returns null when "mode" or "gamemap" is missing or of the wrong type, since the
		// JSONException is only printed.
		try{
			String modestr = appSetJson.getString("mode");
			JSONArray modelMap=appSetJson.getJSONArray("gamemap");
			
			gameMapFromJson = new GameMapFromJson(modestr,modelMap);

		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return gameMapFromJson;
	}
	
	public  static  JSONArray resolveAppSetArray(String content) {
		// Returns null when the content is not a JSON object or lacks a "gamemodelmap" array.
		JSONArray jsonArray = null;
	    try{
	    	JSONObject gameSetList=new JSONObject(content);
	    	// The cast needs "version" to parse as a JSON integer; any other type raises
	    	// ClassCastException, which the catch below does not handle.
	    	joyPadVersion=(Integer) gameSetList.get("version");
	    	jsonArray= gameSetList.getJSONArray("gamemodelmap");
	    }catch (JSONException e) {
			e.printStackTrace();
		}
		return  jsonArray;
	}


}
