/*
 * Filters every insertion into the field, typed or pasted, and drops the characters an emoji check
 * catches.
 */
package com.ralravel.calendar.utils;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** A text field that drops emoji (surrogate pairs and other symbols) from what is typed or pasted. */
public class ForbidEmojiEditText extends AppCompatEditText {

    public ForbidEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Excluding SURROGATE removes both halves of any character outside the Basic
                // Multilingual Plane. That covers most emoji but also other such characters;
                // OTHER_SYMBOL catches symbols inside the plane.
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(source.charAt(i));
                }
            }
            // null keeps the input unchanged; otherwise the kept text replaces it. For example,
            // "a😀b" is four chars, kept is "ab", so "ab" is inserted.
            return kept.length() == end - start ? null : kept;
        }});
    }
}
