// Stand-in for com.rockerhieu.emojicon (not served): an EditText; emoji are drawn by the system font.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
