/*
 * Provider that builds a new SplitInstallInfoProvider on each get call, asking the wrapped
 * ResTitle for the Context every time.
 */
package splitinstall;

import android.content.Context;

import common.ResTitle;

public final class SplitInstallInfoProvider_Factory implements ResTitle {
    private final ResTitle<Context> contextProvider;

    public SplitInstallInfoProvider_Factory(ResTitle<Context> provider) {
        super();
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        return new SplitInstallInfoProvider(this.contextProvider.get());
    }
}
