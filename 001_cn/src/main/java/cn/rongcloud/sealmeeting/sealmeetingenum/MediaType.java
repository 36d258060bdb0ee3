/*
 * Maps numeric media codes 1 to 4 to a type name, and setValue turns a code back into a constant.
 */
package cn.rongcloud.sealmeeting.sealmeetingenum;

public enum MediaType {
    FILE_IMAGE(1, "image_jpeg"),
    FILE_AUDIO(2, "audio_amr"),
    FILE_VIDEO(3, "video_3gpp"),
    FILE_TEXT_PLAIN(4, "text_plain");

    /**
     * The constructor always assigns both fields, so these initial values never remain on any
     * constant.
     */
    private int value = 1;
    private String name = "";

    MediaType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks up the constant by a linear scan of values(). An unmatched code falls back to
     * FILE_TEXT_PLAIN, so setValue(3) gives FILE_VIDEO while setValue(0) or setValue(9) gives
     * FILE_TEXT_PLAIN.
     */
    public static MediaType setValue(int value) {
        MediaType[] values = MediaType.values();

        for (MediaType nameEnum : values) {
            if (value == nameEnum.getValue()) {
                return nameEnum;
            }
        }
        return FILE_TEXT_PLAIN;
    }
}
