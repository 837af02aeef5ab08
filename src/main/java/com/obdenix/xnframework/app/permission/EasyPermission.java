package com.obdenix.xnframework.app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runtime permission requests for an Activity or androidx Fragment that implements
 * {@link PermissionCallback}. The host forwards onRequestPermissionsResult here, and the outcome
 * comes back through the callback: granted when every permission is held, otherwise denied with
 * the permissions that were refused.
 */
public class EasyPermission {

  /**
   * 从系统设置页面返回时的请求码
   */
  public static final int SETTINGS_REQ_CODE = 16061;

  private final Object object;
  /**
   * Stays 0 unless addRequestCode is called.
   */
  private int mRequestCode;
  private String[] mPermissions;
  private String mRationale;

  private EasyPermission(Object object) {
    this.object = object;
  }

  public static EasyPermission with(Activity activity) {
    return new EasyPermission(activity);
  }

  public static EasyPermission with(Fragment fragment) {
    return new EasyPermission(fragment);
  }

  public EasyPermission addRequestCode(int requestCode) {
    this.mRequestCode = requestCode;
    return this;
  }

  public EasyPermission permissions(String... permissions) {
    this.mPermissions = permissions;
    return this;
  }

  /**
   * 用户曾拒绝过时，申请前先展示的说明
   */
  public EasyPermission rationale(String rationale) {
    this.mRationale = rationale;
    return this;
  }

  /**
   * Asks only for the permissions not yet held; when all are held the granted callback runs at
   * once. If the user refused one before, the rationale is shown first and cancelling it counts
   * as a denial.
   */
  public void request() {
    // The host must implement PermissionCallback, otherwise this cast throws ClassCastException.
    final PermissionCallback callback = (PermissionCallback) object;
    Activity activity = Utils.getActivity(object);
    List<String> denied = Utils.findDeniedPermissions(activity, mPermissions);
    if (Utils.isEmpty(denied)) {
      // Granted reports every requested permission, including those already held.
      callback.onEasyPermissionGranted(mRequestCode, mPermissions);
      return;
    }
    final String[] deniedPerms = denied.toArray(new String[0]);
    // One permission needing a rationale is enough to show the dialog for the whole request.
    boolean showRationale = false;
    for (String perm : deniedPerms) {
      showRationale = showRationale || Utils.shouldShowRequestPermissionRationale(object, perm);
    }
    if (showRationale) {
      // The dialog is not cancelable, so the user must press a button, and exactly one of the
      // request or the denial follows.
      new MaterialDialog.Builder(activity)
        .content(mRationale)
        .positiveText(android.R.string.ok)
        .negativeText(android.R.string.cancel)
        .cancelable(false)
        .onPositive((dialog, which) -> executePermissionsRequest(object, deniedPerms, mRequestCode))
        .onNegative((dialog, which) -> callback.onEasyPermissionDenied(mRequestCode, deniedPerms))
        .show();
    } else {
      // The answer arrives in the host's onRequestPermissionsResult, which has to pass it on to
      // onRequestPermissionsResult here.
      executePermissionsRequest(object, deniedPerms, mRequestCode);
    }
  }

  private static void executePermissionsRequest(Object object, String[] perms, int requestCode) {
    // A Fragment receives the result in its own onRequestPermissionsResult. Any other object type
    // makes no request and gets no callback.
    if (object instanceof Activity) {
      ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
    } else if (object instanceof Fragment) {
      ((Fragment) object).requestPermissions(perms, requestCode);
    }
  }

  public static boolean hasPermissions(Context context, String... perms) {
    return EasyPermissions.hasPermissions(context, perms);
  }

  /**
   * An interrupted request comes back with empty arrays and gives no callback.
   */
  public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
    if (permissions.length == 0) {
      return;
    }
    List<String> denied = new ArrayList<>();
    for (int i = 0; i < permissions.length; i++) {
      // grantResults is read by the same index as permissions, so both arrays must be the same
      // length.
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        denied.add(permissions[i]);
      }
    }
    PermissionCallback callback = (PermissionCallback) object;
    if (denied.isEmpty()) {
      callback.onEasyPermissionGranted(requestCode, permissions);
    } else {
      // Denied carries only the refused permissions. Those granted in the same request are not
      // reported.
      callback.onEasyPermissionDenied(requestCode, denied.toArray(new String[0]));
    }
  }

  /**
   * A denied permission for which the system no longer shows a rationale was refused with
   * "don't ask again". Then a prompt with the given rationale is shown whose positive button
   * opens this app's settings page for a result with {@link #SETTINGS_REQ_CODE}; the negative
   * button closes it and runs the given listener.
   *
   * @return true 已弹出前往设置的提示   false 没有被永久拒绝的权限
   */
  public static boolean checkDeniedPermissionsNeverAskAgain(final Object object, String rationale,
                                                            @StringRes int positiveButton,
                                                            @StringRes int negativeButton,
                                                            MaterialDialog.SingleButtonCallback negativeButtonOnClickListener,
                                                            String... deniedPerms) {
    // Only the first permission without a rationale triggers a dialog, so there is at most one
    // prompt per call.
    for (String perm : deniedPerms) {
      if (!Utils.shouldShowRequestPermissionRationale(object, perm)) {
        final Activity activity = Utils.getActivity(object);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
          .content(rationale)
          .positiveText(positiveButton)
          .negativeText(negativeButton)
          .cancelable(false)
          .onNegative(negativeButtonOnClickListener)
          .onPositive((dialog, which) -> {
            // The "package" URI scheme targets this app's details page in the system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
              Uri.fromParts("package", activity.getPackageName(), null));
            // The result returns to this host's onActivityResult with SETTINGS_REQ_CODE.
            // Permissions are not checked again here.
            if (object instanceof Activity) {
              ((Activity) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
            } else if (object instanceof Fragment) {
              ((Fragment) object).startActivityForResult(intent, SETTINGS_REQ_CODE);
            }
          });
        builder.show();
        return true;
      }
    }
    // Also false when deniedPerms is empty.
    return false;
  }

  public interface PermissionCallback {
    /**
     * 所申请的权限全部获得
     */
    void onEasyPermissionGranted(int requestCode, String... perms);

    /**
     * perms 为被拒绝的权限
     */
    void onEasyPermissionDenied(int requestCode, String... perms);
  }
}
