/*
 * Composite input: a single-line EditText that takes all spare width, followed by a clear button,
 * both built in the constructor. A TextWatcher keeps the button visible only while the text is
 * non-empty. The button empties the input, which fires the watcher again and hides the button. The
 * other methods pass hint, gravity, input type and text through to the inner EditText.
 */
package com.example.doctorma.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input with a "×" button that clears it; the button shows only while there is text.
 * getText() returns the text as a String.
 */
public class DelEditText extends LinearLayout {

    private EditText editText;
    private TextView clearTV;

    public DelEditText(Context context) {
        this(context, null);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Centres the children vertically; the super call reaches LinearLayout directly, because
        // the override below sends gravity to the input.
        super.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        // Drops the EditText's default background so that only the row's background shows.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearTV = new TextView(context);
        clearTV.setText("×");
        clearTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 8dp converted to pixels: at density 2 this is 16px on each side of the ×.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        clearTV.setPadding(pad, 0, pad, 0);
        // Hidden at first because the input starts empty.
        clearTV.setVisibility(GONE);
        clearTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher below then sees empty text and hides the button again.
                editText.setText("");
            }
        });
        addView(clearTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearTV.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Aligns the typed text (e.g. Gravity.RIGHT). While LinearLayout's own constructor runs the
     * input does not exist yet, and the layout's gravity is set instead.
     */
    @Override
    public void setGravity(int gravity) {
        if (editText == null) {
            super.setGravity(gravity);
            return;
        }
        // CENTER_VERTICAL is always added, so Gravity.RIGHT becomes RIGHT|CENTER_VERTICAL and the
        // text stays vertically centred.
        editText.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }
}
