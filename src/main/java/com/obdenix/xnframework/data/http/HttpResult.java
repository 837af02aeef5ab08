/*
 * Holds the result code and message that every response shares. Gson fills the fields through the
 * empty constructor, and the two-argument constructor builds a result in code.
 */
package com.obdenix.xnframework.data.http;

/**
 * 接口返回的公共部分：code 为结果码（"0" 为成功），msg 为提示信息；各返回实体继承此类
 */
public class HttpResult {

    private String code;
    private String msg;

    /**
     * Gson 解析用
     */
    public HttpResult() {
    }

    public HttpResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
