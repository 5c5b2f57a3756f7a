/*
 * Tracks which EditText in the app's UI should receive text sent from the remote controller, and
 * reports a launch-text-input state for it. addFocusChangeListener installs a global focus
 * listener, and findEditText walks the view tree to focus the first EditText. Either path records
 * currentFocusEditText, uses searchEditText to set hasPrevious and hasNext, then sends those two
 * flags plus the field's text. The second enterTextInput overload clears the EditText and stores a
 * callback instead. handleInputText applies incoming commands to the EditText when one is set, and
 * to the callback otherwise.
 */
package com.tencent.tvgameaddin;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.tvgameaddin.comm.DataPackage;

/**
 * @brief 电视输入控制 该类主要功能如下： 1. 监控焦点变化，如果变化后的焦点对象为输入框，上报需要开启电视输入. 2. 比对输入框布局位置，确定上一个、下一个输入框是否存在
 */
public class TextInput {

    private static final String TAG = "TVGameAddin_TextInput";

    /**
     * 当前实例对象
     */
    private static TextInput mInstance = null;

    /**
     * Used only to look up InputMethodManager in handleInputText; it holds whatever context the
     * first getInstance call passed.
     */
    private Context mContext = null;
    /**
     * 需要输入的EditText对象
     */
    private EditText currentFocusEditText = null;
    /**
     * Target for commands when input is not bound to an EditText; handleInputText consults it only
     * while currentFocusEditText is null.
     */
    private TvGameAddin.TextInputCallback textInputCallback = null;
    /**
     * Both flags are either computed by searchEditText or supplied by the caller, and are sent as
     * the first two payload strings.
     */
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    /**
     * Lets the recursive traversal stop at the first EditText; findEditText resets it before each
     * search.
     */
    private boolean foundEditText = false;

    private TextInput(Context context) {
        mContext = context;
    }

