/*
 * An EditText that, once initTouchListener is called, asks its parent not to intercept touches
 * while a gesture is on it, so the field can handle the gesture itself inside a scrolling parent.
 * The constructors do not install this listener.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CustomEditView extends EditText {
    public CustomEditView(Context context) {
        super(context);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //通知parent不要拦截touch事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The mask removes pointer-index bits, so only the plain up action matches and
                // hands interception back to the parent.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    //当离开时，parent继续拦截触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // for cursor placement, selection and scrolling.
                return false;
            }
        });
    }
}
