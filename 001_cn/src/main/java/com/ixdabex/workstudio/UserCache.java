/*
 * Persists the signed-in user's profile and assorted app settings as key/value pairs in two
 * private SharedPreferences files, one named by CacheName and one by CacheHxName, and reads them
 * back. The login methods copy fields from a login result into a fixed key set, and the many small
 * setters each write one to three keys into the CacheHxName file. The getters fall back to "" for
 * strings, false for booleans and 1.0f for text size. Every write goes through commit(), so it
 * reaches disk before the method returns. A value can only be read from the file it was written
 * to: pair setUserCache with getUserCache, and the CacheHxName setters with
 * getHongXinDongLiUserCache or its boolean variant.
 */
package com.ixdabex.workstudio;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import com.ixdabex.worklib.internal.HeadInfo;
import com.ixdabex.worklib.internal.Staff;
import com.ixdabex.workstudio.internal.xbinfo.XLoginInfo;

import java.util.List;

public class UserCache {

    /**
     * File name for the profile written by setUserCache(Context, HeadInfo) and read by
     * getUserCache.
     */
    public static final String CacheName = "UserCache";
    /**
     * File name used by every other setter and getter here, so nearly all login and settings keys
     * below live in it.
     */
    public static final String CacheHxName = "HxDongliCache";

    /**
     * Key names are shared by both files, and the same key in CacheName and CacheHxName holds
     * independent values.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PORTRAIT_URL = "portrait_url";
    public static final String MOBILE = "mobile";
    public static final String DEPART_ID = "depart_id";

    public static final String DEPART_NAME = "depart_name";
    public static final String ORGS_INFO = "orgs_info";
    public static final String DUTY_NAME = "duty_name";
    public static final String USER_TOKEN = "user_token";
    public static final String SORT_DATA = "sort_data";
    public static final String SEARCH_DATA_HISTORY = "search_data_history";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_COMPANYID = "user_company_id";
    public static final String USER_MAIL = "user_mail";
    public static final String USER_IS_ACCOUNT_PASSWORD = "user_is_account_password";
    public static final String RECORD_USER_LOCK_PASSWORD = "record_user_lock_password";
    public static final String USER_LOCK_PASSWORD = "user_lock_password";
    public static final String USER_LOCK_FINGERPRINT = "user_lock_fingerprint";
    public static final String TEXT_SIZE = "text_size";
    public static final String WATERMARK = "watermark";
    public static final String USER_EXECUTIVE = "user_executive";
    public static final String GROUP_APPROVAL = "group_approval";
    public static final String LAMENT = "lament";
    public static final String MOBILE_ENCRYPT = "mobileEncrypt";
    public static final String FIRST_LOGIN = "first_login";
    public static final String LOGIN_RE_PASSWORD = "login_re_password";
    public static final String LOGIN_CONFIRM_INFO = "login_confirm_info";
    public static final String LOGIN_RE_PASSWORD_SWITCH = "login_re_password_switch";
    public static final String LOGIN_CONFIRM_INFO_SWITCH = "login_confirm_info_switch";
    /**
     * Unlike the keys above, this key name and the next are non-final static fields. Reassigning
     * either one changes which key later reads and writes use, and values stored under the old
     * name are then no longer found.
     */
    public static String usernameEncrypt = "usernameEncrypt";
    public static String unifiedCertificationLists = "unified_certification";
    public static final String APP_AGREEMENT = "app_agreement";
    public static final String USER_ACCOUNT = "user_account";
    public static final String AloneAccount = "AloneAccount";
    public static final String CompanyId = "companyId";

    /**
     * Writes into the CacheName file, so the values come back through getUserCache.
     */
    public static void setUserCache(Context context, HeadInfo staffTokenInfo) {
        setUserCache(context, CacheName, staffTokenInfo);
    }

    /**
     * Copies the staff fields and the OA token from staffTokenInfo into cacheName in one commit.
     * staffTokenInfo and its login status must be non-null, or the call throws before anything is
     * written. putString treats a null field value as a removal of that key, so a later read
     * returns "".
     */
    public static void setUserCache(Context context, String cacheName, HeadInfo staffTokenInfo) {
        SharedPreferences sp = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        Staff staff = staffTokenInfo.getLogin_status();
        edit.putString(ID, staff.getId());
        edit.putString(NAME, staff.getName());
        edit.putString(PORTRAIT_URL, staff.getPortrait_url());
        edit.putString(MOBILE, staff.getMobile());
        edit.putString(DEPART_ID, staff.getDepart_id());

        edit.putString(DEPART_NAME, staff.getDepart_name());
        // Stores the string form of the orgs info object as produced by its toString(), not a
        // structured copy.
        edit.putString(ORGS_INFO, staff.getOrgs_info().toString());
        edit.putString(DUTY_NAME, staff.getDuty_name());
        edit.putString(USER_TOKEN, staffTokenInfo.getUser_oa_token());

        edit.commit();
    }