    /**
     * @return 返回该类单例实例
     */
    public static TextInput getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (mInstance == null) {
            mInstance = new TextInput(context);
        }
        return mInstance;
    }

    /**
     * @param editText 需要输入的EditText对象
     * @brief 指定需要输入的EditText对象
     */
    public void enterTextInput(EditText editText) {
        currentFocusEditText = editText;
        // Clearing the callback makes handleInputText route every command to the EditText.
        textInputCallback = null;

        // Must run before sending so the flags describe this field and not the previously focused
        // one.
        searchEditText(currentFocusEditText);
        // The payload order is previous flag, next flag, current text, for example {"true",
        // "false", "abc"} for a field with one field above, none below and text abc.
        TvGameAddin.getInstance()
                .sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER, SetStateProtocol.RequestMsg.STATE_LAUNCH_TEXT_INPUT,
                        new String[] { String.valueOf(hasPrevious), String.valueOf(hasNext),
                                currentFocusEditText.getText().toString() }));

    }

    /**
     * Mode for input not tied to an EditText; nulling the field sends all later commands from
     * handleInputText to the callback.
     */
    public void enterTextInput(boolean hasPrevious, boolean hasNext, String text,
            TvGameAddin.TextInputCallback callback) {
        textInputCallback = callback;
        currentFocusEditText = null;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;

        TvGameAddin.getInstance().sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER, SetStateProtocol.RequestMsg.STATE_LAUNCH_TEXT_INPUT,
                new String[] { String.valueOf(hasPrevious), String.valueOf(hasNext), text }));
    }

    /**
     * @param view 应用Activity对象
     * @brief 查找该界面中的EditText对象 注意：遍历找到的第一个对象为当前需要输入的类型
     */
    public void findEditText(View view) {
        foundEditText = false;
        // The view passed in is never itself tested; only its descendants are checked.
        traversalViewTree(view);
    }

    /**
     * Depth-first, in child order: each direct child is tested for EditText before the search
     * descends into it, so an EditText nested in an earlier child wins over a later sibling.
     */
    private void traversalViewTree(View view) {
        if (foundEditText)
            return;
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof EditText) {
                    Log.i(TAG, "Found EditText: " + child.toString());
                    foundEditText = true;
                    // If the focus listener is installed and focus moves, the listener also sends
                    // state, so the same launch state may be reported twice.
                    child.requestFocus(); // 触发OnGlobalFocusChangeListener的回调函数
                    enterTextInput((EditText) child);
                    return;
                } else {
                    traversalViewTree(((ViewGroup) view).getChildAt(i));
                    // Stops the loop at this level once a deeper call has found an EditText.
                    if (foundEditText)
                        return;
                }
            }
        }
    }

    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Focus was cleared; there is no field to report.
            if (newFocus == null) {
                Log.w(TAG, "Focus change, view is null!");
                return;
            }

            Log.d(TAG, "Focus change, view: " + newFocus.toString());
            if (newFocus instanceof EditText) {
                currentFocusEditText = (EditText) newFocus;

                // Same steps as enterTextInput(EditText), but textInputCallback is not cleared
                // here; it is still ignored while currentFocusEditText is non-null.
                searchEditText(currentFocusEditText);
                TvGameAddin.getInstance()
                        .sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER, SetStateProtocol.RequestMsg.STATE_LAUNCH_TEXT_INPUT,
                                new String[] { String.valueOf(hasPrevious), String.valueOf(hasNext),
                                        currentFocusEditText.getText().toString() }));

                //触摸输入框时重新上报输入状态
                currentFocusEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP resends, so one tap gives one report rather than one per
                        // touch event.
                        if (event.getAction()==MotionEvent.ACTION_UP){
                            Log.i(TAG,"Current focus editText OnTouch, view:"+v.toString()+", event:"+event.getAction());
                            TvGameAddin.getInstance()
                                    .sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER, SetStateProtocol.RequestMsg.STATE_LAUNCH_TEXT_INPUT,
                                            new String[] { String.valueOf(hasPrevious), String.valueOf(hasNext),
                                                    currentFocusEditText.getText().toString() }));
                        }
                        // Returning false leaves the touch to the EditText's own handling, such as
                        // placing the cursor.
                        return false;
                    }
                });

                // Removes the touch listener from the field losing focus, so only the focused
                // field resends on touch.
                if (oldFocus!=null&&oldFocus instanceof EditText){
                    oldFocus.setOnTouchListener(null);
                }

            }
        }
    };

    /**
     * @param view 应用Activity对象
     * @brief 添加View中的焦点变化监听
     */
    public void addFocusChangeListener(View view) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        // removeFocusChangeListener removes this same field instance, so the two must be paired on
        // the same observer.
        observer.addOnGlobalFocusChangeListener(focusChangeListener);
    }

    /**
     * @param view 应用Activity对象
     * @brief 移除View中的焦点变化监听
     */
    public void removeFocusChangeListener(View view) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.removeOnGlobalFocusChangeListener(focusChangeListener);
    }

    /**
     * @param msg 协议数据包
     * @brief 处理协议数据包
     */
    public void handleInputText(TextInputProtocol.RequestMsg msg) {
        // Command 0 replaces the whole text, then places the caret at the end; for "hello" the
        // selection becomes 5.
        if (msg.mCommand == 0) {
            if(currentFocusEditText!=null){
                currentFocusEditText.setText(msg.mContent);
                Editable etable = currentFocusEditText.getText();
                Selection.setSelection(etable, etable.length());
            }else if(textInputCallback!=null){
                textInputCallback.onReceiveText(msg.mContent);
            }

        } else if (msg.mCommand == 1) {
            if(currentFocusEditText!=null){
                View nextView = currentFocusEditText.focusSearch(View.FOCUS_DOWN);
                if (nextView != null && (nextView instanceof EditText)) {
                    nextView.requestFocus();
                } else {
                    // 收起输入法
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocusEditText.getWindowToken(), 0);
                }
            }else if(textInputCallback!=null){
                textInputCallback.onReceiveMoveCommand(true);
            }

        } else if (msg.mCommand == 2) {
            if(currentFocusEditText!=null){
                View preView = currentFocusEditText.focusSearch(View.FOCUS_UP);
                if (preView != null && (preView instanceof EditText)) {
                    preView.requestFocus();
                }
            }else if(textInputCallback!=null){
                textInputCallback.onReceiveMoveCommand(false);
            }

        } else if (msg.mCommand == 3) {
            if(currentFocusEditText!=null){
                try {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentFocusEditText.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(textInputCallback!=null){
                textInputCallback.onReceiveHideCommand();
            }

        }
    }

    /**
     * A direction counts only when focusSearch returns an EditText; any other focusable view or
     * null gives false.
     */
    private void searchEditText(EditText currentFocus) {
        View upView = currentFocus.focusSearch(View.FOCUS_UP);
        if (upView != null && (upView instanceof EditText)) {
            hasPrevious = true;
        } else {
            hasPrevious = false;
        }

        View downView = currentFocus.focusSearch(View.FOCUS_DOWN);

        if (downView != null && (downView instanceof EditText)) {
            hasNext = true;
        } else {
            hasNext = false;
        }
    }
}
