/*
 * Serializable holder for one contact's details: phones, organization, department, avatar link,
 * email and the iscustomer flag.
 */
package com.obdenix.xnframework.hybridsdk.param;

import java.io.Serializable;

/**
 * 联系人详情
 */
public class HybirdContactInfoBean implements Serializable {
    public String url;
    public String name;
    public String mobilephone;
    public String orgname;
    public String telphone;
    public String department;
    public String avatarurl;
    public String iscustomer;
    public String email;
}
