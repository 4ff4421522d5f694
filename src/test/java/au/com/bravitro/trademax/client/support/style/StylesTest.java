/*
 * Checks that the three header alignment helpers each append their style class to a column.
 */
package au.com.bravitro.trademax.client.support.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javafx.scene.control.TableColumn;

import org.junit.jupiter.api.Test;

class StylesTest {

    @Test
    void headerAlignmentHelpersAddTheirStyleClass() {
        final TableColumn<String, String> column = new TableColumn<>();
        Styles.alignHeaderLeft(column);
        Styles.alignHeaderRight(column);
        Styles.alignHeaderCentre(column);
        // The classes pile up after the default "table-column" in call order, so a later helper
        // does not remove an earlier one's class.
        assertEquals(List.of("table-column", "left-align-header-cell", "right-align-header-cell", "center-align-header-cell"),
                column.getStyleClass());
    }
}
