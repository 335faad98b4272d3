// Stands in for permissionsdispatcher's GrantableRequest (not served): a pending request that also
// runs the guarded call once the permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
