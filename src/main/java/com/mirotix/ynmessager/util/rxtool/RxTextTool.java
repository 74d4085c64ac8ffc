/*
 * Collects text in one SpannableStringBuilder and remembers where the last appended piece starts.
 * Every set* call spans from that mark to the current end, so several calls after one append stack
 * on the same piece. Only the alignment is held back and laid over the whole text in into.
 */
package com.mirotix.ynmessager.util.rxtool;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Builds styled text: getBuilder(text) starts it, append(text) adds a piece, and the set* calls
 * style the piece added last; into(textView) shows it.
 */
public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /**
         * Stays 0 until the first append, so a set* call made right after getBuilder styles the
         * starting text.
         */
        private int mStart;
        private Layout.Alignment mAlign;

        Builder(CharSequence text) {
            mText.append(text);
        }

        public Builder append(CharSequence text) {
            // Marks the piece before adding it: getBuilder("Hi ").append("Bob") sets mStart to 3,
            // and a colour then covers 3 to 6.
            mStart = mText.length();
            mText.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            return span(new ForegroundColorSpan(color));
        }

        public Builder setClickSpan(ClickableSpan span) {
            return span(span);
        }

        public Builder setProportion(float proportion) {
            return span(new RelativeSizeSpan(proportion));
        }

        /** The alignment of the whole text. */
        public Builder setAlign(Layout.Alignment align) {
            mAlign = align;
            return this;
        }

        private Builder span(Object span) {
            // Exclusive at both ends, so text appended later does not take on the style.
            mText.setSpan(span, mStart, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public void into(TextView textView) {
            if (mAlign != null) {
                mText.setSpan(new AlignmentSpan.Standard(mAlign), 0, mText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // ClickableSpan pieces react to touches only if the TextView has a movement method
            // such as LinkMovementMethod, which this call does not set.
            textView.setText(mText);
        }
    }
}
