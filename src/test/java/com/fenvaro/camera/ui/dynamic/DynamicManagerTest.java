/*
 * Robolectric tests of the DynamicManager singleton's module installs. One test checks that a
 * portrait install reports a Downloading state, ends Installed and yields a PortraitCamera.
 * Another checks that a second request made during an install is first answered with a non-final
 * ACTIVE_SESSIONS_LIMIT_EXCEEDED and is then installed once the first finishes. A third checks
 * that the photo editor module starts the editor activity with the picture's uri. Install progress
 * runs on the main looper, so each test advances it explicitly.
 */
package com.fenvaro.camera.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import com.fenvaro.lib.photos.download.WorkTestSupport;
import install.InstallError;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import portrait.PortraitCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox the other tests load the native stand-ins in
public class DynamicManagerTest {
    /**
     * Each test drives the shared singleton rather than a fresh manager.
     */
    private final DynamicManager modules = DynamicManager.INSTANCE;
    /**
     * errors and finals are filled together, so index i of each comes from the same callback
     * invocation.
     */
    private final List<InstallError> errors = new ArrayList<>();
    private final List<Boolean> finals = new ArrayList<>();

    /**
     * createUnsafe skips the main-thread checks, and the tests never move this owner out of its
     * initial state.
     */
    private static final LifecycleOwner owner = new LifecycleOwner() {
        private final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    };

    /**
     * The callback may run more than once per request, and every invocation is recorded.
     */
    private void install(String module) {
        modules.startInstall(module, (error, isFinal) -> {
            errors.add(error);
            finals.add(isFinal);
        });
    }

    /**
     * Runs the main-looper tasks that fall due within five seconds of simulated time, long enough
     * for the simulated installs here to finish.
     */
    private static void waitForInstalls() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void aRequestedModuleDownloadsInstallsAndItsModeOpens() {
        List<DynamicManager.ModuleState> seen = new ArrayList<>();
        // Records each state the manager reports for portrait, so the transient Downloading state
        // can be checked after the install ends.
        modules.addModuleListener(states -> seen.add(states.get("portrait")), owner);
        assertSame(DynamicManager.ModuleState.NotInstalled.INSTANCE, modules.getModuleState("portrait"));

        install("portrait");
        waitForInstalls();

        assertTrue(errors.isEmpty());
        assertTrue(seen.stream().anyMatch(s -> s instanceof DynamicManager.ModuleState.Downloading));
        assertSame(DynamicManager.ModuleState.Installed.INSTANCE, modules.getModuleState("portrait"));
        // The module's implementation class must load and instantiate as a PortraitCamera.
        assertTrue(modules.newInstanceOf(modules.getPortraitImplClass()) instanceof PortraitCamera);
    }

    @Test
    public void aRequestDuringAnotherInstallIsQueuedAndInstalledAfterIt() {
        install("mediacv");
        install("photoeditor");
        // idle() runs only tasks due now without advancing the clock, so mediacv is still
        // installing when photoeditor's rejection is delivered.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback has arrived so far, and because it is not final the request is kept
        // rather than dropped.
        assertEquals(List.of(InstallError.ACTIVE_SESSIONS_LIMIT_EXCEEDED), errors);
        assertEquals(List.of(false), finals);
        assertTrue(modules.isAvailable("photoeditor"));

        waitForInstalls();
        assertSame(DynamicManager.ModuleState.Installed.INSTANCE, modules.getModuleState("mediacv"));
        assertSame(DynamicManager.ModuleState.Installed.INSTANCE, modules.getModuleState("photoeditor"));
        // Once photoeditor is installed it is no longer pending, so the queue has been drained.
        assertFalse(modules.isPendingInstall("photoeditor"));
    }

    @Test
    public void thePhotoEditorModuleOpensTheEditorOnThePicture() {
        WorkTestSupport.initWorkManager(RuntimeEnvironment.getApplication()); // the module starts the editor's config loading
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture id is only passed through to the intent and is never inserted anywhere.
        Uri picture = Uri.parse("content://media/external/images/media/7");

        modules.getPhotoEditorImpl().onImageEdit(camera, picture, "camera", 0);

        // The intent the module started from the camera activity, which Robolectric records
        // instead of launching.
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.getComponent().getClassName());
        assertEquals("single", editor.getStringExtra("key_editor_type"));
        assertEquals(List.of(picture), editor.getParcelableArrayListExtra("extra-image-uris"));
    }
}
