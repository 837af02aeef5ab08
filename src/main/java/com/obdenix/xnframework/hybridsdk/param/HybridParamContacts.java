/*
 * Parameters for contacting someone: type selects messaging, email or calling, with recipients,
 * subject and message for email, and num or nums for numbers.
 */
package com.obdenix.xnframework.hybridsdk.param;

/**
 * 联系人参数：
 */
public class HybridParamContacts extends HybridParamBase {
    public static final String TYPE_SEND_MSG = "send_message";
    public static final String TYPE_SEND_EMAIL = "send_email";
    public static final String TYPE_CALL = "call";
    public String type;
    /**
     * 邮箱
     */
    public String[] recipients;
    /**
     * 邮件主题
     */
    public String subject;
    /**
     * 邮件内容
     */
    public String message;
    public String num;
    public String[] nums;
}
