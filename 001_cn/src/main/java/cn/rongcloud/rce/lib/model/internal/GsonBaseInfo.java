package cn.rongcloud.rce.lib.model.internal;

/**
 * 没有结果数据的应答（result 为空或不需要解析）
 */
public class GsonBaseInfo {
}
