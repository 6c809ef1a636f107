// Stand-in for com.rockerhieu.emojicon (not served): holds the click listener the emoji grid of EmojiconsFragment calls.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
