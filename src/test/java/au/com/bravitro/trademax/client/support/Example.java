/*
 * Platform.startup runs show on the FX thread once the toolkit is up. show builds every control
 * there. The table, the ListView whose selection model serves as the checked model, and the total
 * binding all share the one list of table items. As a result, checked indices line up with table
 * rows, and the total follows the same holdings.
 */
package au.com.bravitro.trademax.client.support;

import au.com.bravitro.trademax.client.support.bind.BigDecimalNullOnEmptySumFromListPropertyBinding;
import au.com.bravitro.trademax.client.support.cell.ColoredBigDecimalCellFactory;
import au.com.bravitro.trademax.client.support.cell.DollarCellFactory;
import au.com.bravitro.trademax.client.support.format.Formats;
import au.com.bravitro.trademax.client.support.pinfield.PinField;
import au.com.bravitro.trademax.client.support.table.MultipleSelectionConfigurableTableView;
import au.com.bravitro.trademax.client.support.table.Selection;

import java.math.BigDecimal;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The library's example: a checkable table of holdings with its column menu, a selection bar and a
 * live total, and a PIN field. A plain main class, since an Application subclass as main class
 * does not start with JavaFX on the class path.
 */
public class Example {

    static class Holding {
        final String code;
        /**
         * The value is held in cents inside a property, so the total binding and the Value cells
         * see any change to it.
         */
        final ObjectProperty<BigDecimal> cents;
        final BigDecimal change;

        Holding(String code, String cents, String change) {
            this.code = code;
            this.cents = new SimpleObjectProperty<>(new BigDecimal(cents));
            this.change = new BigDecimal(change);
        }
    }

    public static void main(String[] args) {
        // The Stage and the controls must be created on the FX thread, which is why show is passed
        // as the startup block.
        Platform.startup(Example::show);
    }

    static void show() {
        final MultipleSelectionConfigurableTableView<Holding> table = new MultipleSelectionConfigurableTableView<>();
        table.getItems().addAll(new Holding("BHP", "4512350", "1.25"), new Holding("CBA", "1208800", "-0.40"),
                new Holding("NAB", "655000", "0"));
        final TableColumn<Holding, String> code = new TableColumn<>("Code");
        code.setCellValueFactory(data -> new ReadOnlyObjectWrapper<>(data.getValue().code));
        final TableColumn<Holding, BigDecimal> value = new TableColumn<>("Value");
        // The property itself is returned rather than a wrapped copy, so the cell updates when
        // cents is set.
        value.setCellValueFactory(data -> data.getValue().cents);
        value.setCellFactory(new DollarCellFactory<>());
        final TableColumn<Holding, BigDecimal> change = new TableColumn<>("Change %");
        change.setCellValueFactory(data -> new ReadOnlyObjectWrapper<>(data.getValue().change));
        change.setCellFactory(new ColoredBigDecimalCellFactory<>("#,##0.00"));
        table.getColumns().addAll(code, value, change);
        table.setPrefHeight(180);

        // The ListView is never shown. It is used only for a MultipleSelectionModel over the same
        // item list, so its indices match the table's rows.
        final MultipleSelectionModel<Holding> checked = new ListView<>(table.getItems()).getSelectionModel();
        // A ListView selection model starts in SINGLE mode, so without this only one holding could
        // be checked at a time.
        checked.setSelectionMode(SelectionMode.MULTIPLE);
        table.setCheckedSelectionModel(checked);
        table.multiSelectionEnabledProperty().set(true);
        final ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(table.getVisibleColumnsMenu(contextMenu));
        table.setContextMenu(contextMenu);

        final Selection selection = new Selection();
        // The bar's count is bound to the number of checked items, for example 2 after two rows
        // are checked.
        selection.selectionCountPropertyProperty().bind(Bindings.size(checked.getSelectedItems()));
        selection.setClearSelectionAction(event -> {
            checked.clearSelection();
            // After the model is cleared, refresh makes the table draw its rows again.
            table.refresh();
        });

        // This sums the cents of each holding and follows changes to them. For the three rows that
        // is 4512350 + 1208800 + 655000 = 6376150.
        final BigDecimalNullOnEmptySumFromListPropertyBinding<Holding> total =
                new BigDecimalNullOnEmptySumFromListPropertyBinding<>(table.getItems(), holding -> holding.cents);
        final Label totalLabel = new Label();
        // Passing total as a dependency recomputes the text whenever the sum changes. 6376150
        // cents moved two places left gives "Total: $63,761.50".
        totalLabel.textProperty().bind(Bindings.createStringBinding(
                () -> "Total: $" + Formats.currency(total.get().movePointLeft(2)), total));

        final PinField pin = new PinField();
        pin.setLength(4);
        pin.setNumericOnly(true);
        pin.setPrefSize(240, 40);
        // The handler prints the entered PIN to standard output.
        pin.setOnPinEnterComplete(event -> System.out.println("PIN: " + pin.getText()));

        final Stage stage = new Stage();
        stage.setTitle("client-support example");
        // The controls are stacked with 10 pixels between them in a 520 by 420 scene.
        stage.setScene(new Scene(new VBox(10, table, selection, totalLabel, new Label("PIN"), pin), 520, 420));
        // The check list's menu item is left for the application's stylesheet to style.
        stage.getScene().getStylesheets().add("data:text/css,.blank-menu-item .label { -fx-text-fill: black; }");
        stage.show();
    }
}
