package cn.rongcloud.sealmeeting.bean.repo;

/**
 * Client settings of the meeting server; the app reads none of them yet.
 */
public class ConfigurationRepo {
}
