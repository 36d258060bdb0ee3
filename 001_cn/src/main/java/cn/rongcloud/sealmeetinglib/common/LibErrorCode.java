package cn.rongcloud.sealmeetinglib.common;

/**
 * Errors the library reports itself, without asking the server.
 */
public enum LibErrorCode {
    /**
     * A new code needs its own value; getCode, not ordinal, is what gets reported.
     */
    NO_PERMISSION(-100, "No permission, only the host can do this");

    private final int code;
    private final String msg;

    LibErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
