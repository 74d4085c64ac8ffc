package com.mirotix.ynmessager.module.settings;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A clickable span drawn in the link colour without underline. Its onClick, which subclasses call
 * first, keeps the tapped text from staying highlighted.
 */
public class MyCheckTextView extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        if (widget instanceof TextView) {
            ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF1E88E5);
        ds.setUnderlineText(false);
    }
}
