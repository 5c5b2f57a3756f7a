/*
 * Holds a controller's key mapping read from JSON, identified by its pid and vid strings. The
 * array-taking constructor turns each element's keyCode and buttonIndex into an entry of hm,
 * mapping an Android key code to a button index. equals and hashCode treat two instances as the
 * same device when pid and vid match. The map contents and deviceName therefore do not affect
 * identity in hash-based collections.
 */
package com.tencent.tvgameaddin.joyStick.entity;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class JoypadFromJson {
    public static final String hmstr = "keyMap";
    public static final String pidstr = "pid";
    public static final String vidstr = "vid";
    public static String BUTTONINDEX = "buttonIndex";
    public static String KEYCODE = "keyCode";
    public String deviceName;
    public String pid;
    public String vid;
    //keyCode,buttonIndex;具体可以参照KeyEvent类
    public HashMap<Integer,Integer> hm = new HashMap<Integer, Integer>();
    public JoypadFromJson(){
    }
    public JoypadFromJson(String pid,String vid,JSONArray intArray){
        this.pid = pid;
        this.vid = vid;
        // An element lacking either key, or holding a value that is not an integer, is printed and
        // skipped. A repeated keyCode keeps the last buttonIndex seen.
        for(int i =0;i < intArray.length();i++){
            try {
                int buttonIndex = intArray.getJSONObject(i).getInt(BUTTONINDEX);
                int keyCode = intArray.getJSONObject(i).getInt(KEYCODE);
                hm.put(keyCode,buttonIndex);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public HashMap<Integer, Integer> getHm() {
        return hm;
    }

    public void setHm(HashMap<Integer, Integer> hm) {
        this.hm = hm;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JoypadFromJson))
            return false;
        JoypadFromJson g = (JoypadFromJson)o;
        // TextUtils.equals also counts two null values as equal.
        if(TextUtils.equals(this.pid, g.pid) && TextUtils.equals(this.vid, g.vid))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the usual 17/31 combination over vid and then pid. It stays consistent with equals
        // because both use only those two fields.
        int hash = 17;
        hash = 31 * hash + vid.hashCode();
        hash = 31 * hash + pid.hashCode();
        return hash;
    }
}