    /**
     * Writes the same key set as setUserCache, plus CompanyId, but into the CacheHxName file. A
     * second call, or a call to the LoginInfo overload, overwrites these keys.
     */
    public static void setHongXinDongLiUserCache(Context context,XLoginInfo info) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        XLoginInfo.StaffBean  staff = info.getStaff();
        List<XLoginInfo.StaffBean.OrgsInfoBean> orgPathList = staff.getOrgs_info();
        edit.putString(ID, staff.getId());
        edit.putString(NAME, staff.getName());
        edit.putString(CompanyId, staff.getCompany_id());
        edit.putString(PORTRAIT_URL, staff.getPortrait_url());
        edit.putString(MOBILE, staff.getMobile());
        edit.putString(DEPART_ID, staff.getDepart_id());

        edit.putString(DEPART_NAME, staff.getDepart_name());

        // Only the path of the first org entry is kept. An empty orgs list makes get(0) throw
        // IndexOutOfBoundsException, and then nothing is committed.
        edit.putString(ORGS_INFO, orgPathList.get(0).getPath().toString());
        // Writes the four-letter text "null" rather than removing the key, so readers get "null",
        // not the "" default.
        edit.putString(DUTY_NAME, "null");
        edit.putString(USER_TOKEN, info.getToken());

