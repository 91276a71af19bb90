package app.filter;

/**
 * The editor a sticker element reports to when it is dragged, held weakly by the element.
 */
public interface FilterParams {
    void onEditorChanged();
}
