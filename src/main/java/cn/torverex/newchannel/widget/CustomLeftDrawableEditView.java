/*
 * An edit field that places an icon in its left compound-drawable slot or removes it, depending on
 * focus and text changes, and forwards TextWatcher callbacks to one optional listener. init takes
 * the icon from the right slot, or from a default resource when that slot is empty. It gives the
 * icon bounds and registers the view as its own focus and text listener. Focus gained and typing
 * while focused hide the icon; clearFocus shows it.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.torverex.newchannel.R;

/**
 * 输入框控件
 */

public class CustomLeftDrawableEditView extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Taken from the right slot in init but always drawn in the left slot.
     */
    private Drawable mClearDrawable;//清除图标
    /**
     * Copy of the last focus callback's value, read by onTextChanged.
     */
    private boolean hasFocus;

    public CustomLeftDrawableEditView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomLeftDrawableEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomLeftDrawableEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //获取EditText的DrawableRight，假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.icon_circle_comment);
        }
        // setCompoundDrawables draws a drawable only at its set bounds, so the icon gets its
        // intrinsic size here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Mirrors TextWatcher's three callbacks with the same arguments, so a caller can watch the
     * text without replacing this view's own watcher.
     */
    public interface OnTextChangedListener {

        void beforeTextChanged(CharSequence charSequence, int start, int count, int after);

        void onTextChanged(CharSequence charSequence, int start, int before, int count);

        void afterTextChanged(Editable editable);
    }

    private OnTextChangedListener mOnTextChangedListener;

    @Override
    public void clearFocus() {
        // The icon is put back before the base class releases focus.
        setDrawableRightVisible(true);
        super.clearFocus();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // The icon is hidden for as long as the field has focus.
            setDrawableRightVisible(false);
        } else {
            setDrawableRightVisible(getText().length() == 0);
            clearFocus();
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setDrawableRightVisible(boolean visible) {
        Drawable rightDrawable = visible ? mClearDrawable : null;
        // Only the left slot changes; top, right and bottom keep their current drawables.
        setCompoundDrawables(rightDrawable, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Typing while focused keeps the icon hidden.
        if (hasFocus) {
            setDrawableRightVisible(false);
        }
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged(charSequence, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.afterTextChanged(editable);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The base handling still runs for the back key, but false is returned so the event is not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            super.onKeyPreIme(keyCode, event);
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    /**
     * Holds a single listener, so a new call replaces the previous one, and null stops the
     * forwarding.
     */
    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.mOnTextChangedListener = onTextChangedListener;
    }
}
