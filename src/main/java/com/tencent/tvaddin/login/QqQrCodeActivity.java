/*
 * Shows the QR image passed in the "qrImgBuf" extra on a dark full-screen layout built in code,
 * with a caption centred below it. It also registers a TVLoginPlatform AuthListener: when tokens
 * arrive, the listener starts the calling activity's class again with the tokens in its extras and
 * finishes this screen. onNewIntent swaps in a refreshed image. onDestroy stops QQAuth polling and
 * recycles both bitmaps.
 */
package com.tencent.tvaddin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tvaddin.util.Util;

public class QqQrCodeActivity extends Activity {
	private static final String TAG = "TVAddin_QqQrCodeActivity";
	/**
	 * A fixed id for the image, so the caption can be placed BELOW it.
	 */
	private static final int VIEW_ID = 1000;
	private Context mContext = null;
	private Bitmap bitmap = null;
	private Bitmap scaleBitmap = null;
	private ImageView imageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate !");
		
		mContext = this;    
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	    // ARGB colour: black at alpha 0xd9, about 85% opaque.
	    rl.setBackgroundColor(0xd9000000);
	    
		Intent intent = getIntent();       
		byte[] qrImgBuf = intent.getByteArrayExtra("qrImgBuf");
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    // The extra must be present, because its length is read directly; TVLoginPlatform starts
	    // this screen only with a non-empty buffer.
	    bitmap = BitmapFactory.decodeByteArray(qrImgBuf, 0, qrImgBuf.length, options);
	    // A square of 59% of screen height, for example 637 px on a 1080-pixel-high screen.
	    int size = (int)(Util.getScreenHeight(this)*0.59f);
	    scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
	    imageView = new ImageView(this);
	    
	    RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		  params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  // The top margin is 15% of screen height, for example 162 px when the height is 1080.
		  params.topMargin = (int)(Util.getScreenHeight(this)*0.15f);
		imageView.setLayoutParams(params);
		imageView.setId(VIEW_ID);
	    imageView.setImageBitmap(scaleBitmap);
	    rl.addView(imageView);
	    
	    TextView tv = new TextView(this);
	    params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.BELOW,VIEW_ID);
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params.topMargin = Util.dip2px(this,18);
	    tv.setLayoutParams(params);
	    tv.setText("使用手机QQ扫一扫登录游戏");
	    // setTextSize takes sp units; a 1080 height gives 1080 × 0.038 = 41.04, truncated to 41.
	    tv.setTextSize((int)(Util.getScreenHeight(this)*0.038f));
	    tv.setTextColor(0xFFFFFFFF);
	    rl.addView(tv);

	    setContentView(rl);
	    
		// This replaces the static listener on every onCreate; activity is the host that started
		// the login in TVLoginPlatform.
		TVLoginPlatform.setAuthListener(new TVLoginPlatform.AuthListener() {
				@Override
				public void auth(final Activity activity, String openId, 
							String accessToken, String payToken, long account, 
							String nick, String imgUrl) {	 
					Log.i(TAG, "Start Activity: " + activity + 
							", openId=" + openId);
					/* Convert the parameters into upper-case */
					openId = openId != null ? openId.toUpperCase() : openId;
					accessToken = accessToken != null ? accessToken.toUpperCase() : accessToken;
					payToken = payToken != null ? payToken.toUpperCase() : payToken;
					
					Bundle bundle = new Bundle();
					// The bundle keys are the ones the relaunched activity reads; "qq_m" tags the
					// platform.
					bundle.putString("platformId", "qq_m");
					bundle.putString("openid", openId);
					bundle.putString("atoken", accessToken);
					bundle.putString("ptoken", payToken);
					bundle.putLong("account", account);
					bundle.putString("nick", nick);
					bundle.putString("imgUrl", imgUrl);
					
	            	// Starts a new instance of the host activity's class, using this screen as
	            	// context.
	            	Intent intent = new Intent(mContext, activity.getClass());
	            	intent.putExtras(bundle);
	            	startActivity(intent);
	            	// Finishing runs onDestroy, which stops any remaining polling.
	            	QqQrCodeActivity.this.finish();
				}	
	        });
	}
   
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent!");
		byte[] qrImgBuf = intent.getByteArrayExtra("qrImgBuf");
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    bitmap = BitmapFactory.decodeByteArray(qrImgBuf, 0, qrImgBuf.length, options);
	    // The image is rebuilt at 60% of screen height, for example 648 px on a 1080-pixel-high
	    // screen, and replaces the one set in onCreate.
	    int size = (int)(Util.getScreenHeight(this)*0.6f);
	    scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
	    imageView.setImageBitmap(scaleBitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Fetches the existing singleton and stops polling, so no queries run after the screen
		// closes.
		QQAuth.getInstance(this).stopQueryCodeResult();
		
		// Each bitmap is recycled only if it exists and is not yet recycled, then the field is
		// cleared.
		if ( bitmap != null && !bitmap.isRecycled() ) {
			bitmap.recycle();
			bitmap = null;
		}
		if ( scaleBitmap != null && !scaleBitmap.isRecycled() ) {
			scaleBitmap.recycle();
			scaleBitmap = null;
		}
	}

}
