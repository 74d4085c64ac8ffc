package com.mirotix.ynmessager.ait.pinyin;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The pinyin of Chinese names, to sort and index them by letter. From Android 10 the pinyin comes
 * from ICU's Han-Latin transliteration; before (or without it), each common Chinese character
 * (GB2312 level 1) is given the initial of its pinyin. Other characters stay as they are, lower
 * case.
 */
public class CharacterParser {

    /** The GB2312 codes (area * 100 + position) where the characters of each initial start. */
    private static final int[] GB_CODE_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] GB_INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser sInstance;

    private Object mTransliterator;

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                mTransliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (RuntimeException e) {
                mTransliterator = null;
            }
        }
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * The pinyin of the text, lower case, without tones or spaces ("张三" gives "zhangsan", or
     * "zs" from the initials); null gives "".
     */
    public String getSelling(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        if (mTransliterator != null && Build.VERSION.SDK_INT >= 29) {
            String latin = ((android.icu.text.Transliterator) mTransliterator).transliterate(text);
            return latin.replace(" ", "");
        }
        StringBuilder spelling = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            spelling.append(initialOf(text.charAt(i)));
        }
        return spelling.toString();
    }

    /** The pinyin initial of a common Chinese character; any other character in lower case. */
    private static char initialOf(char c) {
        if (c < 0x80) {
            return Character.toLowerCase(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return Character.toLowerCase(c);
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < GB_INITIALS.length; i++) {
            if (code >= GB_CODE_STARTS[i] && code < GB_CODE_STARTS[i + 1]) {
                return GB_INITIALS[i];
            }
        }
        return String.valueOf(c).toLowerCase(Locale.ROOT).charAt(0);
    }
}
