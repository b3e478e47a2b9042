/*
 * A LinearLayout that finds an EditText, a RecyclerView and an ImageButton among its own children
 * by resource ids given as XML attributes. init reads the ids while the view is being constructed.
 * onFinishInflate resolves them afterwards, because the children exist only once inflation has
 * finished.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;

public class InputConflictView extends LinearLayout {

    private Context mContext;

    private int mEditTextId;
    private EditText mEditText;
    private int mListViewId;
    private RecyclerView mListView;

    private int mSwitchBtnId;
    private ImageButton mSwitchBtn;

    public InputConflictView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public InputConflictView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public InputConflictView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InputConflictView);
        // 读取子view的资源id（按styleable中的属性下标）
        mEditTextId = ta.getResourceId(0, -1);
        // Attributes are read by their position in the InputConflictView styleable (0, 3 and 4),
        // and a missing attribute yields -1.
        mListViewId = ta.getResourceId(3, -1);
        mSwitchBtnId = ta.getResourceId(4, -1);
        // Once recycled, the TypedArray must not be read again, so every id is copied into a field
        // before this call.
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initListener();
    }

    private void initView() {
        // -1 marks an attribute that was not set, so the matching field stays null; findViewById
        // also returns null when no descendant has the id.
        if (mEditTextId != -1) {
            mEditText = findViewById(mEditTextId);
        }

        if (mListViewId != -1) {
            mListView = findViewById(mListViewId);
        }

        if (mSwitchBtnId != -1) {
            mSwitchBtn = findViewById(mSwitchBtnId);
        }
    }

    private void initListener() {
    }
}
