/*
 * Start and stop notifications that carry no arguments.
 */
package app.editor.listener;

public interface SimpleCallback {
    void onStart();

    void onStop();

}
