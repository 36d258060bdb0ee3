/*
 * Generic server reply holding a numeric code, a message and a typed data payload.
 */
package cn.rongcloud.common.net.repo;

/**
 * 服务端统一返回结构
 */
public class NetResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
