/*
 * Tests PopupSuggestionsDisplay. It places the popup under its anchor, or above it near the screen
 * bottom, and keeps it clamped inside the right screen edge. It also covers sizing the list to its
 * matches, highlighting the first match and reporting chosen suggestions to handlers. The test
 * also swaps the "nothing found" and "more matches" labels in and out of the popup's scene root,
 * then checks that hiding resets the highlight and the items.
 */
package au.com.bravitro.trademax.client.support.suggest;

import static au.com.bravitro.trademax.client.support.FxThread.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class PopupSuggestionsDisplayTest {

    @Test
    void showsMatchesStatusLabelsAndReportsTheChosenSuggestion() throws Exception {
        final PopupSuggestionsDisplay display = FxThread.call(PopupSuggestionsDisplay::new);
        final Suggestion<Integer> first = new Suggestion<>(1, "BHP Group");
        final Suggestion<Integer> second = new Suggestion<>(2, "BHP Steel");
        final List<Suggestion<?>> chosen = new ArrayList<>();
        final Label anchor = new Label("code");
        // The scene root is fetched once and then used to look up nodes by style class, both
        // inside the FX blocks and in waitFor.
        final Parent root = FxThread.call(() -> display.getScene().getRoot());
        FxThread.run(() -> {
            final Rectangle2D screen = Screen.getPrimary().getBounds();
            final Stage stage = FxThread.show(new StackPane(anchor), 150, 50);
            // The anchor's stage sits 200 pixels from the screen's right edge. That is less than
            // the popup's width, so x is clamped to maxX − DEFAULT_LIST_VIEW_WIDTH − 8.
            stage.setX(screen.getMaxX() - 200);
            stage.setY(screen.getMinY() + 10);
            display.addSuggestionSelectedEventHandler(event -> chosen.add(event.getSuggestion()));

            display.show(anchor);
            assertTrue(display.isShowing());
            assertEquals(screen.getMaxX() - PopupSuggestionsDisplay.DEFAULT_LIST_VIEW_WIDTH - 8, display.getX(), 1);
            final Bounds anchorBounds = anchor.localToScreen(anchor.getLayoutBounds());
            assertEquals(anchorBounds.getMaxY(), display.getY(), 1);

            display.setMatches(FXCollections.observableArrayList(
                    new SuggestBox.DenormalizedSuggestion("Equities", first),
                    new SuggestBox.DenormalizedSuggestion("Equities", second)));
            // A fresh set of matches highlights its first suggestion.
            assertSame(first, display.getHighlightedSuggestion());
        });
        // The list's preferred height follows the number of matches. With two matches it becomes 2
        // × 24 = 48, which is waited for rather than asserted at once.
        FxThread.waitFor(() -> root.lookup(".list-view") instanceof ListView
                && ((ListView<?>) root.lookup(".list-view")).getPrefHeight() == 2 * 24);
        FxThread.run(() -> {
            final ListView<?> list = (ListView<?>) root.lookup(".list-view");
            // CSS and layout are applied so the list cells exist before lookupAll searches them.
            root.applyCss();
            root.layout();
            for (Node cell : list.lookupAll(".list-cell")) {
                if (((ListCell<?>) cell).getIndex() == 1) {
                    assertEquals("BHP Steel", ((Label) cell.lookup(".suggestion")).getText());
                    // Clicking the cell at index 1 reports its suggestion, "BHP Steel".
                    click(cell);
                }
            }
            assertEquals(List.of(second), chosen);
            // Enter reports first after second. After the click, Enter reported the suggestion on
            // row 0.
            FxThread.press(list, KeyCode.ENTER);
            assertEquals(List.of(second, first), chosen);

            display.setNothingFound(true);
            assertNotNull(root.lookup(".nothingfound-label"));
            // The nothing-found label replaces the list in the root. Turning it off brings back
            // the same ListView instance.
            assertNull(root.lookup(".list-view"));
            display.setNothingFound(false);
            assertNull(root.lookup(".nothingfound-label"));
            assertSame(list, root.lookup(".list-view"));

            display.setMoreAvailable(true);
            // Setting more-available to true twice still leaves one label.
            display.setMoreAvailable(true);
            assertEquals(1, root.lookupAll(".morematches-label").size());
            display.setMoreAvailable(false);
            assertNull(root.lookup(".morematches-label"));

            display.hide();
            assertFalse(display.isShowing());
            // Near the screen's bottom the popup, 2 rows high, opens above its anchor.
            anchor.getScene().getWindow().setY(Screen.getPrimary().getBounds().getMaxY() - 40);
            display.show(anchor);
            // The popup's top is the anchor's top minus the 48-pixel list height from two matches.
            assertEquals(anchor.localToScreen(anchor.getLayoutBounds()).getMinY() - 48, display.getY(), 1);
            display.hide();
            assertNull(display.getHighlightedSuggestion());
            // Hiding clears both the highlight and the list's items.
            assertTrue(list.getItems().isEmpty());
            anchor.getScene().getWindow().hide();
        });
    }
}
