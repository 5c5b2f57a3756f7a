/*
 * Maps gamepad input onto a Control, turning key presses into touches or clicks and right-stick
 * motion into a moving cursor. The constructor loads button layouts through
 * GameJsonResolver.restoreSms. It turns the "nomrol" mode's fractional positions into pixel points
 * keyed by button index. dealKeyEvent reads the control mode from Control: in mode 1 mapped keys
 * press and release those points, in mode 0 A clicks, and B, BACK and R1 act in either mode. Both
 * dealGenericMotionEvent overloads act only in mode 0 and share the cx, cy cursor state, stepping
 * it and reporting its pixel position.
 */
package com.tencent.tvgameaddin.joyStick.dealJoyStickKeyEvent;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.tvgameaddin.Control;
import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.joyStick.JsonResolver.GameJsonResolver;
import com.tencent.tvgameaddin.joyStick.entity.GamePoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JoyStickKeyListenerImp implements JoyStickKeyListener {
	
	/**
	 * Pixel position of one mapped button; the getters widen the float fields to double and
	 * callers narrow them back without loss.
	 */
	class JoyStickPoint{
		public float x;
		public float y;
		public JoyStickPoint(float x,float y){
			this.x=x;
			this.y=y;
		}
		public double getX() {
			return x;
		}
		public void setX(float x) {
			this.x = x;
		}
		public double getY() {
			return y;
		}
		public void setY(float y) {
			this.y = y;
		}

	}
	
	


  private static final String TAG = "JoyStickKeyListenerImp";

  private Context context = null;
  private Control control = null;
  /**
   * Cursor position as fractions of the control area, shared by both dealGenericMotionEvent
   * overloads and kept between calls; both start at 0, which is pixel 0, 0.
   */
  private float cx=0;
  private float cy=0;
  /**
   * Button index to pixel point, filled once in the constructor.
   */
  private HashMap<Integer,JoyStickPoint> hmj=new HashMap<Integer,JoyStickPoint>();
  private HashMap<String,HashMap<String, GamePoint>> autoMap;

  public JoyStickKeyListenerImp(Context context,Control control,int viewWidth,int viewHeight) {
    this.context = context;
    this.control = control;
    // The area size must be stored before the layout is read, because the loop below scales every
    // fractional position by it.
    controlAreaWidth = viewWidth;
    controlAreaHeight = viewHeight;
    try {
		autoMap=GameJsonResolver.restoreSms("com/tencent/common/util/com_tencent_game_SSGame.json",context);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
    // Only the "nomrol" map is converted to points; other modes in the file are loaded but not
    // used here.
    HashMap<String, GamePoint> hm =autoMap.get("nomrol");
    Iterator it = hm.entrySet().iterator(); 
	   // For example, a target of 0.25, 0.5 in a 1920 by 1080 area becomes the point 480, 540.
	   while(it.hasNext()){ 
		    GamePoint gp;
		   Map.Entry entry = (Map.Entry)it.next(); 
		   Log.i(TAG,"Key = " +entry.getKey() + ", Value = " +entry.getValue());  
		   // Index and positions are strings, so a non-numeric one throws NumberFormatException;
		   // two points with the same index leave whichever one HashMap iteration reaches last.
		   gp=(GamePoint) entry.getValue();
		   // button positions are stored relative to the control area
		   hmj.put(Integer.parseInt(gp.getButtonIndex()), new JoyStickPoint(Float.parseFloat(gp.getTargetPositionX())*controlAreaWidth, Float.parseFloat(gp.getTargetPositionY())*controlAreaHeight));
	   } 

  }

  public boolean dealKeyEvent(KeyEvent event) {

	  int myKeyCode = event.getKeyCode();
	  Log.i(TAG, "event.getKeyCode()="+event.getKeyCode());
	  // In mode 0 the D-pad and Y fall through and return false, while SELECT and START are still
	  // claimed with true but do nothing.
	  int controlMode = control.getControlMode();

	  // DPAD_LEFT presses button index 2, and DPAD_RIGHT, Y, A, SELECT and START below use 3, 6,
	  // 5, 12 and 13. A key down becomes a touch down at the point and any other action a touch up
	  // there; an index absent from hmj still returns true with no touch.
	  if (myKeyCode == KeyEvent.KEYCODE_DPAD_LEFT && controlMode == 1) {
		  if( hmj.get(2)!=null){
         float x = (float)hmj.get(2).getX();
         float y = (float)hmj.get(2).getY();


		      if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        control.performTouch(x, y, MotionEvent.ACTION_DOWN);
		      } else {
		        control.performTouch(x, y, MotionEvent.ACTION_UP);
		      }
		  }

    } else if (myKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT && controlMode == 1) {
    	if( hmj.get(3)!=null){
        float x = (float)hmj.get(3).getX();
        float y = (float)hmj.get(3).getY();

		      if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        control.performTouch(x, y, MotionEvent.ACTION_DOWN);
		      } else {
		        control.performTouch(x, y, MotionEvent.ACTION_UP);
		      }
		  }
    } else if (myKeyCode == KeyEvent.KEYCODE_BUTTON_Y && controlMode == 1) {
    	if( hmj.get(6)!=null){
    float x = (float)hmj.get(6).getX();
    float y = (float)hmj.get(6).getY();
		      if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        control.performTouch(x, y, MotionEvent.ACTION_DOWN);
		      } else {
		        control.performTouch(x, y, MotionEvent.ACTION_UP);
		      }
    		}
    } else if (myKeyCode == KeyEvent.KEYCODE_BUTTON_A) {
      if(controlMode == 1 && hmj.get(5)!=null){
    	  float x = (float)hmj.get(5).getX();
    	    float y = (float)hmj.get(5).getY();
		      if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        control.performTouch(x, y, MotionEvent.ACTION_DOWN);
		        } else {
		        control.performTouch(x, y, MotionEvent.ACTION_UP);
		        }
      }else if(
        controlMode == 0 &&
        event.getAction() == KeyEvent.ACTION_DOWN){
        // In mode 0, A calls performClick once per key down; its release is claimed but does
        // nothing.
        control.performClick();
      }


    } else if (event.getAction() == KeyEvent.ACTION_DOWN && myKeyCode == KeyEvent.KEYCODE_BUTTON_B) {
      TvGameAddin.getInstance().dialogManager.showExitDialog();
    } else if (myKeyCode == KeyEvent.KEYCODE_BUTTON_SELECT ) {
        if (controlMode == 1&& hmj.get(12)!=null) {
        	 float x = (float)hmj.get(12).getX();
     	     float y = (float)hmj.get(12).getY();
			      if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        control.performTouch(x, y, MotionEvent.ACTION_DOWN);
			      } else {
			        control.performTouch(x, y, MotionEvent.ACTION_UP);
			      }
        
      }

    } else if (myKeyCode == KeyEvent.KEYCODE_BUTTON_START) {
        if (controlMode == 1 && hmj.get(13)!=null) {
        	 	float x = (float)hmj.get(13).getX();
	    	    float y = (float)hmj.get(13).getY();
			      if (event.getAction() == KeyEvent.ACTION_DOWN) {
			        control.performTouch(x, y, MotionEvent.ACTION_DOWN);
			      } else {
			        control.performTouch(x, y, MotionEvent.ACTION_UP);
			      }

      }

    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_R1) {
      if (controlMode != 0) {
        TvGameAddin.getInstance().setGameMode(0);
      } else {
        TvGameAddin.getInstance().setGameMode(1);
      }
    } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
      TvGameAddin.getInstance().dialogManager.showExitDialog();
    }else {
      // Unmatched keys return false; each matched branch returns true even when it did nothing.
      return false;
    }
    return true;
  }
  
  /**
   * Last pixel cursor position sent to control, truncated to whole pixels.
   */
  private float mRockerX ;
  private float mRockerY;
 private int controlAreaWidth;
 private int controlAreaHeight;

