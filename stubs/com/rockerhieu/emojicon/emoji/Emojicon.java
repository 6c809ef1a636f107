// Stand-in for com.rockerhieu.emojicon (not served): one emoji character.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
