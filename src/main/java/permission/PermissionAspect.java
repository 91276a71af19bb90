/*
 * Intercepts a call whose first argument is an array of permissions, requests those permissions
 * through a proxy activity, and runs the call only once they are granted. The Context comes from
 * the target itself or from its Fragment's activity. Denials, including permanent ones, go through
 * PermissionHelper to the target's methods marked PermissionDenied or PermissionNeverAsk. One
 * instance is built in the static initializer and returned by getInstance.
 */
package permission;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import annotation.PermissionDenied;
import annotation.PermissionNeverAsk;

import app.permission2.PermissionHelper;

import com.fenvaro.camera.common.permission.PermissionProxyActivity;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

public class PermissionAspect {


    public void checkPermission(ProceedingJoinPoint joinPoint){
        final Object target = joinPoint.getTarget();
        Context context;
        if(target instanceof Context){
            context = (Context) target;
        } else if(target instanceof Fragment){
            context = ((Fragment) target).getActivity();
        } else {
            context = null;
        }
        // the first argument of the intercepted call holds the requested permissions
        String[] permissions = (String[]) joinPoint.getArgs()[0];
        // If the target is neither a Context nor a Fragment, or the Fragment is detached, nothing
        // is requested and the intercepted call never runs.
        if (context != null ){
            PermissionProxyActivity.launch(context, permissions, new PermissionCallback() {
                @Override
                public void onGranted(String... granted) {
                    try {
                        // Proceeds with the granted array as the only argument; anything the call
                        // throws is logged, not rethrown.
                        joinPoint.proceed(new Object[]{granted});
                    } catch (Throwable throwable) {
                        Log.e("PermissionAspect", "throwable" + throwable.getMessage());
                    }
                }

                @Override
                public void onDenied(String... denied) {
                    PermissionHelper.invokeAnnotated(target, denied, PermissionDenied.class);
                }

                @Override
                public void onNeverAskAgain(String... deniedAlways) {
                    PermissionHelper.invokeAnnotated(target, deniedAlways, PermissionNeverAsk.class);
                }
            });
        }
    }


    public static PermissionAspect instance;

    private static Throwable initError;

    static {
        try {
            createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }


    private static void createInstance() {
        instance = new PermissionAspect();
    }

    /**
     * When the static initializer failed, throws NoAspectBoundException carrying that failure.
     */
    public static PermissionAspect getInstance() {
        PermissionAspect aspect = instance;
        if (aspect == null) {
            throw new NoAspectBoundException("com.fenvaro.camera.common.permission.PermissionAspect", initError);
        } else {
            return aspect;
        }
    }

}
