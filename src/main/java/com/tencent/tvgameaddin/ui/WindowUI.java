/*
 * Base for overlays drawn into one system-alert window. The view, WindowManager, layout params,
 * added flag and draw offsets are static, so all subclass instances share them. The first
 * constructor creates them and release sets them back to null. Subclasses implement refreshView to
 * set the icon, coordinates and offsets. show refreshes, then sizes and places the window and adds
 * the view once; hide removes it. WindowView draws either a whole picture or the icon at each
 * coordinate, and hands key and generic motion events to a JoyStickKeyListener.
 */
package com.tencent.tvgameaddin.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.tvgameaddin.TvGameAddin;
import com.tencent.tvgameaddin.joyStick.dealJoyStickKeyEvent.JoyStickKeyListener;

import java.util.ArrayList;
import java.util.List;

public abstract class WindowUI {
    private static final String TAG = "TVGameAddin_WindowUI";

    /**
     * Paths relative to the assets root, opened by the subclasses.
     */
    protected static final String FILE_ICON_MOUSE = "tvgame/" + "icon_mouse.png";
    protected static final String FILE_ICON_TOUCH = "tvgame/" + "icon_touch.png";

    /**
     * Filled only when null, so the needInterceptKey of the first constructor decides the initial
     * window flags.
     */
    protected static WindowManager window = null;
    protected static WindowManager.LayoutParams windowParams = null;
    protected static WindowView view = null;
    protected static boolean isAddView = false;
    /**
     * Subtracted from each coordinate in onDraw. They hold whatever the most recently refreshed
     * subclass set.
     */
    protected static int xOffset = 0;
    protected static int yOffset = 0;

    /**
     * Per instance, unlike the static view; subclasses pass it to the view by reference.
     */
    protected List<float[]> coordinate = new ArrayList<>();

    protected class WindowView extends View {
        /**
         * Kept by the attach and detach callbacks; updateParam and isAttachedToWindow read it.
         */
        private boolean isAttachedToWindow = false;

        /**
         * Stored by reference, so later changes to the caller's list show at the next draw.
         */
        private List<float[]> pointCoordinate = null;
        private Bitmap pointIcon = null;
        private Bitmap picture = null;

        private Paint paint = null;

        private JoyStickKeyListener joyStickKeyListener = null;

        public WindowView(Context context) {
            super(context);

            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setTextSize(60);
        }

        public void setPointCoordinate(List<float[]> pointCoordinate) {
            this.pointCoordinate = pointCoordinate;
        }

        public void setPointIcon(Bitmap pointIcon) {
            this.pointIcon = pointIcon;
        }

