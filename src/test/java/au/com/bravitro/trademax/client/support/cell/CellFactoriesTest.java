/*
 * Builds one table of four rows with a dollar column, a signed column and a checkbox column, and
 * shows it. It then reads single cells through FxThread.cell to check their text, tooltips, style
 * classes and the two-way checkbox binding. Everything runs in one block on the FX thread.
 */
package au.com.bravitro.trademax.client.support.cell;

import static au.com.bravitro.trademax.client.support.FxThread.cell;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;

import java.math.BigDecimal;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class CellFactoriesTest {

    static class Row {
        final BigDecimal amount;
        final BooleanProperty flag = new SimpleBooleanProperty();

        Row(String amount, boolean flag) {
            // A null amount gives a row with no value, so the empty case of each cell is checked.
            this.amount = amount == null ? null : new BigDecimal(amount);
            this.flag.set(flag);
        }
    }

    /**
     * This relies on the cell's graphic being an HBox whose first child is the checkbox.
     */
    static CheckBox checkBox(TableView<?> table, TableColumn<?, ?> column, int row) {
        return (CheckBox) ((HBox) cell(table, column, row).getGraphic()).getChildren().get(0);
    }

    @Test
    void cellsShowDollarsSignedNumbersAndBoundCheckBoxes() throws Exception {
        FxThread.run(() -> {
            final TableView<Row> table = new TableView<>(FXCollections.observableArrayList(
                    new Row("123456", true), new Row("-123450", false), new Row("0", false), new Row(null, false)));
            final TableColumn<Row, BigDecimal> dollars = new TableColumn<>("Dollars");
            dollars.setCellValueFactory(data -> new ReadOnlyObjectWrapper<>(data.getValue().amount));
            dollars.setCellFactory(new DollarCellFactory<>());
            final TableColumn<Row, BigDecimal> signed = new TableColumn<>("Signed");
            signed.setCellValueFactory(data -> new ReadOnlyObjectWrapper<>(data.getValue().amount));
            final ColoredBigDecimalCellFactory<Row> coloured = new ColoredBigDecimalCellFactory<>(
                    new java.text.DecimalFormat("#,##0"), "pl", "-");
            signed.setCellFactory(coloured);
            final TableColumn<Row, Boolean> flag = new TableColumn<>("Flag");
            flag.setCellValueFactory(data -> data.getValue().flag);
            // The lambda makes a new CheckBoxCellFactory for each cell the column asks for.
            flag.setCellFactory(column -> new CheckBoxCellFactory<>());
            table.getColumns().addAll(List.of(dollars, signed, flag));
            final Stage stage = FxThread.show(table, 500, 300);

            // Amounts are read as cents, so 123456 is $1,234.56. The test expects the text in
            // whole dollars, $1,235, and the exact amount in the tooltip.
            assertEquals("$1,235", cell(table, dollars, 0).getText());
            assertEquals("$1,234.56", cell(table, dollars, 0).getTooltip().getText());
            // -123450 cents is expected to show as $-1,234, with the sign after the dollar sign.
            assertEquals("$-1,234", cell(table, dollars, 1).getText());
            // A row with a null amount gets neither text nor tooltip.
            assertNull(cell(table, dollars, 3).getText());
            assertNull(cell(table, dollars, 3).getTooltip());

            // The signed column formats the raw amount with "#,##0", with no conversion from
            // cents: 123456 gives "123,456".
            assertEquals("123,456", cell(table, signed, 0).getText());
            // The style class is the "pl" prefix joined to positiveNumber, negativeNumber or
            // neutralNumber.
            assertTrue(cell(table, signed, 0).getStyleClass().contains("pl-positiveNumber"));
            assertTrue(cell(table, signed, 1).getStyleClass().contains("pl-negativeNumber"));
            // Zero shows the neutral text "-" instead of "0". The null row also gets the neutral
            // class.
            assertEquals("-", cell(table, signed, 2).getText());
            assertTrue(cell(table, signed, 2).getStyleClass().contains("pl-neutralNumber"));
            assertTrue(cell(table, signed, 3).getStyleClass().contains("pl-neutralNumber"));
            // After reverseStyle the cells must be updated again, so the table is refreshed. Row 0
            // then gets the negative class, and its positive class is gone.
            coloured.reverseStyle();
            table.refresh();
            assertTrue(cell(table, signed, 0).getStyleClass().contains("pl-negativeNumber"));
            assertFalse(cell(table, signed, 0).getStyleClass().contains("pl-positiveNumber"));

            final CheckBox first = checkBox(table, flag, 0);
            assertTrue(first.isSelected());
            // fire toggles the checkbox, and the row's property follows, which checks the binding
            // from view to model.
            first.fire();
            assertFalse(table.getItems().get(0).flag.get());
            // Setting the model then ticks the box, which checks the binding from model to view.
            table.getItems().get(1).flag.set(true);
            assertTrue(checkBox(table, flag, 1).isSelected());
            // Row 5 lies past the four items, so its cell is empty and has no graphic.
            assertNull(cell(table, flag, 5).getGraphic());
            stage.close();
        });
    }
}
