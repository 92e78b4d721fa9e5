/*
 * The layout builds its two children in code: a single-line EditText with a transparent background
 * that takes all spare width, and a grey "×" TextView that starts gone. A TextWatcher shows or
 * hides the button on every change. Clicking the button empties the field, which fires the watcher
 * again and hides the button. Callers reach both children through the public fields.
 */
package com.baidu.commonlib.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with a clear button on its right; the button shows while the field holds text.
 */
public class EditTextWithDelBt extends LinearLayout {
    public EditText mEditText;
    public View mBt;

    public EditTextWithDelBt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        // Width 0 with weight 1 lets the field fill whatever width the button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("×");
        clear.setTextSize(20);
        clear.setTextColor(Color.GRAY);
        clear.setPadding(20, 0, 20, 0);
        clear.setVisibility(GONE);
        mBt = clear;
        addView(mBt, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This checks the raw length, so whitespace alone keeps the button visible even
                // though getInputText would then return an empty string.
                mBt.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Trimmed, so "  ab " gives "ab".
     */
    public String getInputText() {
        return mEditText.getText().toString().trim();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }
}
