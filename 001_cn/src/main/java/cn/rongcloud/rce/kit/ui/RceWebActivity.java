package cn.rongcloud.rce.kit.ui;

import io.rong.imkit.activity.RongWebviewActivity;

/**
 * 应用内打开网页（文件在线预览、二维码中的链接、消息中的链接）：即 IM 界面库的网页页面，地址取 "url"，标题随网页标题变化
 */
public class RceWebActivity extends RongWebviewActivity {
}
