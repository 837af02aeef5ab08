package com.obdenix.msirm.base.data.model.user;

import com.obdenix.xnframework.data.http.HttpResult;

/**
 * Login response. The outer code only says the call went through; data.code carries the login
 * result and data.msg its message.
 */
public class UserLoginResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * code "1" logged in, with token the session token sent later as sale-auth; "2" the user is
     * unbound.
     */
    public static class DataBean {
        private String code;
        private String msg;
        private String token;

        /**
         * Compare with "1".equals(...) so that a null code does not throw. Codes other than "1"
         * and "2" carry no meaning here.
         */
        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getToken() {
            return token;
        }
    }
}
