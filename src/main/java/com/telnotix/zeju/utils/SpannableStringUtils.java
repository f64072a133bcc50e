/*
 * Turns the first 11-digit number that starts with 1 followed by 3, 5, 6, 7, 8 or 9 into a
 * clickable orange span and leaves the rest of the text plain.
 */
package com.telnotix.zeju.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableStringUtils {

    public static SpannableString getClickablePhoneSpan(CharSequence text, View.OnClickListener onClickListener) {
        SpannableString spannableString = new SpannableString(text);
        Pattern compile = Pattern.compile("1[356789]\\d{9}");
        Matcher matcher = compile.matcher(text);
        // Only the first match is styled: in "call 13812345678 or 15912345678", only indices 5 to
        // 16 get both spans.
        if (matcher.find()) {
            spannableString.setSpan(new Clickable(onClickListener), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f3702b")), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }
}
