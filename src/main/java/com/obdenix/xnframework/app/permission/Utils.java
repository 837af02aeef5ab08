/*
 * Static helpers for runtime permission requests that accept either an Activity or an androidx
 * Fragment as the host object. findDeniedPermissions lists the permissions not yet granted. Below
 * API 23 it returns an empty list, since permissions are granted at install there. getActivity and
 * shouldShowRequestPermissionRationale resolve the host and give null or false for any other
 * object type.
 */
package com.obdenix.xnframework.app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

final class Utils {
  private Utils() {
  }

  /**
   * 判断是否需要动态申请权限
   *
   * @return true 需要    false 不需要
   */
  static boolean isOverMarshmallow() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /**
   * 查找 允许的权限 集合中   拒绝的权限
   *
   * @param activity {@link Activity}
   * @param perms    allowedList
   * @return 权限集合 deniedList
   */
  static List<String> findDeniedPermissions(Activity activity, String... perms) {
    // A null activity gives null, not an empty list; isEmpty treats both the same.
    if (activity == null) {
      return null;
    }
    List<String> denyPermissions = new ArrayList<>();
    if (isOverMarshmallow()) {
      // 权限拒绝集合
      for (String perm : perms) {
        if (activity.checkSelfPermission(perm)
          != PackageManager.PERMISSION_GRANTED) {
          denyPermissions.add(perm);
        }
      }
    }
    return denyPermissions;
  }

  static boolean shouldShowRequestPermissionRationale(Object object, String perm) {
    if (object instanceof Activity) {
      return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
    } else if (object instanceof Fragment) {
      return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
    }
    return false;
  }

  static Activity getActivity(Object obj) {
    if (obj instanceof Activity) {
      return ((Activity) obj);
    } else if (obj instanceof Fragment) {
      // A Fragment not attached to an activity yields null here.
      return ((Fragment) obj).getActivity();
    } else {
      return null;
    }
  }

  static boolean isEmpty(List<?> list) {
    return list == null || list.isEmpty();
  }
}
