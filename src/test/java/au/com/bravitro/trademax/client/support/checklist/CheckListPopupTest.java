/*
 * Tests CheckListPopup: a list of check boxes topped by an "All" row, which a button opens and
 * closes and which reports each change of selection to one handler. The popup helper gives every
 * popup an upper-casing converter and a handler that appends one string per report to the shared
 * reports field. That string is the clicked flag followed by the changed items, so each assertion
 * checks the selection state and the report text together. Firing a check box toggles one row.
 * Clicking a label makes that row the only selection, or selects everything for "All", and hides
 * the popup.
 */
package au.com.bravitro.trademax.client.support.checklist;

import static au.com.bravitro.trademax.client.support.FxThread.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import org.junit.jupiter.api.Test;

class CheckListPopupTest {

    /**
     * One entry per handler call, such as "true b". The tests clear it before each step so they
     * can compare the whole list.
     */
    private final List<String> reports = new ArrayList<>();

    /**
     * The popup node is a VBox of HBox rows, each holding the check box at child 0 and the label
     * at child 1. Row 0 is the "All" row, so item i sits at row i + 1.
     */
    static CheckBox checkBox(CheckListPopup<?> popup, int row) {
        return (CheckBox) ((HBox) ((VBox) popup.getNode()).getChildren().get(row)).getChildren().get(0);
    }

    static Label text(CheckListPopup<?> popup, int row) {
        return (Label) ((HBox) ((VBox) popup.getNode()).getChildren().get(row)).getChildren().get(1);
    }

    /**
     * Each call builds a new popup with its own converter and handler, but all of them write into
     * the same reports list.
     */
    private CheckListPopup<String> popup(List<String> items, List<String> initial) {
        final CheckListPopup<String> popup = new CheckListPopup<>();
        popup.setStringConverter(new StringConverter<String>() {
            @Override
            public String toString(String s) {
                // Labels show the upper-cased item, so the label "B" on row 2 proves the converter
                // is used for row text.
                return s.toUpperCase();
            }

            @Override
            public String fromString(String s) {
                return s;
            }
        });
        popup.setItems(items, initial, true);
        popup.setSelectionChangedHandler((changed, checkBoxWasClicked) -> {
            // The report starts with the clicked flag, then adds each changed item's underlying
            // value. Firing b's check box gives "true b".
            final StringBuilder report = new StringBuilder(String.valueOf(checkBoxWasClicked));
            changed.forEach(selector -> report.append(' ').append(selector.getUnderlyingItem()));
            reports.add(report.toString());
        });
        return popup;
    }

    @Test
    void togglesClicksAndAllKeepItemsAndReportsInStep() throws Exception {
        FxThread.run(() -> {
            final CheckListPopup<String> popup = popup(Arrays.asList("a", "b", "c"), Collections.singletonList("a"));
            final Button button = new Button("Columns");
            final Stage stage = FxThread.show(new Pane(button), 300, 200);
            popup.attachTo(button);
            assertEquals("All", text(popup, 0).getText());
            assertEquals("B", text(popup, 2).getText());

            // The same button both opens and closes the popup, and an open popup is owned by the
            // button's stage.
            button.fire();
            assertTrue(popup.isShowing());
            assertSame(stage, popup.getOwnerWindow());
            button.fire();
            assertFalse(popup.isShowing());

            checkBox(popup, 2).fire();
            assertEquals(Collections.singletonList("true b"), reports);
            assertFalse(popup.areAllSelected());
            // With a already selected, checking b and then c leaves every item checked, so "All"
            // counts as selected.
            checkBox(popup, 3).fire();
            assertTrue(popup.areAllSelected());
            assertEquals(Arrays.asList("a", "b", "c"), popup.getSelectedItems());

            reports.clear();
            button.fire();
            // Clicking the label "A" while all three items are checked keeps only a. The report
            // names the two items that changed, b and c, with the flag false, and the click also
            // hides the popup.
            click(text(popup, 1));
            assertEquals(Collections.singletonList("false b c"), reports);
            assertEquals(Collections.singletonList("a"), popup.getSelectedItems());
            assertFalse(popup.areAllSelected());
            assertFalse(popup.isShowing());

            reports.clear();
            // Firing the "All" check box from {a} selects everything and reports only the items
            // that changed, b and c. A second fire clears every item.
            checkBox(popup, 0).fire();
            assertEquals(Arrays.asList("a", "b", "c"), popup.getSelectedItems());
            assertEquals(Collections.singletonList("true b c"), reports);
            checkBox(popup, 0).fire();
            assertTrue(popup.getSelectedItems().isEmpty());

            reports.clear();
            button.fire();
            click(text(popup, 0));
            assertEquals(Collections.singletonList("false a b c"), reports);
            assertTrue(popup.areAllSelected());
            assertFalse(popup.isShowing());

            checkBox(popup, 1).fire();
            reports.clear();
            // selectAll reports with the flag true, and it names only a, the one item that
            // checkBox(popup, 1) had just unchecked.
            popup.selectAll();
            assertEquals(Collections.singletonList("true a"), reports);

            final CustomMenuItem menuItem = (CustomMenuItem) popup.createMenuItem();
            assertSame(popup.getNode(), menuItem.getContent());
            // The menu item wraps the popup's own node and stays open on click, so several rows
            // can be toggled within one menu.
            assertFalse(menuItem.isHideOnClick());

            reports.clear();
            // After dispose, check boxes still fire but the handler receives no more reports.
            popup.dispose();
            checkBox(popup, 2).fire();
            assertTrue(reports.isEmpty());
            stage.close();
        });
    }

    @Test
    void emptyItemsOpenNoPopupAndAllFollowsTheInitialSelection() throws Exception {
        FxThread.run(() -> {
            // With no items there is nothing to list, so firing the button must leave the popup
            // closed.
            final CheckListPopup<String> empty = popup(Collections.emptyList(), Collections.emptyList());
            final Button button = new Button();
            final Stage stage = FxThread.show(new Pane(button), 100, 100);
            empty.attachTo(button);
            button.fire();
            assertFalse(empty.isShowing());

            assertTrue(popup(Arrays.asList("a", "b"), Arrays.asList("a", "b")).areAllSelected());
            // With a of {a, b} selected, the "All" box at row 0 starts unchecked. When every item
            // is selected at the start, areAllSelected is true.
            final Node all = ((VBox) popup(Arrays.asList("a", "b"), Collections.singletonList("a")).getNode()).getChildren().get(0);
            assertFalse(((CheckBox) ((HBox) all).getChildren().get(0)).isSelected());
            stage.close();
        });
    }
}
