/*
 * Shows a mouse cursor as a single overlay point, built once as a singleton over the shared
 * WindowUI view. The constructor loads the cursor bitmap from assets and puts its own two-element
 * position array into the inherited coordinate list. refreshView overwrites that array, so the
 * cursor's top-left corner follows the latest point. release recycles the bitmap and clears the
 * singleton.
 */
package com.tencent.tvgameaddin.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class MouseControlUI extends WindowUI {
    private static MouseControlUI mInstance = null;

    private Bitmap mouseIcon = null;

    /**
     * The same array object sits in coordinate, so writing to it moves the drawn cursor without
     * rebuilding the list.
     */
    private float[] position = new float[2];

    private MouseControlUI(Context context, boolean needInterceptKey) {
        super(context, needInterceptKey);

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(FILE_ICON_MOUSE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the asset cannot be opened, mouseIcon stays null and WindowView draws no cursor.
        if (is != null) {
            mouseIcon = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        coordinate.add(position);
    }

    /**
     * The context and flag matter only on the first call; later calls return the existing instance
     * until release clears it.
     */
    public static MouseControlUI getInstance(Context context, boolean needInterceptKey) {
        if (mInstance == null) {
            mInstance = new MouseControlUI(context, needInterceptKey);
        }
        return mInstance;
    }

    @Override
    public void refreshView(float xPoint, float yPoint) {
        // Zero offsets put the icon's top-left corner at the point. The offsets are static in
        // WindowUI, so this overrides any centring that TouchControlUI set.
        xOffset = 0;
        yOffset = 0;
        position[0] = xPoint;
        position[1] = yPoint;

        view.setPointCoordinate(coordinate);
        view.setPointIcon(mouseIcon);

        view.invalidate();
    }
    
    @Override
    public void release() {
        super.release();

        if (mouseIcon != null && !mouseIcon.isRecycled()) {
            mouseIcon.recycle();
        }
        mouseIcon = null;

        mInstance = null;
    }
}
