/*
 * Maps raw gamepad key codes to standard key names, using input-device data read from
 * /proc/bus/input/devices and mapping tables held in static maps. getKeyCodeFromHallSp looks the
 * device up by descriptor in a cache, then by device name, and fills the cache as it goes.
 * getPidAndVidFromFile rebuilds the name-to-device table, and initKeyMap runs that once on a
 * background thread. writeFile stores a new JSON mapping file under contentFileDir and reloads it
 * through JoyPadJsonResolver.
 */
package com.tencent.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.tvgameaddin.joyStick.JsonResolver.JoyPadJsonResolver;
import com.tencent.tvgameaddin.joyStick.entity.JoypadFromJson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MyKeyUtil {
	public static String TAG= "MyKeyUtil";
	
	/**
	 * Set to true by writeFile after each successful write; nothing in this class resets it.
	 */
	public static boolean updataCache=false;
	public static String tencentJoyPadPath = "/tencentJoyPadPath/handshankmap.json";
	public static String tencentJoyPadDir = "/tencentJoyPadPath/";
	public static String packageName = "com.tencent.tvgamehall";
	public static String productStr = "Product";//商品id;
	public static String vendorStr = "Vendor";//供应商(手柄公司)id;
	public static String inputidStr = "Name=";//设备名称;
	public static String uniqStr= "P: Phys=";//设备名称之后的一行，用于截取名称结尾;
	
	/**
	 * Device-to-key-map table that getKeyCodeFromHallSp reads; this class never writes to it.
	 */
	public static Hashtable<JoypadFromJson,HashMap<Integer,Integer>> autoMap = new Hashtable<JoypadFromJson,HashMap<Integer,Integer>>();
	public static HashMap<String,JoypadFromJson> fileDeviceMap = new HashMap<String,JoypadFromJson>();
	/**
	 * Cache from input-device descriptor to key map, filled on the first successful lookup so that
	 * later events skip the name search.
	 */
	public static HashMap<String,HashMap<Integer,Integer>> hms = new HashMap<String,HashMap<Integer,Integer>>();
	/**
	 * Empty until initKeyMap's thread sets it, so a writeFile call before then builds a path from
	 * the filesystem root.
	 */
	public static String contentFileDir= "";
	
	private static volatile MyKeyUtil instance;
	
	
	Timer timer =new Timer();  
	/**
	 * Builds a fresh HttpHelper on each run; rtl is only read when run executes, after the
	 * instance fields are set.
	 */
	TimerTask task=new TimerTask(){  
	    public void run() {  
	    	HttpHelper downLoadJson =new HttpHelper();
	    	downLoadJson.init(rtl);
	    }  
	    };  
	    
	/**
	 * Parses a stored "own:standard;own:standard" string, e.g. "96:23;97:4" gives {96=23, 97=4}; a
	 * missing key yields an empty map, and a non-numeric part throws NumberFormatException.
	 */
	public static HashMap<Integer,Integer> getKeyCodeFromSp(Context context,String inputDeviceDescriptor){
		HashMap<Integer,Integer> hm = new HashMap<Integer,Integer>();
		String keyCodeString = SpUtil.getSharedPreferences(context).getString(inputDeviceDescriptor, "");
		if(keyCodeString.length()>1){
			String[] keycodeStr= keyCodeString.split(";");
			for (int i = 0; i < keycodeStr.length; i++) {
				if(keycodeStr[i].length()>1){
					String[] keycodeMapping= keycodeStr[i].split(":");//0-自己键值；1-标准键值
					if(keycodeStr[i].length()>1){
						hm.put(Integer.valueOf(keycodeMapping[0]), Integer.valueOf(keycodeMapping[1]));
					}
				}
			}
		}
		return hm;
	}
	
	/**
	 * Returns the standard key name as a string, or null when no map or entry is found.
	 */
	public static String getKeyCodeFromHallSp(Context context,KeyEvent event ){
		int keyCode = event.getKeyCode();
		
		Log.i(TAG, "getKeyCodeFromHallSp keyCode:"+keyCode);
		
		String descriptor = event.getDevice().getDescriptor();
		
		// A cached map that lacks this key code falls through to the name search below, which may
		// replace the cached map.
		if(hms!=null&&hms.get(descriptor)!=null&&hms.get(descriptor).get(event.getKeyCode())!=null){
			if(hms.get(descriptor).get(keyCode)!=null){
				Integer keyCodeInt = hms.get(descriptor).get(keyCode);
				return GameSirEvent.standard[keyCodeInt]+"";
			}else{
				return null;
			}
			
		}else{
			Log.i(TAG, "event.getDevice().getName().trim() : "+event.getDevice().getName().trim());
			if(fileDeviceMap.get(event.getDevice().getName().trim())!=null){
				JoypadFromJson beTopDevice = fileDeviceMap.get(event.getDevice().getName().trim());
				
				if(autoMap.get(beTopDevice)!=null){
					Log.i(TAG, "autoMap.get(beTopDevice) != null");
					HashMap<Integer,Integer> hm = autoMap.get(beTopDevice);
					// Caches the map under the descriptor even when this particular key code has
					// no entry.
					hms.put(descriptor, hm);
					
					if(hm.get(keyCode)!=null){
						Integer keyCodeInt = hm.get(keyCode);
						Log.i(TAG, "keyCodeInt : "+keyCodeInt);
						return GameSirEvent.standard[keyCodeInt]+"";
					}else{
						return null;
					}
				}
				
			}else{
				// An unknown name triggers one re-read of the device list and a single retry; a
				// second miss returns null.
				getPidAndVidFromFile();
				if(fileDeviceMap.get(event.getDevice().getName().trim())!=null){
					JoypadFromJson beTopDevice = fileDeviceMap.get(event.getDevice().getName().trim());
					
					if(autoMap.get(beTopDevice)!=null){
						Log.i(TAG, "autoMap.get(beTopDevice) != null");
						HashMap<Integer,Integer> hm = autoMap.get(beTopDevice);
						hms.put(descriptor, hm);
						
						if(hm.get(keyCode)!=null){
							Integer keyCodeInt = hm.get(keyCode);
							Log.i(TAG, "keyCodeInt : "+keyCodeInt);
							return GameSirEvent.standard[keyCodeInt]+"";
						}else{
							return null;
						}
					}
					
				}
			}
		}
		
		return null;
	}
	
	public static void getPidAndVidFromFile(){
		try {
			// Cleared first, so an exception midway leaves only the devices parsed so far.
			fileDeviceMap.clear();
			Process process =Runtime.getRuntime().exec("cat /proc/bus/input/devices");
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			String devices="";
			while ((line=in.readLine())!=null) {
				devices+=(line.trim()+"\n");
			}
			in.close();
			process.destroy();
			// Each device record starts with "Bus=", so every split piece past the first is one
			// device; pieces of 20 characters or fewer are skipped.
			String[] deviceBlocks = devices.split("Bus=");
			for (int i=0;i<deviceBlocks.length;i++ ) {
				if(deviceBlocks[i].length()>20){
					// Takes the four characters after "Product=", e.g. "Product=0001" gives
					// "0001"; the vendor id is taken the same way.
					String productId = deviceBlocks[i].substring(deviceBlocks[i].indexOf(productStr)+productStr.length()+1,deviceBlocks[i].indexOf(productStr)+productStr.length()+5);
					String VendorId = deviceBlocks[i].substring(deviceBlocks[i].indexOf(vendorStr)+vendorStr.length()+1,deviceBlocks[i].indexOf(vendorStr)+vendorStr.length()+5);
					String devicesName ="";
					if(deviceBlocks[i].indexOf(inputidStr)!=-1){
						// Ends one character before "P: Phys=" to drop the newline between the two
						// lines.
						devicesName = deviceBlocks[i].substring(deviceBlocks[i].indexOf(inputidStr)+inputidStr.length(),deviceBlocks[i].indexOf(uniqStr)-1);
						// Strips the surrounding quotes, so Name="Pad X" gives Pad X.
						devicesName =devicesName.substring(1, devicesName.length()-1);

						Log.i(TAG, "devicesName: "+ devicesName);

						JoypadFromJson beTopDevice = new JoypadFromJson();
						beTopDevice.setPid(productId);
						beTopDevice.setVid(VendorId);
						beTopDevice.setDeviceName(devicesName);

						fileDeviceMap.put(devicesName.trim(), beTopDevice);
					}
				}
			}
			Log.i(TAG, "fileDeviceMap.size(): "+ fileDeviceMap.size());
		}catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Parses the response as JSON and discards both the result and any error.
	 */
	public class RequestTvUpdateListener implements HttpHelper.OnResponseListener {
        public RequestTvUpdateListener() {
        }
        @Override
        public void onResponse(String responseContent) {
            try {
                new JSONObject(responseContent);
            } catch (Exception e) {
            }
        }
    }

    public RequestTvUpdateListener rtl = new RequestTvUpdateListener();
	
	/**
	 * Double-checked locking; the volatile field keeps other threads from seeing a half-built
	 * instance.
	 */
	public static MyKeyUtil getInstance() {
		if(instance == null) {
			synchronized(MyKeyUtil.class) {
				if(instance == null) {
					instance = new MyKeyUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The steps run in order on one thread: contentFileDir is set before the copy and before
	 * restoreSms reads from that directory.
	 */
	public void initKeyMap(final Context ctx){
		new Thread(new Runnable() {
			public void run() {
				contentFileDir  = ctx.getFilesDir().toString();
				FileUtil.copyFile(ctx);
				SpUtil.saveIsCopyFile(ctx);
				getPidAndVidFromFile();
				try {
					JoyPadJsonResolver.restoreSms(contentFileDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	
	public void writeFile(String content){
    	FileWriter fw=null;  
        BufferedWriter output = null;
		try {
			 String filePath = contentFileDir+tencentJoyPadPath;
			 File myFilePath = new File(filePath);
			 // Creates the file if absent; FileWriter then truncates any existing content.
			 myFilePath.createNewFile();
			 fw = new FileWriter(myFilePath);  
             output = new BufferedWriter(fw);
             output.write(content);
             output.close();
             // Set only after the write succeeds, and before restoreSms reloads the maps from the
             // new file.
             updataCache = true;
             try {
            	 JoyPadJsonResolver.restoreSms(contentFileDir);
            	} catch (Exception e) {
			    e.printStackTrace();
			}
		} catch (IOException e) {  
            e.printStackTrace();  
        }finally{  
            if(output!=null){  
               try {
				output.close();
			   } catch (IOException e) {
			   }  
            }  
        } 
    }
}
