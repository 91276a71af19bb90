/*
 * A mutable holder that names a template and ties it to a SplicingLayout and a DeviceEntry
 * configuration; the id can be set, but this class offers no getter for it.
 */
package splicing;

import app.sticker.model.DeviceEntry;

public class SplicingTemplate {
    private int id;
    private String name;
    private SplicingLayout layout;
    private DeviceEntry config;

    public String getName() {
        return name;
    }

    public SplicingLayout getLayout() {
        return layout;
    }

    public DeviceEntry getConfig() {
        return config;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLayout(SplicingLayout layout) {
        this.layout = layout;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfig(DeviceEntry config) {
        this.config = config;
    }
}
