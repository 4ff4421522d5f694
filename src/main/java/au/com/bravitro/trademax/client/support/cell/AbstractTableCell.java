package au.com.bravitro.trademax.client.support.cell;

import javafx.scene.control.TableCell;

import javax.annotation.Nonnull;

/**
 * Splits updateItem into an empty case, for an empty row or a null item, and a case with an item.
 */
public abstract class AbstractTableCell<S, T> extends TableCell<S, T> {

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            updateItemEmpty();
        } else {
            updateItemNotEmpty(item);
        }
    }

    protected void updateItemEmpty() {
        setText(null);
        setGraphic(null);
    }

    protected abstract void updateItemNotEmpty(@Nonnull T item);
}
