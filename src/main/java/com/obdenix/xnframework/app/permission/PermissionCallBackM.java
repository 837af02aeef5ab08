package com.obdenix.xnframework.app.permission;

/**
 * Both methods receive the requestCode of the request they answer, and each gets only the
 * permissions that ended in that outcome.
 */
public interface PermissionCallBackM {
  /**
   * 权限申请成功
   *
   * @param requestCode     请求码
   * @param grantedPermissions         成功获得的权限
   */
  void onPermissionGrantedM(int requestCode, String... grantedPermissions);

  /**
   * 权限申请失败
   *
   * @param requestCode     请求码
   * @param deniedPermissions         失败的权限
   */
  void onPermissionDeniedM(int requestCode, String... deniedPermissions);
}
