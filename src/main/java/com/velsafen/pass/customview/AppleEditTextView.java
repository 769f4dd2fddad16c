/*
 * An EditText that shows its full text while focused and, after it loses focus, a shortened form
 * ending in "..." when the text is longer than length. The view watches itself: onTextChanged
 * copies every change into text_middle. onFocusChange saves that copy into text_origin on blur and
 * writes text_origin back on focus. getText_origin returns the full value after blur, while
 * getText may then hold the shortened form.
 */
package com.velsafen.pass.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class AppleEditTextView extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private String text_middle;
    private String text_ellipsis;
    private String text_origin;
    /**
     * Character limit before shortening; longer text keeps length - 1 characters plus "...".
     */
    private int length = 15;

    public AppleEditTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public AppleEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AppleEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The field registers itself for focus changes and text changes; the attribute and style
     * arguments are not used.
     */
    private void init(AttributeSet attrs, int defStyle) {
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }



    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // A null text_origin, as before the first blur or after setText_origin(null), clears
            // the field; otherwise the caret moves to the end of the restored text.
            setText(text_origin == null ? "" : text_origin);
            if (text_origin != null) {
                setSelection(text_origin.length());
            }
        } else {
            // text_middle holds the latest text through onTextChanged, as init registers this view
            // as its own TextWatcher.
            text_origin = text_middle;
            // Example: a 20-character value with length 15 is shown as its first 14 characters
            // plus "...", 17 characters in all; a value of exactly 15 characters is left as is.
            if (text_middle.length() > length) {
                text_ellipsis = text_middle.substring(0, length - 1) + "...";
                setText(text_ellipsis);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        text_middle = charSequence.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public String getText_origin() {
        return text_origin;
    }

    /**
     * The stored value reaches the screen only at the next focus gain, and the next blur
     * overwrites it with the field's current text.
     */
    public void setText_origin(String text_origin) {
        this.text_origin = text_origin;
    }

}
