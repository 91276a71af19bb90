/*
 * Holds a Context and the package name read from it at construction; its package-private
 * constructor is called by SplitInstallInfoProvider_Factory.
 */
package splitinstall;

import android.content.Context;

public final class SplitInstallInfoProvider {
    private static final common.Logger LOGGER = new common.Logger("SplitInstallInfoProvider");
    private final Context context;
    private final String packageName;

    SplitInstallInfoProvider(Context context) {
        super();
        this.context = context;
        this.packageName = context.getPackageName();
    }
}
