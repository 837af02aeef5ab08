/*
 * Collects Android permission names and Chinese hint texts, and checks grants through
 * EasyPermissions. It also turns a permission into a short Chinese label for rationale text, and
 * looks for su binaries to detect a rooted device. Every member is static and no state is shared
 * between calls.
 */
package com.obdenix.xnframework.app.util.permission;

import android.content.Context;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 动态权限申请工具类
 */

public class PermissionUtils {

    /**
     * Phone-group permissions: only READ_PHONE_STATE, READ_CALL_LOG and CALL_PHONE get a label in
     * getRationale.
     */
    public static final String PERMISSION_ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String PERMISSION_USE_SIP = "android.permission.USE_SIP";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    public static final String PERMISSION_READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public static final String PERMISSION_WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";

    public static final String PERMISSION_CALL_HINT = "请对打电话进行授权,否则无法拨打电话";

    public static final String PERMISSION_SENSORS = "android.permission.BODY_SENSORS";//"传感器"类别下

    public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";//"通讯簿"类别下
    public static final String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";//"通讯簿"类别下
    public static final String PERMISSION_WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";//"通讯簿"类别下

    public static final String PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR";//"日历"类别下
    public static final String PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";//"日历"类别下
    public static final String PERMISSION_CALENDAR_HINT = "‘加提醒’功能需要读写系统日历权限";

    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";//"相机"类别下
    public static final String PERMISSION_CAMERA_HINT = "请对相机进行授权,否则无法使用拍照功能";

    public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";//"位置信息"类别下
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";//"位置信息"类别下

    public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";//"麦克风"类别下

    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";//"存储卡"类别下
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";//"存储卡"类别下
    public static final String PERMISSION_STORAGE_HINT = "请对存储进行授权,否则无法访问文件";

    public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";//"短信"类别下
    public static final String PERMISSION_RECEIVE_SMS = "android.permission.RECEIVE_SMS";//"短信"类别下
    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";//"短信"类别下
    public static final String PERMISSION_RECEIVE_MMS = "android.permission.RECEIVE_MMS";//"短信"类别下
    public static final String PERMISSION_SEND_MSG_HINT = "请对发送短信进行授权,否则无法发送短信";

    /**
     * RECEIVE_WAP_PUSH, RECEIVE_SMS, RECEIVE_MMS, GET_ACCOUNTS, BODY_SENSORS, WRITE_CALL_LOG,
     * USE_SIP, PROCESS_OUTGOING_CALLS and ADD_VOICEMAIL have no branch in getRationale, so they
     * yield an empty label.
     */
    public static final String PERMISSION_RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";//"短信"类别下

    /**
     * To check if you have been granted a particular permission, use the {@link EasyPermissions#hasPermissions(Context, String...)}.
     *
     * @param context
     * @param perm
     * @return
     */
    public static boolean checkPermission(Context context, String perm) {
        // True only when this single permission is granted to the context's app.
        return EasyPermissions.hasPermissions(context, perm);
    }

    /**
     * To check if you have been granted a multi permission, use the {@link EasyPermissions#hasPermissions(Context, String...)}.
     *
     * @param context
     * @param perms
     * @return
     */
    public static boolean checkPermission(Context context, String[] perms) {
        // True only when every permission in the array is granted; one denial makes the whole
        // check false.
        return EasyPermissions.hasPermissions(context, perms);
    }

    /**
     * Only the first permission decides the label, so getRationale(PERMISSION_CAMERA,
     * PERMISSION_RECORD_AUDIO) returns "使用相机权限" and ignores the second. A null or empty argument
     * returns the empty string, as does a permission with no branch below.
     */
    public static String getRationale(String... perms) {
        String rationale = "";
        if (perms == null || perms.length == 0) {
            return rationale;
        }
        String perm = perms[0];
        // Each comparison calls equals on the constant, so a null first entry falls through every
        // branch to the empty string.
        if (PermissionUtils.PERMISSION_WRITE_CONTACTS.equals(perm)) {
            rationale = "写入联系人权限";
        } else if (PermissionUtils.PERMISSION_READ_CONTACTS.equals(perm)) {
            rationale = "读取联系人权限";
        } else if (PermissionUtils.PERMISSION_READ_CALL_LOG.equals(perm)) {
            rationale = "读取通话记录权限";
        } else if (PermissionUtils.PERMISSION_READ_PHONE_STATE.equals(perm)) {
            rationale = "读取电话状态权限";
        } else if (PermissionUtils.PERMISSION_CALL_PHONE.equals(perm)) {
            rationale = "拨打电话权限";
        } else if (PermissionUtils.PERMISSION_READ_CALENDAR.equals(perm) ||
                PermissionUtils.PERMISSION_WRITE_CALENDAR.equals(perm)) {
            rationale = "使用日历权限";
        } else if (PermissionUtils.PERMISSION_CAMERA.equals(perm)) {
            rationale = "使用相机权限";
        } else if (PermissionUtils.PERMISSION_ACCESS_FINE_LOCATION.equals(perm) ||
                PermissionUtils.PERMISSION_ACCESS_COARSE_LOCATION.equals(perm)) {
            rationale = "获取位置信息权限";
        } else if (PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE.equals(perm) ||
                PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE.equals(perm)) {
            rationale = "读写存储权限";
        } else if (PermissionUtils.PERMISSION_RECORD_AUDIO.equals(perm)) {
            rationale = "使用麦克风权限";
        } else if (PermissionUtils.PERMISSION_READ_SMS.equals(perm)) {
            rationale = "读取短信权限";
        } else if (PermissionUtils.PERMISSION_SEND_SMS.equals(perm)) {
            rationale = "发送短信权限";
        }

        return rationale;
    }

    //检测手机是否ROOT
    public static boolean checkPhoneRooted() {
        // Stays false when neither path exists, and also when the file check throws, since the
        // catch leaves it unchanged.
        boolean root = false;
        try {
            // Looks for an su binary in two system paths; if either one exists, the device counts
            // as rooted.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                root = false;
            } else {
                root = true;
            }
        } catch (Exception e) {
        }
        return root;
    }


}
