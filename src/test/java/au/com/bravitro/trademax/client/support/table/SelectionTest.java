/*
 * Checks the Selection control: its label and clear link start hidden, a count of 3 shows "3
 * selected" and the link, firing the link runs the clear action once and leaves the link
 * unvisited, and a count of 0 hides the link again.
 */
package au.com.bravitro.trademax.client.support.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

class SelectionTest {

    @Test
    void showsTheCountAndClearsThroughTheLink() throws Exception {
        FxThread.run(() -> {
            final Selection selection = new Selection();
            // The casts depend on child order: the label must be the first child and the link the
            // second.
            final Label label = (Label) selection.getChildren().get(0);
            final Hyperlink clear = (Hyperlink) selection.getChildren().get(1);
            final AtomicInteger cleared = new AtomicInteger();
            selection.setClearSelectionAction(event -> cleared.incrementAndGet());
            assertFalse(clear.isVisible());
            assertFalse(label.isVisible());

            selection.selectionCountPropertyProperty().set(3);
            assertEquals("3 selected", label.getText());
            assertTrue(clear.isVisible());
            clear.fire();
            assertEquals(1, cleared.get());
            assertFalse(clear.isVisited());

            // Zero counts as nothing selected, so the link must hide again.
            selection.selectionCountPropertyProperty().set(0);
            assertFalse(clear.isVisible());
        });
    }
}
