package cn.rongcloud.rce.kit.ui.call;

/**
 * 聊天输入栏的语音/视频插件发起单聊呼叫的入口，即公共模块的音视频呼叫工具（cn.rongcloud.common.CallContext）
 */
public class CallContext extends cn.rongcloud.common.CallContext {
}
