/*
 * A table cell shows a centred CheckBox that is two-way bound to the column's cell value whenever
 * that value is a BooleanProperty. Because cells are reused for different rows, every update
 * unbinds the previous row before binding the current one.
 */
package au.com.bravitro.trademax.client.support.cell;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.annotation.Nonnull;

public class CheckBoxCellFactory<S, T> extends AbstractTableCell<S, T> {

    private final CheckBox checkBox = new CheckBox();

    private final Node graphic;

    /**
     * Holds the value bound for the current row, so that the same instance can be unbound later.
     */
    private ObservableValue<T> cellValue;

    public CheckBoxCellFactory() {
        super();
        checkBox.setAlignment(Pos.CENTER);
        setAlignment(Pos.CENTER);
        final HBox hBox = new HBox(checkBox);
        final VBox vBox = new VBox(hBox);
        hBox.setAlignment(Pos.CENTER);
        vBox.setAlignment(Pos.CENTER);
        graphic = hBox;
        setGraphic(graphic);
    }

    @Override
    protected void updateItemEmpty() {
        super.updateItemEmpty();
        unbind();
    }

    @Override
    protected void updateItemNotEmpty(@Nonnull T item) {
        // Unbinding first stops a reused cell from writing checkbox toggles back into the row it
        // showed before.
        unbind();
        setGraphic(graphic);
        bind();
    }

    private void bind() {
        // Read-only observable values are not bound, so the checkbox then does not reflect the
        // row.
        cellValue = getTableColumn().getCellObservableValue(getIndex());
        if (cellValue instanceof BooleanProperty) {
            checkBox.selectedProperty().bindBidirectional((BooleanProperty) cellValue);
        }
    }

    private void unbind() {
        if (cellValue instanceof BooleanProperty) {
            checkBox.selectedProperty().unbindBidirectional((BooleanProperty) cellValue);
        }
        // Clearing the field makes a repeated unbind a no-op.
        cellValue = null;
    }
}
