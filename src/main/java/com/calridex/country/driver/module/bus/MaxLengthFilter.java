/*
 * InputFilter that caps the field's total length at maxLength characters. It trims an insertion to
 * the room that is left and shows a toast when there is no room at all.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import dev.calnotia.chelaile.design.toast.TipToast;

/**
 * 限制输入字符串长度 使用方式 editText.setFilters(new InputFilter[]{new MaxLengthFilter
 * (MAX_NUMBER_LENGTH, context)})
 */
public class MaxLengthFilter implements InputFilter {

    private final int maxLength;

    private Context context;

    public MaxLengthFilter(int length, Context context) {
        maxLength = length;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // Room left once the replaced range is removed; e.g. max 10, dest 8 chars, replacing 2 of
        // them: 10 - (8 - 2) = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            // With no room the toast appears and the whole insertion is rejected.
            TipToast.show2(context, "最多不超过" + maxLength + "个字符");
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            // Only the first keep characters fit; e.g. keep 4 while pasting 6 characters from
            // start 0 returns the first 4, with no toast. A trailing high surrogate is dropped so
            // a pair is not split, and if that leaves nothing the result is empty.
            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }

    }

}
