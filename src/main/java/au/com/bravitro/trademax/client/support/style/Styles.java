/*
 * Holds the CSS style class names used for table cells and headers, order table states, alert
 * boxes and buttons, and offers helpers that tag a table column's header with an alignment class.
 * Only the names live here; the look each class gets comes from the stylesheets.
 */
package au.com.bravitro.trademax.client.support.style;

import javafx.scene.control.TableColumnBase;

public class Styles {
    
    public static final String    RIGHT_ALIGN_CELL = "right-align-cell";
    public static final String    LEFT_ALIGN_CELL = "left-align-cell";
    public static final String    MULTI_LINE_CELL_TOP_LINE = "top-line";
    public static final String    MULTI_LINE_CELL_BOTTOM_LINE = "bottom-line";

    public static final String    ORDERS_ADVISER_WORKING = "orders-adviser-working";
    public static final String    ORDERS_OPERATOR_WORKING = "orders-operator-working";
    public static final String    ORDERS_TABLE_WARNING = "orders-warning";
    
    public static final String    ALERT_ANNOUNCEMENT = "alert-box-announcement";
    public static final String    ALERT_REJECTION   = "alert-box-rejection";

    public static final String QUOTE_REQUEST_BUTTON = "quote-request-button";
    public static final String BROWSER_BUTTON = "browser-button";
    public static final String ORDERS_TABLE_AGGRESSIVE = "aggressive";
    public static final String CENTER_ALIGN_CELL = "center-align-cell";

    
    public static final String RIGHT_ALIGN_HEADER_CELL = "right-align-header-cell";
    public static final String LEFT_ALIGN_HEADER_CELL = "left-align-header-cell";

    public static final String CENTER_ALIGN_HEADER_CELL = "center-align-header-cell";


    /**
     * Private so the class serves only as a holder of constants and static helpers.
     */
    private Styles() {
    }
    
    /**
     * Appends to the column's style class list without removing any other alignment class, so
     * calling a second helper on the same column leaves both classes and the stylesheet decides
     * which wins.
     */
    public static void alignHeaderLeft(TableColumnBase<?, ?> column) {
        column.getStyleClass().add(LEFT_ALIGN_HEADER_CELL);
    }

    public static void alignHeaderRight(TableColumnBase<?, ?> column) {
        column.getStyleClass().add(RIGHT_ALIGN_HEADER_CELL);
    }

    public static void alignHeaderCentre(TableColumnBase<?, ?> column) {
        column.getStyleClass().add(CENTER_ALIGN_HEADER_CELL);
    }   
}
