package cn.rongcloud.picker.organization;

/**
 * 选择框状态
 */
public enum CheckStatus {
    /** 未选中 */
    UN_CHECKED,
    /** 选中 */
    CHECKED,
    /** 部分成员选中 */
    PART_CHECKED,
    /** 部分成员已选中且不可取消 */
    PART_UNCHECKABLE,
    /** 已选中且不可取消 */
    UN_CHECKABLE,
    /** 不可选 */
    DISABLED
}
