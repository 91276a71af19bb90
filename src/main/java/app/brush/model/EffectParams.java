package app.brush.model;

/**
 * One category of the cutout background panel: the group name its stencils or backgrounds are
 * stored under (shown as the title), its type (stencil, colour or background) and its label.
 */
public class EffectParams {
    private String groupName;
    private int type;
    private String label;

    public EffectParams() {}

    public EffectParams(String groupName, int type) {
        this.groupName = groupName;
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
