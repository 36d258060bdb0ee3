/*
 * Row models for the group list. getType returns a fixed view type per subclass. The divider
 * carries no data; each group row holds its id, name, avatar URL and member count in final fields.
 */
package cn.rongcloud.contact;

/**
 * 我的群组列表的条目数据，类型决定条目布局
 */
abstract class ItemModel {
    static final int TYPE_DIVIDE = 0;
    static final int TYPE_GROUP = 5;

    abstract int getType();

    /**
     * 分组间隔
     */
    static class DivideItemModel extends ItemModel {
        @Override
        int getType() {
            return TYPE_DIVIDE;
        }
    }

    /**
     * 一个群组
     */
    static class GroupItemModel extends ItemModel {
        final String id;
        final String name;
        final String portraitUrl;
        final int memberCount;

        GroupItemModel(String id, String name, String portraitUrl, int memberCount) {
            this.id = id;
            this.name = name;
            this.portraitUrl = portraitUrl;
            this.memberCount = memberCount;
        }

        @Override
        int getType() {
            return TYPE_GROUP;
        }
    }
}
