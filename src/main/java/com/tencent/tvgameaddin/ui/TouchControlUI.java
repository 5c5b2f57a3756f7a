/*
 * Draws a touch marker bitmap centred on each point of a coordinate list, built as a singleton
 * over the shared WindowUI view. The constructor loads the marker from assets. refreshView sets
 * the centring offsets and hands the view this instance's coordinate list, which starts empty
 * here. The actual points arrive through updateShowLocation. release recycles the bitmap and
 * clears the singleton.
 */
package com.tencent.tvgameaddin.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class TouchControlUI extends WindowUI {
    private static TouchControlUI mInstance = null;

    private Bitmap touchIcon = null;

    private TouchControlUI(Context context, boolean needInterceptKey) {
        super(context, needInterceptKey);

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(FILE_ICON_TOUCH);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null) {
            touchIcon = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call's context and flag are used; later calls return the cached instance
     * until release runs.
     */
    public static TouchControlUI getInstance(Context context, boolean needInterceptKey) {
        if (mInstance == null) {
            mInstance = new TouchControlUI(context, needInterceptKey);
        }
        return mInstance;
    }

    @Override
    public void refreshView(float xPoint, float yPoint) {
        // Half the icon size centres it on each point. Integer division truncates: a 65x48 icon
        // gives offsets 32 and 24, so point (100,100) is drawn at (68,76).
        xOffset = touchIcon.getWidth() / 2;
        yOffset = touchIcon.getHeight() / 2;

        // The icon and list are set before invalidate, so the next draw sees both.
        view.setPointIcon(touchIcon);
        view.setPointCoordinate(coordinate);

        view.invalidate();
    }
    
    @Override
    public void release() {
        super.release();
        
        if (touchIcon != null && !touchIcon.isRecycled()) {
            touchIcon.recycle();
        }
        touchIcon = null;
        
        mInstance = null;
    }
}
