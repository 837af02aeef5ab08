/*
 * Holds the state for one page: a page flag, a login flag, and a flag that marks a login cancelled
 * back to the home page. Each field has a plain getter and setter, and the page flag accepts any
 * int without checking it.
 */
package com.obdenix.ktframework.app.mvp;

public class LoginStateBean {

    /**发现页**/
    public static final int TYPE_HOME = 0;

    /** 开户登录**/
    public static final int TYPE_LOGIN = 1;

    /**我的页面**/
    public static final int TYPE_MINE = 2;

    /**H5**/
    public static final int TYPE_H5 = 3;

    /**专业投资者**/
    public static final int TYPE_INVEST = 4;


    private int pageFlag;

    /**
     * Starts as false, because the constructor sets only the page flag.
     */
    private  boolean login;

    /**
     * 记录登录是点击取消到达首页
     */
    private boolean loginCancelToHome = false;

    public LoginStateBean(int pageFlag) {
        this.pageFlag = pageFlag;
    }

  public boolean isLoginCancelToHome(){
        return  loginCancelToHome;
    }
    public void  setLoginCancelToHome(boolean  loginCancelToHome){
        this.loginCancelToHome=loginCancelToHome;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }
}
