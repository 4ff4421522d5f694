/*
 * Creates right-aligned BigDecimal table cells that format the value with a NumberFormat and tag
 * the cell with one of three CSS classes by sign. An optional prefix namespaces the class names,
 * and an optional zero text replaces the formatted zero. Each update strips all three classes
 * before adding one, so a reused cell never keeps the class of a previous value.
 */
package au.com.bravitro.trademax.client.support.cell;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class ColoredBigDecimalCellFactory<S> implements Callback<TableColumn<S, BigDecimal>, TableCell<S, BigDecimal>> {

    public static final String NEUTRAL_NUMBER_BASE_STYLE = "neutralNumber";
    public static final String POSITIVE_NUMBER_BASE_STYLE = "positiveNumber";
    public static final String NEGATIVE_NUMBER_BASE_STYLE = "negativeNumber";

    private final NumberFormat numberFormat;
    private final String stylePrefix;
    private final String zeroValue;
    /**
     * These fields are not final because reverseStyle swaps the positive and negative class names.
     */
    private String neutralStyle;
    private String positiveStyle;
    private String negativeStyle;

    public ColoredBigDecimalCellFactory(String numberFormatPattern) {
        this(numberFormatPattern, null);
    }

    public ColoredBigDecimalCellFactory(String numberFormatPattern, String stylePrefix) {
        this(new DecimalFormat(numberFormatPattern), stylePrefix);
    }

    public ColoredBigDecimalCellFactory(NumberFormat numberFormat, String stylePrefix) {
        this(numberFormat, stylePrefix, null);
    }

    public ColoredBigDecimalCellFactory(NumberFormat numberFormat, String stylePrefix, String zeroValue) {
        this.numberFormat = numberFormat;
        this.stylePrefix = stylePrefix;
        this.zeroValue = zeroValue;
        neutralStyle = buildStyle(stylePrefix, NEUTRAL_NUMBER_BASE_STYLE);
        positiveStyle = buildStyle(stylePrefix, POSITIVE_NUMBER_BASE_STYLE);
        negativeStyle = buildStyle(stylePrefix, NEGATIVE_NUMBER_BASE_STYLE);
    }

    /**
     * Swaps the classes used for positive and negative values. Because each update removes all
     * three names, cells already shown pick up the swap at their next update.
     */
    public void reverseStyle() {
        positiveStyle = buildStyle(stylePrefix, NEGATIVE_NUMBER_BASE_STYLE);
        negativeStyle = buildStyle(stylePrefix, POSITIVE_NUMBER_BASE_STYLE);
    }

    private String buildStyle(String prefix, String baseStyle) {
        // For example, prefix "trade" gives "trade-positiveNumber", and a null prefix gives
        // "positiveNumber".
        return prefix == null ? baseStyle : String.format("%s-%s", prefix, baseStyle);
    }

    @Override
    public TableCell<S, BigDecimal> call(TableColumn<S, BigDecimal> tableColumn) {
        return new TableCell<S, BigDecimal>() {

            @Override
            protected void updateItem(BigDecimal quantity, boolean empty) {
                super.updateItem(quantity, empty);

                // always remove all styles before applying the current one
                getStyleClass().remove(neutralStyle);
                getStyleClass().remove(positiveStyle);
                getStyleClass().remove(negativeStyle);
                // Empty and null cells still get the neutral class, so they are styled like zero.
                if (empty || quantity == null) {
                    setText(null);
                    getStyleClass().add(neutralStyle);
                } else {
                    setAlignment(Pos.CENTER_RIGHT);
                    if (quantity.signum() == 0) {
                        getStyleClass().add(neutralStyle);
                    } else if (quantity.signum() > 0) {
                        getStyleClass().add(positiveStyle);
                    } else {
                        getStyleClass().add(negativeStyle);
                    }
                    // signum ignores scale, so 0.00 also counts as zero and shows zeroValue when
                    // one is set.
                    if (quantity.signum() == 0 && zeroValue != null) {
                        setText(zeroValue);
                    } else {
                        setText(numberFormat.format(quantity));
                    }
                }
            }
        };
    }
}
