/*
 * Reports a reset and the position of a chosen step.
 */
package app.editor.listener;

public interface ResetCallback {

    void onReset();

    void onStepSelected(int position);
}
