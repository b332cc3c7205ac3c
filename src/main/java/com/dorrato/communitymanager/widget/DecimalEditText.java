/*
 * An amount field that offers the decimal number keyboard and rejects any edit whose resulting
 * text is not digits with an optional point and at most two decimals.
 */
package com.dorrato.communitymanager.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * 金额输入框：只能输入数字和一个小数点，小数点后最多两位
 */
public class DecimalEditText extends AppCompatEditText {

    public DecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would read after the edit: the part before the replaced
                // range, the new input, then the rest.
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                // Null accepts the edit as typed and an empty string drops it; e.g. "12.3" plus
                // "4" gives "12.34" and is kept, but a further "5" would give "12.345" and is
                // dropped. An empty field and a lone "." also pass.
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        }});
    }
}
