/*
 * Cells read a BigDecimal as cents and show it as whole dollars. A tooltip on the cell holds the
 * precise amount formatted by Formats.currency.
 */
package au.com.bravitro.trademax.client.support.cell;

import au.com.bravitro.trademax.client.support.format.Formats;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.util.Callback;

public class DollarCellFactory<S, T extends BigDecimal> implements Callback<TableColumn<S, T>, TableCell<S, T>> {

    /**
     * This single static integer format, using default-locale grouping, is shared by every cell.
     */
    public static final NumberFormat NUMBER_FORMAT = NumberFormat.getIntegerInstance();

    @Override
    public TableCell<S, T> call(TableColumn<S, T> tableColumn) {
        return new TableCell<S, T>() {

            {
                setAlignment(Pos.CENTER_RIGHT);
            }


            @Override
            protected void updateItem(T priceInCents, boolean empty) {
                super.updateItem(priceInCents, empty);
                if (empty || priceInCents == null) {
                    setText(null);
                    setTooltip(null);
                } else {
                    // Example: 123456 cents becomes 1234.56 and displays as "$1,235". Rounding is
                    // HALF_EVEN, so 1234.50 shows "$1,234" and 1235.50 shows "$1,236".
                    final BigDecimal dollars = priceInCents.movePointLeft(2);
                    final String precise = new StringBuilder("$").append(Formats.currency(dollars)).toString();
                    final String rounded = new StringBuilder("$").append(NUMBER_FORMAT.format(dollars.setScale(0, RoundingMode.HALF_EVEN))).toString();
                    setText(rounded);
                    // An existing tooltip is reused and only its text is replaced.
                    Tooltip tooltip = getTooltip();
                    if (tooltip == null) {
                        tooltip = new Tooltip(precise);
                    } else {
                        tooltip.setText(precise);
                    }
                    setTooltip(tooltip);
                }
            }
        };
    }
}
