/*
 * Carries the phone number and SMS template key for a forgot-password verification-code request.
 */
package com.garvotor.epassself.bean;

public class SendVerCodeByForgotPwdData {
    public String phone;
    public String templateType;
    /**
     * The template key for the reset-password SMS; the constructor does not default to it, so
     * callers must pass it as templateType.
     */
    public static final String FORGOT_PSWORD = "sms.send.resetpwd.template";

    /**
     * Both values are stored as given, with no null or format checks.
     */
    public SendVerCodeByForgotPwdData(String phone, String templateType) {
        this.phone = phone;
        this.templateType = templateType;
    }

    public String getPhone() {
        return phone;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public String toString() {
        return "SendVerCodeByForgotPwdData{" +
                "phone='" + phone + '\'' +
                ", templateType='" + templateType + '\'' +
                '}';
    }
}