public boolean dealGenericMotionEvent(MotionEvent event) {
	  if(control.getControlMode() != 0) {
		  return false;
	  }
      

	  float x = event.getAxisValue(MotionEvent.AXIS_Z);//右摇杆
	  float y = event.getAxisValue(MotionEvent.AXIS_RZ);
	  float tempx=cx;
	  float temph=cy;
	  
	  // Each call steps the cursor by axis/110 of the area: full deflection 1.0 on a 1920-pixel
	  // width moves it about 17 pixels (1920/110 ≈ 17.45).
	  cx=cx+x/110;
	  cy=cy+y/110;
	  long mRockerX1=(int) (controlAreaWidth*cx);
	  long mRockerY1=(int) (controlAreaHeight*cy);
	  // keep the cursor inside the control area
	  if(mRockerX1>0&&mRockerX1<controlAreaWidth){
		  
	  }else{
		  // A step whose pixel would be 0 or less, or reach the area edge, is undone on that axis
		  // alone. From the starting 0, 0, only a positive step big enough to reach pixel 1 can
		  // move the cursor.
		  cx=tempx;
		  
	  }
	  if(mRockerY1>0&&mRockerY1<controlAreaHeight){
		 
	  }else{
		  cy=temph;
		   
	  }
	  // The accepted fractions are converted back to pixels for the reported mouse position.
	  mRockerX=(int) (controlAreaWidth*cx);
	  mRockerY=(int) (controlAreaHeight*cy);
	  control.updateMousePosition(mRockerX,mRockerY);
	  return true;
	}


	/**
	 * Same stepping and bounds as the MotionEvent overload, for axis values passed in directly; it
	 * returns false even after moving the cursor.
	 */
	@Override
	public boolean dealGenericMotionEvent(float x, float y) {
		
		if(control.getControlMode() != 0) {
			  return false;
		  }
	      

		  float tempx=cx;
		  float temph=cy;
		  
		  cx=cx+x/110;
		  cy=cy+y/110;
		  long mRockerX1=(int) (controlAreaWidth*cx);
		  long mRockerY1=(int) (controlAreaHeight*cy);
		  // keep the cursor inside the control area
		  if(mRockerX1>0&&mRockerX1<controlAreaWidth){
			  
		  }else{
			  cx=tempx;
			  
		  }
		  if(mRockerY1>0&&mRockerY1<controlAreaHeight){
			 
		  }else{
			  cy=temph;
			   
		  }
		  mRockerX=(int) (controlAreaWidth*cx);
		  mRockerY=(int) (controlAreaHeight*cy);
		  
		  control.updateMousePosition(mRockerX,mRockerY);
		return false;
	}

}
