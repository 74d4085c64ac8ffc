package com.mirotix.ynmessager.view.face;

import android.content.Context;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat faces: each has a text code ("[微笑]") that messages and drafts may carry, shown as
 * its emoji. The face panel inserts the emoji itself.
 */
public class FaceConversionUtil {

    private static FaceConversionUtil sInstance;

    /** Face code to emoji, in the order the face panel shows them. */
    private final Map<String, String> mFaces = new LinkedHashMap<>();

    private FaceConversionUtil() {
        String[][] faces = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE00"}, {"[偷笑]", "\uD83D\uDE0A"},
                {"[眨眼]", "\uD83D\uDE09"}, {"[色]", "\uD83D\uDE0D"}, {"[得意]", "\uD83D\uDE0E"},
                {"[思考]", "\uD83E\uDD14"}, {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"},
                {"[发怒]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[尴尬]", "\uD83D\uDE05"},
                {"[睡]", "\uD83D\uDE34"}, {"[疑问]", "\u2753"}, {"[强]", "\uD83D\uDC4D"},
                {"[握手]", "\uD83E\uDD1D"}, {"[鼓掌]", "\uD83D\uDC4F"}, {"[OK]", "\uD83D\uDC4C"},
                {"[玫瑰]", "\uD83C\uDF39"}, {"[爱心]", "\u2764"}, {"[咖啡]", "\u2615"},
        };
        for (String[] face : faces) {
            mFaces.put(face[0], face[1]);
        }
    }

    /** The single instance. */
    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil();
        }
        return sInstance;
    }

    /** The emoji of the face panel, in order. */
    public List<String> getFaceEmojis() {
        return Collections.unmodifiableList(new ArrayList<>(mFaces.values()));
    }

    /**
     * The text as shown: each face code it holds is replaced by its emoji. Null gives an empty
     * string.
     */
    public SpannableString getExpressionString(Context context, String text) {
        if (text == null) {
            return new SpannableString("");
        }
        String shown = text;
        if (shown.indexOf('[') >= 0) {
            for (Map.Entry<String, String> face : mFaces.entrySet()) {
                shown = shown.replace(face.getKey(), face.getValue());
            }
        }
        return new SpannableString(shown);
    }

    /** The chat text as a row of the meeting's chat shows it in that view: faces as their emoji. */
    public SpannableString handlerRecentChatContent(Context context, android.widget.TextView view, String text) {
        return getExpressionString(context, text);
    }
}
