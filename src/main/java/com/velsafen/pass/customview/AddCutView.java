/*
 * Builds a row with an EditText and a ToggleButton from layout_addcut and configures it from
 * constructor arguments. The code constructors store the hint, text, tag, checked flag and
 * listener in fields before calling initView. initView applies each value only when it is
 * non-empty or non-null, so the XML constructor gives the layout defaults with the toggle
 * unchecked. Callers read the typed value through getEtStr and switch the toggle through
 * setAddcut_tb.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.EditPasswordActivity;

public class AddCutView extends PercentRelativeLayout {

    private EditText addcut_et;
    private ToggleButton addcut_tb;
    /**
     * Default false, so the toggle starts unchecked unless the six-argument constructor passes
     * true.
     */
    private boolean checked = false;//默认密码为不可见
    private String hint;//填写密码与用户名
    private String tag;
    private String text;
    private CompoundButton.OnCheckedChangeListener listener;

    public AddCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddCutView(Context context, String hint, CompoundButton.OnCheckedChangeListener listener, String tag) {
        super(context);
        this.hint = hint;
        this.tag = tag;
        this.listener = listener;
        initView();
    }
    public AddCutView(Context context, String hint,String text, CompoundButton.OnCheckedChangeListener listener, String tag,boolean checked){
        super(context);
        this.hint = hint;
        this.text = text;
        this.tag = tag;
        this.checked = checked;//密码是否可见
        this.listener = listener;
        initView();
    }
    /**
     * setChecked notifies the listener only when the state actually changes, so calling this with
     * the current state fires nothing.
     */
    public void setAddcut_tb(boolean checked) {
        this.addcut_tb.setChecked(checked);
    }
    public String getEtStr() {
        // Leading and trailing whitespace is trimmed; an empty field gives an empty string.
        return addcut_et.getText().toString().trim();
    }
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_addcut, this);
        addcut_et = (EditText) findViewById(R.id.addcut_et);
        addcut_et.setOnTouchListener(EditPasswordActivity.hideKeyboardOnSwipeDown);
        addcut_tb = (ToggleButton) findViewById(R.id.addcut_tb);

        // The tag goes on the toggle, which is the buttonView a shared OnCheckedChangeListener
        // receives, so the listener can read it back to tell rows apart.
        if (!TextUtils.isEmpty(tag)) {
            addcut_tb.setTag(tag);
        }
        if (!TextUtils.isEmpty(hint)) {
            addcut_et.setHint(hint);
        }

        if (!TextUtils.isEmpty(text)){
            addcut_et.setText(text);
        }
        // The initial state is applied before the listener is attached, so setting it here does
        // not trigger the listener.
        setAddcut_tb(checked);

        if (listener != null) {
            addcut_tb.setOnCheckedChangeListener(listener);
        }
    }
}
