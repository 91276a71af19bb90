// Stands in for Play Feature Delivery's split install (not served). There is no Play Store here: the
// modules' code is in the app, so a requested module installs at once: its session reports PENDING,
// DOWNLOADING, DOWNLOADED, INSTALLING and INSTALLED to the manager's listeners on the main thread, a
// step every STEP_MS, as Play's does. Like Play, it runs one session at a time: a request made while
// one is active fails with ACTIVE_SESSIONS_LIMIT_EXCEEDED (-1). Installed modules are the device's,
// shared by every manager of one application; a new application (each test's) is a fresh install.
package com.google.android.play.core.splitinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SplitInstallManagerFactory {
    private static final long MODULE_BYTES = 4L << 20;
    private static final long STEP_MS = 100;
    private static final Set<String> installed = new HashSet<>();
    private static int sessions;
    private static boolean active;
    private static Context app;

    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        synchronized (installed) {
            if (context.getApplicationContext() != app) {
                app = context.getApplicationContext();
                installed.clear();
                active = false;
            }
        }
        return new SplitInstallManager() {
            private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();

            @Override
            public Task<Integer> startInstall(SplitInstallRequest request) {
                synchronized (installed) {
                    if (installed.containsAll(request.getModuleNames())) {
                        return Tasks.forResult(0);
                    }
                    if (active) {
                        return Tasks.forException(new SplitInstallException(-1));
                    }
                    active = true;
                    int session = ++sessions;
                    Handler main = new Handler(Looper.getMainLooper());
                    List<String> modules = request.getModuleNames();
                    long[][] steps = {{1, 0}, {2, MODULE_BYTES / 2}, {2, MODULE_BYTES}, {3, MODULE_BYTES}, {4, MODULE_BYTES}, {5, MODULE_BYTES}};
                    for (int i = 0; i < steps.length; i++) {
                        long[] step = steps[i];
                        main.postDelayed(() -> {
                            if (step[0] == 5) {
                                synchronized (installed) {
                                    installed.addAll(modules);
                                    active = false;
                                }
                            }
                            SplitInstallSessionState state = new SplitInstallSessionState(session, (int) step[0], step[1], MODULE_BYTES, modules);
                            for (SplitInstallStateUpdatedListener l : new ArrayList<>(listeners)) {
                                l.onStateUpdate(state);
                            }
                        }, STEP_MS * (i + 1));
                    }
                    return Tasks.forResult(session);
                }
            }

            @Override
            public void registerListener(SplitInstallStateUpdatedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(SplitInstallStateUpdatedListener listener) {
                listeners.remove(listener);
            }

            @Override
            public Set<String> getInstalledModules() {
                synchronized (installed) {
                    return new HashSet<>(installed);
                }
            }
        };
    }
}
