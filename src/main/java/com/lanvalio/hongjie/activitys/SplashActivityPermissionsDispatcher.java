/*
 * Checks and requests the two runtime permissions SplashActivity needs and calls its annotated
 * methods with the outcome. When a check finds the permission already held, it calls the matching
 * method at once. Otherwise it sends a system request with code 0 for fine location or 1 for
 * reading external storage, and onRequestPermissionsResult maps the reply back by that code. Only
 * the location path can show a rationale first, through a request object that repeats the system
 * prompt when proceed is called.
 */
package com.lanvalio.hongjie.activitys;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  private static final String[] PERMISSION_GETLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_GETLOCATIONPERMISSION = 0;

  private static final String[] PERMISSION_GETREADANDWRITEPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_GETREADANDWRITEPERMISSION = 1;

  private SplashActivityPermissionsDispatcher() {
  }

  /**
   * Storage has no rationale step: without the permission, the system prompt is shown straight
   * away.
   */
  static void getReadAndWritePermissionWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETREADANDWRITEPERMISSION)) {
      target.getReadAndWritePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETREADANDWRITEPERMISSION, REQUEST_GETREADANDWRITEPERMISSION);
    }
  }

  static void getLocationPermissionWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOCATIONPERMISSION)) {
      target.getLocationPermission();
    } else {
      // The system asks for a rationale after an earlier plain refusal. In that case the splash
      // explains the need before asking again.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATIONPERMISSION)) {
        target.showRational(new SplashActivityGetLocationPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
      }
    }
  }

  /**
   * Routes each reply by the request code it was sent with; unknown codes are ignored.
   */
  static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLocationPermission();
      } else {
        // With no rationale after a denial, the user chose never to ask again, so the settings
        // dialog is shown; a plain denial shows the denied dialog.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOCATIONPERMISSION)) {
          target.onNeverAskAgain();
        } else {
          target.onPermissionDenied();
        }
      }
      break;
      case REQUEST_GETREADANDWRITEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getReadAndWritePermission();
      } else {
        // A storage refusal always goes to the denied dialog, because this path has no
        // never-ask-again check.
        target.onPermissionDenied();
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a pending rationale dialog does not keep a destroyed
   * SplashActivity in memory.
   */
  private static final class SplashActivityGetLocationPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<SplashActivity> weakTarget;

    private SplashActivityGetLocationPermissionPermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      // If the activity has already been collected, proceed returns without asking for anything.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOCATIONPERMISSION, REQUEST_GETLOCATIONPERMISSION);
    }

    @Override
    public void cancel() {
    }
  }
}
