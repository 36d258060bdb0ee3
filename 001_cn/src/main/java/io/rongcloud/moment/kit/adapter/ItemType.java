package io.rongcloud.moment.kit.adapter;

/**
 * 朋友圈列表的行类型；动态行的值与 FeedType 相同，所以动态的 type 可直接作为行类型。
 */
public enum ItemType {
    TYPE_TEXT(1),
    TYPE_IMAGE(2),
    TYPE_TEXT_AND_IMAGE(3),
    TYPE_VIDEO(4),
    /**
     * Non-feed rows start at 100, clear of the feed type values 1 to 4.
     */
    TYPE_HEADER_COVER(100),
    TYPE_FOOTER_COVER(101),
    TYPE_EMPTY(102),
    TYPE_DELETE(103),
    TYPE_YEAR(104);

    private final int type;

    ItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown values (e.g. a feed not cached yet, type 0) give TYPE_DELETE, shown as a deleted row.
     */
    public static ItemType getItemType(int type) {
        for (ItemType itemType : values()) {
            if (itemType.type == type) {
                return itemType;
            }
        }
        return TYPE_DELETE;
    }
}
