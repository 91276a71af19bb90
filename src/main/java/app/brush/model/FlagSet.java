package app.brush.model;

/**
 * The three switches a rebuild of the edit requests carries: visible (the filters apply), enabled
 * (the crop applies) and locked.
 */
public class FlagSet {
    private boolean visible;
    private boolean enabled;
    private boolean locked;

    public FlagSet(boolean visible, boolean enabled, boolean locked) {
        setFlags(visible, enabled, locked);
    }

    public void setFlags(boolean visible, boolean enabled, boolean locked) {
        this.visible = visible;
        this.enabled = enabled;
        this.locked = locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLocked() {
        return locked;
    }
}
