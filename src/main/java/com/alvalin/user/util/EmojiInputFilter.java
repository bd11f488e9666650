/*
 * An InputFilter that rebuilds each inserted range without emoji code points. When nothing was
 * removed it returns null, so the framework keeps the original text and its spans.
 */
package com.alvalin.user.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (pictographs, dingbats and their joiners/variation selectors) from typed or pasted
 * text.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        // The loop walks code points, not chars, so a surrogate-pair emoji is tested and dropped
        // as one unit.
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            i += Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                dropped = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
        }
        // null keeps the source as it is
        return dropped ? kept.toString() : null;
    }

    private static boolean isEmoji(int codePoint) {
        // Any code point from 0x1F000 up counts, as do 0x2600–0x27BF, the zero-width joiner and
        // variation selector 16.
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0x200D || codePoint == 0xFE0F;
    }
}
