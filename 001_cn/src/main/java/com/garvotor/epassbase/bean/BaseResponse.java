/*
 * Generic envelope for a server reply: success, code and message describe the outcome, and body
 * holds the typed payload, which stays null unless set. Fields are public and also have getters
 * and setters. toString prints all four fields, with body rendered by its own toString.
 */
package com.garvotor.epassbase.bean;

/**
 * 服务端统一应答：success 表示请求是否成功，code/message 为结果码和描述，body 为数据
 */
public class BaseResponse<T> {

    public boolean success;
    public String code;
    public String message;
    public T body;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", body=" + body +
                '}';
    }
}
