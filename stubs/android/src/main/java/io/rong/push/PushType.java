// Stand-in for the push library's PushType, written from its callers.
package io.rong.push;

/** The channel a push came through. */
public enum PushType {
    RONG("RONG"), HUAWEI("HW"), GOOGLE_FCM("FCM");
    private final String name;

    PushType(String name) { this.name = name; }

    public String getName() { return name; }

    public static PushType getType(String name) {
        for (PushType t : values()) if (t.name.equals(name)) return t;
        return RONG;
    }
}
