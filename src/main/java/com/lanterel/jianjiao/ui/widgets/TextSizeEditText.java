/*
 * Switches an EditText between two text sizes as its content changes. The size from the layout is
 * read once at construction and a smaller hint size is derived from it. A TextWatcher calls
 * applySize after every edit, so the view uses the hint size while empty and the layout size
 * otherwise.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * EditText whose hint is drawn smaller than the typed text: while empty it uses the hint size
 * (at most 15sp), once text is entered the size from the layout.
 */
public class TextSizeEditText extends EditText {
    /**
     * The size from the layout in pixels, captured before any switching; later setTextSize calls
     * here do not change it.
     */
    private float textSize;
    private float hintSize;

    public TextSizeEditText(Context context) {
        this(context, null);
    }

    public TextSizeEditText(Context context, AttributeSet attrs) {
        // Passes editTextStyle explicitly, so the one-argument constructor, which sends null
        // attributes, still gets the normal EditText look.
        super(context, attrs, android.R.attr.editTextStyle);
        textSize = getTextSize();
        // Hint size is the smaller of the layout size and 15sp: an 18sp field shows a 15sp hint, a
        // 12sp field keeps 12sp.
        hintSize = Math.min(textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from code, so clearing the field
                // switches back to the hint size.
                applySize();
            }
        });
        // Applies the size once at start, since a field that is empty from the layout gets no text
        // change event.
        applySize();
    }

    private void applySize() {
        float size = length() == 0 ? hintSize : textSize;
        // Skips setTextSize when the size is already right, avoiding a relayout on every
        // keystroke.
        if (getTextSize() != size) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
