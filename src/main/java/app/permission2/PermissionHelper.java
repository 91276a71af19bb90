package app.permission2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Permission helper utility that provides permission state checks and supports
 * dispatching to annotated methods through reflection.
 */
public class PermissionHelper {
    /**
     * Any exception from the permission check is swallowed and reported as not granted, so this
     * never throws.
     */
    private static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        try {
            // Every result other than PERMISSION_GRANTED counts as denied.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED){
                granted = true;
            }
        }catch (Exception ignored){}
        return granted;
    }

    /**
     * Stops at the first permission that is not granted. With no permissions passed the loop never
     * runs and the result is true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        boolean allGranted = true;
        int n = permissions.length;
        for(int i = 0; i < n; ++i){
            if (hasPermission(context, permissions[i]))continue;
            allGranted = false;
            break;
        }
        return allGranted;
    }

    /**
     * Finds all declared methods of the object's class that are annotated with a given
     * annotation, and invokes them.
     *
     * @param target  the object whose class will be searched for matching methods.
     * @param params  array passed as the single argument of each annotated method.
     * @param annotationClass  the type of annotation that methods should be
     *                         searched for.
     */
    public static void invokeAnnotated(Object target, Object[] params, Class
            annotationClass) {
        Class<?> clazz = target.getClass();
        for (Method method : clazz.getDeclaredMethods()) {
            // Access is opened before the annotation test, so private annotated methods can be
            // invoked too.
            method.setAccessible(true);
            if (method.isAnnotationPresent(annotationClass)) {
                try {
                    // The whole params array is wrapped as one argument, so each annotated method
                    // must take exactly one Object[] parameter. Failures during the call are
                    // dropped silently.
                    method.invoke(target, new Object[]{params});
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }
}
