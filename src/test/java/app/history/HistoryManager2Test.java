/*
 * Robolectric tests of HistoryManager2's undo stack, using steps that carry only a tool type.
 * Position 0 holds a starting step whose tool is null. Undo and redo past either end leave the
 * position unchanged, and adding a step after an undo drops the steps that could have been redone.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryManager2Test {

    private static HistoryStep step(HistoryManager2.ToolType tool) {
        HistoryStep step = new HistoryStep();
        step.setTool(tool);
        return step;
    }

    @Test
    public void undoAndRedoWalkTheStepsAndStopAtTheEnds() {
        HistoryManager2 history = new HistoryManager2();
        history.addStep(step(HistoryManager2.ToolType.CROP));
        history.addStep(step(HistoryManager2.ToolType.MOSAIC));

        history.undo();
        assertEquals(HistoryManager2.ToolType.CROP, history.getCurrentStep().getTool());
        history.undo();
        history.undo();
        // Two steps followed by three undos: the third undo finds nothing earlier and stays at 0.
        assertEquals(0, history.getCurrentPosition());
        assertNull(history.getCurrentStep().getTool());

        history.redo();
        history.redo();
        history.redo();
        // With two steps the position stops at 2, however many redos follow.
        assertEquals(2, history.getCurrentPosition());
        assertEquals(HistoryManager2.ToolType.MOSAIC, history.getCurrentStep().getTool());
    }

    @Test
    public void anEditAfterUndoDropsTheStepsThatCouldBeRedone() {
        HistoryManager2 history = new HistoryManager2();
        history.addStep(step(HistoryManager2.ToolType.CROP));
        history.addStep(step(HistoryManager2.ToolType.MOSAIC));
        history.undo();

        history.addStep(step(HistoryManager2.ToolType.DOUBLE_EXPOSURE));
        // This redo has no step to move to, because MOSAIC was dropped when DOUBLE_EXPOSURE was
        // added.
        history.redo();

        // The count of 2 is CROP and DOUBLE_EXPOSURE, with MOSAIC gone.
        assertEquals(2, history.getStepCount());
        assertEquals(HistoryManager2.ToolType.DOUBLE_EXPOSURE, history.getCurrentStep().getTool());
        history.undo();
        // The undo passes over the dropped MOSAIC and lands on CROP.
        assertEquals(HistoryManager2.ToolType.CROP, history.getCurrentStep().getTool());
    }
}
