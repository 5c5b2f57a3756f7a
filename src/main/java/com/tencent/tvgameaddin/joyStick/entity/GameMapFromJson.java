/*
 * Turns a JSON array of button descriptors into a lookup from button name to GamePoint, tagged
 * with a mode string held in model. The array-taking constructor fills hm once. The getters and
 * setters then expose or replace that map directly.
 */
package com.tencent.tvgameaddin.joyStick.entity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GameMapFromJson {
    public static final String gamemapstr = "gamemap";
    public static final String modestr = "mode";
    public static String  BUTTONNAME = "buttonName";
    public static String  BUTTONINDEX = "buttonIndex";
    public static String  TARGETPOSITIONX = "targetPositionX";
    public static String  TARGETPOSITIONY = "targetPositionY";
    public String model;
    //手柄按键名，GamePoint目标坐标。
    public HashMap<String,GamePoint> hm = new HashMap<String, GamePoint>();

    public GameMapFromJson(){

    }
    public GameMapFromJson(String model,JSONArray intArray){
        this.model = model;
        // Each element must hold all four keys as values readable by getString. If any key is
        // missing, that element's JSONException is printed and the element is skipped, so hm keeps
        // only the entries that parsed.
        for(int i =0;i < intArray.length();i++){
            try {
                GamePoint point = new GamePoint();
                String buttonName = intArray.getJSONObject(i).getString(BUTTONNAME);
                String buttonIndex = intArray.getJSONObject(i).getString(BUTTONINDEX);
                String targetPositionX = intArray.getJSONObject(i).getString(TARGETPOSITIONX);
                String targetPositionY = intArray.getJSONObject(i).getString(TARGETPOSITIONY);
                point.buttonName = buttonName;
                point.buttonIndex = buttonIndex;
                point.targetPositionX = targetPositionX;
                point.targetPositionY = targetPositionY;
                // Keyed by buttonName, so a later element with the same name replaces an earlier
                // one.
                hm.put(buttonName,point);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public HashMap<String, GamePoint> getHm() {
        return hm;
    }

    public void setHm(HashMap<String, GamePoint> hm) {
        this.hm = hm;
    }
}
