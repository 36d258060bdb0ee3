package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * Video tile layouts of a meeting page; the code is the number of tiles.
 */
public enum CallViewShowMode {
    /**
     * The code equals the tile count, from SOLO at 1 up to FOUR at 4; no mode has more than four
     * tiles.
     */
    VIEW_SHOW_MODE_SOLO(1),
    VIEW_SHOW_MODE_DOUBLE(2),
    VIEW_SHOW_MODE_THREE(3),
    VIEW_SHOW_MODE_FOUR(4);

    private final int code;

    CallViewShowMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
