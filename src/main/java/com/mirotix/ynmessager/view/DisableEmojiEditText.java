/*
 * Both constructors install one input filter that walks each inserted piece by code point and
 * drops symbols and lone surrogate halves before they reach the text.
 */
package com.mirotix.ynmessager.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An input that drops the system keyboard's emoji (the app's own faces come as text codes). */
public class DisableEmojiEditText extends AppCompatEditText {

    public DisableEmojiEditText(Context context) {
        super(context);
        init();
    }

    public DisableEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                int type = Character.getType(cp);
                // OTHER_SYMBOL covers most emoji; SURROGATE catches a half pair that codePointAt
                // returns on its own.
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            // Null keeps the input unchanged; typing "a" plus a two-char emoji keeps 1 of 3 chars,
            // so only "a" is inserted.
            return kept.length() == end - start ? null : kept;
        }});
    }
}
