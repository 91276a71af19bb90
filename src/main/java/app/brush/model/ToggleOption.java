/*
 * Holds a labelled option with an enabled flag and an integer priority; enabled starts false and
 * label null until set.
 */
package app.brush.model;

public class ToggleOption {
    private int priority;

    private boolean enabled;

    private String label;

    public ToggleOption() {}

    // Getters
    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    // Setters
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Any int is accepted, and no order between options is enforced here.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
