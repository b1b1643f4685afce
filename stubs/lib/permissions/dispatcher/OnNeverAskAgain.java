// Stand-in for PermissionsDispatcher's @OnNeverAskAgain (permissions.dispatcher, not served here); a marker only,
// SplashActivityPermissionsDispatcher is the source that acts on it.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
