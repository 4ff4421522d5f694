/*
 * Tests MultipleSelectionConfigurableTableView. It puts a check box column at index 0, ahead of
 * the user's columns, and shows it only while multi-selection is enabled. Row check boxes and a
 * header check box inside a MenuButton both read and write whatever selection model is set as the
 * checked model. Here that is a MULTIPLE-mode ListView model over the same items, so every check
 * can be verified from that list's selected items.
 */
package au.com.bravitro.trademax.client.support.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MultipleSelectionConfigurableTableViewTest {

    static CheckBox rowCheckBox(MultipleSelectionConfigurableTableView<?> table, int row) {
        // Each row cell of the check box column has an HBox graphic whose first child is that
        // row's CheckBox.
        return (CheckBox) ((HBox) FxThread.cell(table, table.getColumns().get(0), row).getGraphic()).getChildren().get(0);
    }

    @Test
    void checkboxColumnChecksRowsInTheCheckedModel() throws Exception {
        FxThread.run(() -> {
            final MultipleSelectionConfigurableTableView<String> table = new MultipleSelectionConfigurableTableView<>();
            table.getItems().addAll("one", "two", "three");
            for (String id : new String[]{"a", "b"}) {
                final TableColumn<String, String> column = new TableColumn<>(id);
                table.getColumns().add(column);
            }
            final TableColumn<String, ?> selectionColumn = table.getColumns().get(0);
            // This ListView shares the table's item list, so its selection model matches the table
            // row for row once it is set as the checked model.
            final ListView<String> checked = new ListView<>(table.getItems());
            checked.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
            final Stage stage = FxThread.show(table, 400, 300);

            // Before a checked model is set, selecting "one" leaves the checked items empty.
            table.getCheckedSelectionModel().select("one");
            assertTrue(table.getCheckedSelectionModel().getSelectedItems().isEmpty());
            assertFalse(selectionColumn.isVisible());
            table.multiSelectionEnabledProperty().set(true);
            assertTrue(selectionColumn.isVisible());
            table.setCheckedSelectionModel(checked.getSelectionModel());

            // Checking row 1 selects "two" in the external model. With one of three checked, the
            // header shows as indeterminate.
            rowCheckBox(table, 1).fire();
            assertEquals(List.of("two"), checked.getSelectionModel().getSelectedItems());
            final MenuButton button = (MenuButton) selectionColumn.getGraphic();
            final CheckBox header = (CheckBox) button.getGraphic();
            assertTrue(header.isIndeterminate());

            // From the indeterminate state, the header selects all three rows.
            header.fire();
            assertEquals(3, checked.getSelectionModel().getSelectedItems().size());
            assertTrue(header.isSelected());
            assertFalse(header.isIndeterminate());
            assertTrue(rowCheckBox(table, 2).isSelected());
            // Unchecking row 2 removes "three" and leaves "one" and "two".
            rowCheckBox(table, 2).fire();
            assertEquals(List.of("one", "two"), checked.getSelectionModel().getSelectedItems());

            // The first fire goes from indeterminate to all checked, and the second clears
            // everything.
            header.fire();
            header.fire();
            assertTrue(checked.getSelectionModel().getSelectedItems().isEmpty());
            assertFalse(header.isSelected());
            assertFalse(rowCheckBox(table, 0).isSelected());

            // The MenuButton's first item checks every row, the same as the header.
            button.getItems().get(0).fire();
            assertEquals(3, checked.getSelectionModel().getSelectedItems().size());
            assertTrue(rowCheckBox(table, 0).isSelected());
            // A new row comes in unchecked, so three of four checked turns the header
            // indeterminate again.
            table.getItems().add("four");
            assertTrue(header.isIndeterminate());

            table.multiSelectionEnabledProperty().set(false);
            assertFalse(selectionColumn.isVisible());
            // The visible-columns menu lists only a and b after "All", never the check box column.
            assertEquals(List.of("All", "a", "b"), ConfigurableTableViewTest.rows(table.getVisibleColumnsMenu(new ContextMenu()))
                    .stream().map(row -> ((Label) row.getChildren().get(1)).getText()).collect(Collectors.toList()));
            stage.close();
        });
    }
}
