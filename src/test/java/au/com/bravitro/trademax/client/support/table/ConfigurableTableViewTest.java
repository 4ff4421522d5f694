/*
 * Tests ConfigurableTableView's "Visible Columns" menu. It holds one custom menu item with a check
 * box row for "All" and one row for each column not listed in ignoredColumns. Firing a row's check
 * box toggles that column. Clicking a row's label shows only that column among the listed ones and
 * hides the context menu. Each change of visibility flips columnVisibilityChangedProperty, so its
 * listener sees alternating values.
 */
package au.com.bravitro.trademax.client.support.table;

import static au.com.bravitro.trademax.client.support.FxThread.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class ConfigurableTableViewTest {

    /**
     * The menu's first item is a CustomMenuItem whose content is a VBox of HBox rows, each with a
     * check box at child 0 and a label at child 1.
     */
    static List<HBox> rows(MenuItem visibleColumnsMenu) {
        final CustomMenuItem item = (CustomMenuItem) ((Menu) visibleColumnsMenu).getItems().get(0);
        return ((VBox) item.getContent()).getChildren().stream().map(HBox.class::cast).collect(Collectors.toList());
    }

    @Test
    void visibleColumnsMenuHidesAndShowsColumns() throws Exception {
        FxThread.run(() -> {
            final ConfigurableTableView<String> table = new ConfigurableTableView<>();
            final TableColumn<String, String> a = new TableColumn<>("A");
            final TableColumn<String, String> b = new TableColumn<>("");
            b.setId("bId");
            final TableColumn<String, String> ignored = new TableColumn<>("Ignored");
            table.getColumns().addAll(a, b, ignored);
            // Listing a column in ignoredColumns keeps it out of the menu and out of the
            // label-click change.
            table.ignoredColumns.add(ignored);
            final Stage stage = FxThread.show(table, 400, 300);
            final List<Boolean> flips = new ArrayList<>();
            table.columnVisibilityChangedProperty().addListener((o, oldValue, newValue) -> flips.add(newValue));

            final ContextMenu contextMenu = new ContextMenu();
            final MenuItem menu = table.getVisibleColumnsMenu(contextMenu);
            assertEquals("Visible Columns", menu.getText());
            // Asking again with the same context menu returns the same menu object.
            assertSame(menu, table.getVisibleColumnsMenu(contextMenu));
            final List<HBox> rows = rows(menu);
            // Column b has empty text, so its row shows the id "bId" instead. The ignored column
            // has no row.
            assertEquals(List.of("All", "A", "bId"),
                    rows.stream().map(row -> ((Label) row.getChildren().get(1)).getText()).collect(Collectors.toList()));

            ((CheckBox) rows.get(1).getChildren().get(0)).fire();
            // Hiding column A flips the change property to true, the first value the listener
            // sees.
            assertFalse(a.isVisible());
            assertEquals(List.of(true), flips);

            contextMenu.show(stage);
            // Clicking the "bId" label keeps b visible and A hidden, leaves the ignored column
            // alone and closes the context menu. The property flips to false.
            click(rows.get(2).getChildren().get(1));
            assertFalse(a.isVisible());
            assertTrue(b.isVisible());
            assertTrue(ignored.isVisible());
            assertFalse(contextMenu.isShowing());
            assertEquals(List.of(true, false), flips);

            ((CheckBox) rows.get(0).getChildren().get(0)).fire();
            // Firing "All" shows A again, and the property flips back to true.
            assertTrue(a.isVisible());
            assertEquals(List.of(true, false, true), flips);
            stage.close();
        });
    }
}
