package resource;

import editor.Editor;

/**
 * Declares one no-argument void method, getElements, for implementations typed by an Editor
 * subtype.
 */
public interface Releasable<T extends Editor> {

    void getElements();
}