        public void setPicture(Bitmap picture) {
            this.picture = picture;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // A picture takes priority and hides all point icons until showPicture(null) clears
            // it.
            if (picture != null) {
                canvas.drawBitmap(picture, 10.0f, 10.0f, null);
            } else if (pointIcon != null) {
                // An icon needs a coordinate list as well; both subclasses set the two together in
                // refreshView.
                for (float[] coordinate : pointCoordinate) {
                    // Example: point (200,150) with offsets 32 and 24 draws the icon's top-left
                    // corner at (168,126).
                    float left = coordinate[0] - xOffset;
                    float top = coordinate[1] - yOffset;
                    canvas.drawBitmap(pointIcon, left, top, null);
                }
            }

            // When the add-in reports a test environment, a red banner is drawn over any content
            // in every frame.
            if (TvGameAddin.getInstance().getTestEnv()) {
                canvas.drawText("TVSDK Test Environment!", 30, 60, paint);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            isAttachedToWindow = true;
            Log.d(TAG, "SDK view attached to window!");
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            isAttachedToWindow = false;
            Log.d(TAG, "SDK view detached from window!");
        }

        public void setKeyListener(JoyStickKeyListener joyStickKeyListener) {
            this.joyStickKeyListener = joyStickKeyListener;
        }

        /**
         * Without a listener the event is reported as unhandled. With one, the listener's result
         * decides, because super is not called.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (joyStickKeyListener == null) {
                return false;
            } else {
                return joyStickKeyListener.dealKeyEvent(event);
            }
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            if (joyStickKeyListener == null) {
                return false;
            } else {
                return joyStickKeyListener.dealGenericMotionEvent(event);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected WindowUI(Context context, boolean needInterceptKey) {
        // Every constructor after the first reuses this view, so its focusable setting comes from
        // the first caller.
        if (view == null) {
            view = new WindowView(context);

            if (needInterceptKey) {
                view.setFocusable(true);
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            Log.d(TAG, "Create view: " + view.toString());
        }

        if (window == null) {
            window = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowParams = new WindowManager.LayoutParams();

            // A system alert window is drawn above other apps, anchored top-left so x and y from
            // show are offsets from that corner.
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.gravity = Gravity.LEFT | Gravity.TOP;

            // Both modes keep FLAG_NOT_TOUCHABLE so touches pass through. Only the intercept mode
            // drops FLAG_NOT_FOCUSABLE, so the window can take key focus and reach
            // dispatchKeyEvent.
            if (needInterceptKey) {
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }

            try {
                windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "Create windowManager: " + window.toString());
        }
    }

    public abstract void refreshView(float xPoint, float yPoint);

    /**
     * Refreshing before addView gives the first frame its icon. Size and position go into the
     * params on every call, but they are applied only when the view is first added or when
     * updateParam updates the layout.
     */
    public void show(int viewWidth, int viewHeight, int xLocation, int yLocation, float xPoint, float yPoint) {
        refreshView(xPoint, yPoint);

        windowParams.width = viewWidth;
        windowParams.height = viewHeight;
        windowParams.x = xLocation;
        windowParams.y = yLocation;

        if (!isAddView) {
            isAddView = true;
            window.addView(view, windowParams);
            Log.i(TAG, "Window(" + window.toString() + ") add view(" + view.toString() + ")");
        }
    }

    public void setKeyListener(JoyStickKeyListener joyStickKeyListener) {
        view.setKeyListener(joyStickKeyListener);
    }

    /**
     * Replaces the list the view draws; the offsets stay as the last refreshView left them.
     */
    public void updateShowLocation(List<float[]> pointCoordinate) {
        view.setPointCoordinate(pointCoordinate);
        view.invalidate();
    }

    /**
     * The flag guard keeps removeView from being called on a view that is not added.
     */
    public void hide() {
        if (isAddView) {
            isAddView = false;
            window.removeView(view);
            Log.i(TAG, "Window(" + window.toString() + ") remove view(" + view.toString() + ")");
        }
    }

    /**
     * Hides first, while window and view still exist, then clears the shared statics. This affects
     * every subclass, since they all use the same view, and a new constructor call is needed to
     * rebuild them.
     */
    public void release() {
        hide();
        if (view != null) {
            view.setPointIcon(null);
        }
        view = null;
        window = null;
        windowParams = null;
    }

    public boolean isShown() {
        return isAddView;
    }

    /**
     * Requires the view to exist, i.e. a constructor has run and release has not.
     */
    public boolean isAttachedToWindow() {
        Log.i(TAG, "view isAttachedToWindow: " + view.isAttachedToWindow);
        return view.isAttachedToWindow;
    }

    /**
     * Does nothing while the view is detached, so the requested mode is not remembered for later.
     * Focusability and window flags are switched together, as in the constructor.
     */
    public void updateParam(boolean needInterceptKey) {
        if (view.isAttachedToWindow) {
            if (needInterceptKey) {
                view.setFocusable(true);
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                view.setFocusable(false);
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }

            window.updateViewLayout(view, windowParams);
            Log.i(TAG, "update view param needInterceptKey: " + needInterceptKey);
        }
    }

    /**
     * The picture is drawn at (10,10) and replaces icon drawing until it is set to null.
     */
    public void showPicture(Bitmap picture) {
        Log.i(TAG, "show picture: " + picture);
        view.setPicture(picture);
        view.invalidate();
    }
}