        edit.commit();
    }


    /**
     * Mirrors the XLoginInfo overload for a LoginInfo result, but stores ORGS_INFO as "" and
     * writes no CompanyId. A CompanyId left by an earlier XLoginInfo login therefore stays in
     * place.
     */
    public static void setHongXinDongLiUserCache(Context context,LoginInfo loginInfo) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        StaffInfo staff = loginInfo.getStaffInfo();
        edit.putString(ID, staff.getUserId());
        edit.putString(NAME, staff.getName());
        edit.putString(PORTRAIT_URL, staff.getPortraitUrl());
        edit.putString(MOBILE, staff.getMobile());
        edit.putString(DEPART_ID, staff.getDepartmentId());

        edit.putString(DEPART_NAME, staff.getDepartmentName());
        edit.putString(ORGS_INFO, "");
        edit.putString(DUTY_NAME, "null");
        edit.putString(USER_TOKEN, loginInfo.getToken());

        edit.commit();
    }
    public static void setUserAccountPassword(Context context, String useraccount, String userpass) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USER_ACCOUNT, useraccount);
        edit.putString(USER_PASSWORD, userpass);
        edit.commit();
    }


    public static void setCompanyId(Context context, String companyid,String companyMail) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USER_COMPANYID, companyid);
        edit.putString(USER_MAIL, companyMail);
        edit.commit();
    }

    /**
     * Takes a boxed Boolean, so passing null fails with a NullPointerException when it is unboxed
     * for putBoolean.
     */
    public static void setUserIsAccountPassword(Context context, Boolean isboolean) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(USER_IS_ACCOUNT_PASSWORD, isboolean);
        edit.commit();
    }

    /**
     * Returns false until setUserIsAccountPassword has stored a value.
     */
    public static boolean getISUserIsAccountPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        return sp.getBoolean(USER_IS_ACCOUNT_PASSWORD, false);

    }

    public static void setUserAloneAccount(Context context, String aloneAccount) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(AloneAccount, aloneAccount);
        edit.commit();
    }

    /**
     * Reads the flag under RECORD_USER_LOCK_PASSWORD, the same key that setRecordAccountPassword
     * writes.
     */
    public static boolean getRecordAccountPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        return sp.getBoolean(RECORD_USER_LOCK_PASSWORD, false);

    }

    public static void setRecordAccountPassword(Context context, boolean isRecordAccountPassword) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(RECORD_USER_LOCK_PASSWORD, isRecordAccountPassword);
        edit.commit();
    }

    /**
     * Stores lockpassword as given under USER_LOCK_PASSWORD; it is read back through
     * getHongXinDongLiUserCache.
     */
    public static void setUserLock(Context context, String lockpassword) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USER_LOCK_PASSWORD, lockpassword);
        edit.commit();
    }

    public static void setFingerprint(Context context, String fingerprint) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USER_LOCK_FINGERPRINT, fingerprint);
        edit.commit();
    }

    public static void setSortData(Context context, String sortdata) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SORT_DATA, sortdata);
        edit.commit();
    }

    public static void setSearchHistory(Context context, String searchdata) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SEARCH_DATA_HISTORY, searchdata);
        edit.commit();
    }

    /**
     * The stored float is read by getTextSize(context, TEXT_SIZE), which falls back to 1.0f when
     * nothing is stored.
     */
    public static void setResourceTextSize(Context context, float textsize) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat(TEXT_SIZE, textsize);
        edit.commit();
    }

    public static void setWatermark(Context context, String weatermark) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(WATERMARK, weatermark);
        edit.commit();
    }

    public static void setUserExecutive(Context context, String userExecutive) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USER_EXECUTIVE, userExecutive);
        edit.commit();
    }

    public static void setGroupApproval(Context context, String groupApproval) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(GROUP_APPROVAL, groupApproval);
        edit.commit();
    }

    public static void setLament(Context context, String lament) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(LAMENT, lament);
        edit.commit();
    }

    /**
     * The parameter shadows the static key field, so the key must be qualified as
     * UserCache.usernameEncrypt. Without the qualifier, the value itself would be used as its own
     * key.
     */
    public static void setUsernameEncrypt(Context context, String usernameEncrypt) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(UserCache.usernameEncrypt, usernameEncrypt);
        edit.commit();
    }

    public static void setUsernameUnifiedCertificationLists(Context context, String usernameportalid) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(unifiedCertificationLists, usernameportalid);
        edit.commit();
    }

    /**
     * Shared string reader that opens the named file and returns the stored value, or "" when the
     * key is absent. An absent key and an empty stored string therefore look the same to callers.
     */
    public static String getUserBaseCache(Context context, String cacheName, String key) {
        SharedPreferences sp = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * Reads any float key from the CacheHxName file and returns 1.0f when the key was never
     * written. A key holding a non-float value makes getFloat throw ClassCastException.
     */
    public static float getTextSize(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        return sp.getFloat(key, 1.0f);
    }

    public static void setAgreement(Context context, boolean isAgreement) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(APP_AGREEMENT, isAgreement);
        edit.commit();
    }

    /**
     * Returns false until setAgreement(context, true) has been called, so a fresh install reads as
     * not agreed.
     */
    public static boolean getAgreement(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        return sp.getBoolean(APP_AGREEMENT, false);
    }

    /**
     * Also returns false when never written, so callers cannot tell "never set" from "set to
     * false".
     */
    public static boolean getFirstLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        return sp.getBoolean(FIRST_LOGIN, false);
    }

    public static void setFirstLogin(Context context, boolean isFirstLogin) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(FIRST_LOGIN, isFirstLogin);
        edit.commit();
    }

    /**
     * This overload shares the setFirstLogin name but writes different keys: the three strings
     * land under LOGIN_RE_PASSWORD, LOGIN_CONFIRM_INFO and MOBILE_ENCRYPT. FIRST_LOGIN is left
     * unchanged.
     */
    public static void setFirstLogin(Context context, String rePassword, String confirmInfo, String mobileEncrypt) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(LOGIN_RE_PASSWORD, rePassword);
        edit.putString(LOGIN_CONFIRM_INFO, confirmInfo);
        edit.putString(MOBILE_ENCRYPT, mobileEncrypt);
        edit.commit();
    }

    /**
     * Both switches are read back with getHongXinDongLiUserCacheBoolean, which defaults to false.
     */
    public static void setFirstLoginSwitch(Context context, boolean rePasswordSwitch, boolean confirmInfoSwitch) {
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(LOGIN_RE_PASSWORD_SWITCH, rePasswordSwitch);
        edit.putBoolean(LOGIN_CONFIRM_INFO_SWITCH, confirmInfoSwitch);
        edit.commit();
    }

    /**
     * Reads only the CacheName file, so it sees values from setUserCache(Context, HeadInfo) but
     * none from the CacheHxName setters.
     */
    public static String getUserCache(Context context, String key) {
        return getUserBaseCache(context, CacheName, key);
    }

    /***
     *  获取公共缓存
     * **/
    public static String getHongXinDongLiUserCache(Context context, String key) {
        return getUserBaseCache(context, CacheHxName, key);
    }

    /***
     *  获取公共缓存
     * **/
    public static boolean getHongXinDongLiUserCacheBoolean(Context context, String key) {
        // As with the other boolean getters, a missing key yields false. A key holding a
        // non-boolean value makes getBoolean throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(CacheHxName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

}
