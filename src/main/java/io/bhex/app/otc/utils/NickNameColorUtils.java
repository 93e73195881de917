package io.bhex.app.otc.utils;

/**
 * Avatar background colours of the order chat, one per last digit of an account id.
 */
public class NickNameColorUtils {
    private static final int[] COLORS = {
            0xFF3375E0, 0xFF1DAA6B, 0xFFE0513D, 0xFFF5A623, 0xFF8E5CE0,
            0xFF26B5C9, 0xFFD9468F, 0xFF6A8F23, 0xFF9B6B3D, 0xFF5B6B8C};

    /** key: 0..9. */
    public static int getNickNameBgColor(int key) {
        return COLORS[key];
    }
}
