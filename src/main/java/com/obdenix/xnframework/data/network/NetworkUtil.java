/*
 * Offers connectivity queries through a lazily created singleton. Network checks go through
 * ConnectivityManager, and a null context or a missing service yields false. getNetworkState turns
 * the Wi-Fi and mobile states into user-facing Chinese message strings. getLocalIpAddress walks
 * every network interface for a non-loopback address.
 */
package com.obdenix.xnframework.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtil {
    private static final String MESSAGE_USE_WIFI = "当前正在使用WIFI网络";
    private static final String MESSAGE_USE_MOBILE = "当前正在使用数据流量";
    public static final String MESSAGE_NET_ERROR = "您的网络异常,请检查网络后重试";
    public static final String MESSAGE_NET_NONE = "未检测到网络连接";

    private NetworkUtil() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance only once even under concurrent calls.
     */
    private static class NetworkUtilHolder {
        private static NetworkUtil INSTANCE = new NetworkUtil();
    }

    public static NetworkUtil getInstance() {
        return NetworkUtilHolder.INSTANCE;
    }

    /**
     * 判断网络连接是否已开
     *
     * @return true 已打开 false 未打开
     */
    public boolean isNetworkConnected(Context context) {
        // A null context, a missing service or no active network all leave this false.
        boolean bisConnFlag = false;
        if (context == null) {
            return false;
        }
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null) {
                bisConnFlag = network.isConnected();
            }
        }
        return bisConnFlag;
    }

    public boolean isConnectWifi(Context context) {
        boolean bisConnFlag = false;
        if (context == null) {
            return bisConnFlag;
        }
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.DetailedState state = info.getDetailedState();
                // CONNECTING also counts, so this can return true before the Wi-Fi link carries
                // traffic.
                bisConnFlag = (NetworkInfo.DetailedState.CONNECTED == state)
                        || (NetworkInfo.DetailedState.CONNECTING == state);
            }
        }
        return bisConnFlag;
    }

    /**
     * 获取当前网络状态
     */
    public String getNetworkState(Context context) {
        // There is no null check on context; a null context throws inside the try, is caught, and
        // ends as MESSAGE_NET_ERROR.
        String netstate = null;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager != null) {
                NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.isConnected()) {
                    netstate = MESSAGE_USE_WIFI;
                }
                // Checked after Wi-Fi, so when both are connected the mobile message wins.
                if (mobile != null && mobile.isConnected()) {
                    netstate = MESSAGE_USE_MOBILE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers neither network being connected and any exception; this method never returns
        // MESSAGE_NET_NONE.
        if (TextUtils.isEmpty(netstate)) {
            netstate = MESSAGE_NET_ERROR;
        }
        return netstate;
    }

    /**
     * @return 本地IP地址
     */
    public String getLocalIpAddress() {
        // Stays "" when no non-loopback address exists or enumeration throws SocketException.
        String hostIp = "";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = (InetAddress) ias.nextElement();
                    // Each match overwrites hostIp, so the last non-loopback address enumerated is
                    // returned, and it may be an IPv6 address.
                    if (!ia.isLoopbackAddress()) {
                        hostIp = ia.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;
    }
}
