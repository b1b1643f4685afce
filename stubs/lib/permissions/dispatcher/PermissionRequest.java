// Stand-in for PermissionsDispatcher's PermissionRequest (permissions.dispatcher, not served here).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
