/*
 * Search box built in code, where a single-line EditText with a search icon and a hint fills the
 * bar. Its TextWatcher sorts each change after it is applied and calls the listener given to
 * setOnEditTextDataChanged. Callers then read the keyword through getRequestKey. Changes made
 * before a listener is set are not reported.
 */
package com.example.doctorma.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Search field. Every text change is reported through OnEditTextDataChanged: onTextisEmpty()
 * when the trimmed text is empty, otherwise onTextChanged().
 */
public class SearchBar extends LinearLayout {

    private final EditText editText;
    private OnEditTextDataChanged onEditTextDataChanged;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setHint("请输入关键字搜索");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The platform search icon sits at the start of the input at its own size.
        editText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onEditTextDataChanged == null) {
                    return;
                }
                // Whitespace-only input counts as empty: typing spaces calls onTextisEmpty, the
                // same case in which getRequestKey returns "".
                if (TextUtils.isEmpty(s.toString().trim())) {
                    onEditTextDataChanged.onTextisEmpty();
                } else {
                    onEditTextDataChanged.onTextChanged();
                }
            }
        });
        // A width of 0 with weight 1 lets the input fill the whole bar.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Background drawable of the bar.
     */
    public void setLayoutStyle(int drawableRes) {
        // Replaces the background of the whole bar, not the input's; the input itself has no
        // background.
        setBackgroundResource(drawableRes);
    }

    public void setOnEditTextDataChanged(OnEditTextDataChanged onEditTextDataChanged) {
        this.onEditTextDataChanged = onEditTextDataChanged;
    }

    /**
     * The typed keyword, trimmed.
     */
    public String getRequestKey() {
        return editText.getText().toString().trim();
    }

    public interface OnEditTextDataChanged {
        void onTextisEmpty();

        void onTextChanged();
    }
}
