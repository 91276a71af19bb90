package splicing;

import editor.layout.PathShape;

/**
 * The clip of one image cell of a splicing template: SVG path data on the template's width by
 * height grid, laid out into the cell like any PathShape. With templates in use the cell keeps
 * the template's own geometry.
 */
public class ClipShape extends PathShape {
    private boolean useTemplate;

    public ClipShape(int id, String pathData, int width, int height) {
        super(id, pathData, width, height);
    }

    public void setUseTemplate(boolean useTemplate) {
        this.useTemplate = useTemplate;
    }

    public boolean isUseTemplate() {
        return useTemplate;
    }
}
