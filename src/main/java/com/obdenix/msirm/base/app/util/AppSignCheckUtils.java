/*
 * Reads the installed package's signing certificates through PackageManager and turns them into
 * text: either each certificate's character form joined together, or a colon-separated upper-case
 * hex digest of the first certificate. isOwnApp passes getSignature("MD5") through Des3.encode and
 * compares the result with the fixed APP_SIGN constant. The signature methods take their Context
 * from XNApplication.getInstance(), so the application instance must exist before they are called;
 * getVersionName and getDeviceId use the Context the caller passes. Failed lookups are caught and
 * come back as null or an empty string rather than as exceptions.
 */
package com.obdenix.msirm.base.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obdenix.xnframework.app.XNApplication;
import com.obdenix.xnframework.app.util.Des3;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class AppSignCheckUtils {

    /**
     * Expected result of Des3.encode applied to the MD5 certificate fingerprint; isOwnApp compares
     * against it with an exact, case-sensitive equals.
     */
    private static final String APP_SIGN = "HSfPcuScsH9zLGHJgZB/83znNm7ht+wAoaTmO2QSJFSM7bnFTsEA1XD/QEQ/u0/K";

    /**
     * 功能描述：获取当前app版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Stays null when the package lookup throws NameNotFoundException, so callers must handle
        // a null version.
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static String getSignature() {
        Context mContext = XNApplication.getInstance().getContext();
        try {
            /** 通过包管理器获得指定包名包含签名的包信息 **/
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            /******* 通过返回的包信息获得签名数组 *******/
            Signature[] signatures = packageInfo.signatures;
            /******* 循环遍历签名数组拼接应用签名 *******/
            StringBuilder builder = new StringBuilder();
            // Each certificate's toCharsString is appended with no separator, so two certificates
            // give one string with both back to back; an empty array yields an empty string.
            for (Signature signature : signatures) {
                Log.e("----------", signature.toCharsString());
                builder.append(signature.toCharsString());
            }
            /************** 得到应用签名 **************/
            return builder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return "";
    }

    public static String getDeviceId(Context context) {

        // Builds a 15-character string: "35" followed by 13 digits, each the length of a Build
        // field modulo 10; e.g. a MODEL of "Pixel 7" (7 chars) contributes 7, and a 12-char field
        // contributes 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        String androidId = Build.SERIAL;
        String dev = "";
        try {
            // From Android 10 the id is a UUID built from the hashCode of m_szDevIDShort and of
            // Build.SERIAL, so identical build values give an identical id; below that the
            // telephony device id is returned as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 or higher
                UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), androidId.hashCode());
                dev = deviceUuid.toString();
            } else {
                // below Android 10
                dev = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            // On failure, the fixed string "serial" stands in for Build.SERIAL, so the UUID depends
            // only on m_szDevIDShort. Below Android 10 the telephony call is not retried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 or higher
                UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode());
                dev = deviceUuid.toString();
            } else {
                // below Android 10
                dev = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
            }
        }

        // Below Android 10 this is whatever TelephonyManager.getDeviceId returned, which may be
        // null; only a thrown exception switches to the UUID fallback.
        return dev;
    }

    /**
     * @param profile "SHA1" or "MD5"
     * @return
     */
    public static String getSignature(String profile) {
        Context mContext = XNApplication.getInstance().getContext();
        PackageInfo packageInfo;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is digested; an empty signatures array throws here and
            // the catch below returns "".
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md;
            // profile is matched case-sensitively: any value other than "SHA1" or "MD5" leaves md
            // null and returns "", and a null profile throws inside the switch and is caught
            // below.
            switch (profile) {
                case "SHA1":
                    md = MessageDigest.getInstance("SHA1");
                    break;
                case "MD5":
                    md = MessageDigest.getInstance("MD5");
                    break;
                default:
                    md = null;
            }
            if (md != null) {
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < publicKey.length; i++) {
                    // 0xFF & byte maps a signed byte to 0..255, so byte -1 becomes "FF" rather
                    // than "FFFFFFFF"; a one-digit result gets a leading zero so every byte is two
                    // characters.
                    String appendString = Integer.toHexString(0xFF & publicKey[i])
                            .toUpperCase(Locale.US);
                    if (appendString.length() == 1)
                        hexString.append("0");
                    hexString.append(appendString);
                    hexString.append(":");
                }
                // Drops the trailing colon, giving "AB:0C:..." with 16 pairs for MD5 and 20 for
                // SHA1.
                return hexString.substring(0, hexString.toString().length() - 1);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isOwnApp() {
        // Returns true only when the encoded MD5 fingerprint equals APP_SIGN character for
        // character; a failed lookup passes "" to Des3.encode.
        String sign = Des3.encode(getSignature("MD5"));
        return APP_SIGN.equals(sign);
    }


}
