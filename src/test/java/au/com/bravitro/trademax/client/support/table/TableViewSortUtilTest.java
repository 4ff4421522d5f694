/*
 * Tests TableViewSortUtil's colon-joined specs for sort order, column order, visible and hidden
 * columns, and widths. Each test builds a table whose columns have lowercase ids and uppercase
 * text, plus a "Depth" group with no id. The table is shown on a stage and laid out so that widths
 * are real. The first test copies specs from one table to another. The second checks ignore lists,
 * unknown ids and malformed entries.
 */
package au.com.bravitro.trademax.client.support.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class TableViewSortUtilTest {

    /** Columns sym, last, a group "Depth" (text only) of bid and ask, and vol. */
    static TableView<String> table() {
        final TableView<String> table = new TableView<>(FXCollections.observableArrayList("BHP", "CBA", "NAB"));
        final TableColumn<String, ?> depth = new TableColumn<>("Depth");
        depth.getColumns().addAll(List.of(column("bid"), column("ask")));
        table.getColumns().addAll(List.of(column("sym"), column("last"), depth, column("vol")));
        return table;
    }

    /**
     * Id and header text differ in case, so the assertions show which of the two a spec uses.
     */
    static TableColumn<String, String> column(String id) {
        final TableColumn<String, String> column = new TableColumn<>(id.toUpperCase());
        column.setId(id);
        return column;
    }

    /**
     * Columns without an id fall back to their text, which is how the Depth group appears.
     */
    static String ids(List<? extends TableColumn<String, ?>> columns) {
        return columns.stream().map(c -> c.getId() != null ? c.getId() : c.getText()).collect(Collectors.joining(":"));
    }

    /**
     * The group has no id, so it is found by text; get() fails the test if it is missing.
     */
    static TableColumn<String, ?> depth(TableView<String> table) {
        return table.getColumns().stream().filter(c -> "Depth".equals(c.getText())).findFirst().get();
    }

    @Test
    void specsReadFromOneTableRestoreAnother() throws Exception {
        FxThread.run(() -> {
            final TableView<String> from = table();
            final TableView<String> to = table();
            final Stage stage = FxThread.show(new HBox(from, to), 1400, 300);
            // Indices 3, 0 and 1 are vol, sym and last in the original order, so the top level
            // becomes vol:Depth:sym:last.
            from.getColumns().setAll(List.of(from.getColumns().get(3), depth(from), from.getColumns().get(0), from.getColumns().get(1)));
            depth(from).getColumns().setAll(List.of(depth(from).getColumns().get(1), depth(from).getColumns().get(0)));
            // After the reorder, index 3 is last and index 2 is sym, so last sorts first.
            from.getSortOrder().setAll(List.of(from.getColumns().get(3), from.getColumns().get(2)));
            from.getColumns().get(3).setSortType(TableColumn.SortType.DESCENDING);
            // After the swap, child 1 of Depth is bid.
            depth(from).getColumns().get(1).setVisible(false);
            from.getColumns().get(2).setPrefWidth(120);
            depth(from).getColumns().get(0).setPrefWidth(90);
            // Layout is needed before reading, so that the widths are applied.
            stage.getScene().getRoot().layout();

            assertEquals("DESCENDING(last):ASCENDING(sym)", TableViewSortUtil.getSortSpec(from));
            assertEquals("vol:Depth:sym:last", TableViewSortUtil.getOrderSpec(from));
            // Only leaf columns in display order are listed: the group adds no entry, and hidden
            // bid is left out.
            assertEquals("vol:ask:sym:last", TableViewSortUtil.getVisibleSpec(from));
            assertEquals("bid", TableViewSortUtil.getHiddenSpec(from));

            TableViewSortUtil.setOrderSpec(to, TableViewSortUtil.getOrderSpec(from));
            // An order spec covers one level only, so the group's children need their own call on
            // the group column.
            TableViewSortUtil.setOrderSpec(depth(to), TableViewSortUtil.getOrderSpec(depth(from)));
            TableViewSortUtil.setSortSpec(to, TableViewSortUtil.getSortSpec(from));
            TableViewSortUtil.setVisibleSpec(to, TableViewSortUtil.getVisibleSpec(from));
            TableViewSortUtil.setWidthSpec(to, TableViewSortUtil.getWidthSpec(from));
            stage.getScene().getRoot().layout();

            assertEquals("vol:Depth:sym:last", ids(to.getColumns()));
            assertEquals("ask:bid", ids(depth(to).getColumns()));
            assertEquals("last:sym", ids(to.getSortOrder()));
            assertEquals(TableColumn.SortType.DESCENDING, to.getSortOrder().get(0).getSortType());
            assertEquals(TableViewSortUtil.getVisibleSpec(from), TableViewSortUtil.getVisibleSpec(to));
            assertEquals(TableViewSortUtil.getWidthSpec(from), TableViewSortUtil.getWidthSpec(to));
            // The restored preferred width of 120 shows up as sym's laid-out width, within half a
            // pixel.
            assertEquals(120, to.getColumns().get(2).getWidth(), 0.5);

            // The trailing empty entry is tolerated. Columns that are not named, such as bid,
            // become visible again.
            TableViewSortUtil.setHiddenSpec(to, "sym:");
            assertEquals("sym", TableViewSortUtil.getHiddenSpec(to));
            stage.close();
        });
    }

    @Test
    void ignoreSpecsLeaveColumnsOutAndUnknownIdsAreSkipped() throws Exception {
        FxThread.run(() -> {
            final TableView<String> table = table();
            final Stage stage = FxThread.show(table, 600, 300);
            table.getSortOrder().setAll(List.of(table.getColumns().get(0), table.getColumns().get(1)));
            // Ignoring sym drops it from the sort spec but keeps last.
            assertEquals("ASCENDING(last)", TableViewSortUtil.getSortSpec(table, "sym"));
            assertEquals("sym:Depth", TableViewSortUtil.getOrderSpec(table, "last:vol"));
            // The group's children are still listed when only last and vol are ignored.
            assertEquals("sym:bid:ask", TableViewSortUtil.getVisibleSpec(table, "last:vol"));
            // The regex strips the numeric widths, leaving the ids of sym and last, which are
            // separated by a comma.
            assertEquals("sym,last", TableViewSortUtil.getWidthSpec(table, "bid:ask:vol").replaceAll(":[0-9.]+", ""));

            // The unknown id is skipped, so only vol remains in the sort order.
            TableViewSortUtil.setSortSpec(table, "DESCENDING(nope):DESCENDING(vol)");
            assertEquals("vol", ids(table.getSortOrder()));
            // An empty spec leaves the existing sort order unchanged.
            TableViewSortUtil.setSortSpec(table, "");
            assertEquals("vol", ids(table.getSortOrder()));

            // Unplaced columns follow their old neighbours; ignored ones go to the front.
            TableViewSortUtil.setOrderSpec(table, "nope:vol:sym", "Depth");
            // From sym:last:Depth:vol, Depth goes to the front, vol and sym are placed, and last
            // follows its old neighbour sym.
            assertEquals("Depth:vol:sym:last", ids(table.getColumns()));

            TableViewSortUtil.setVisibleSpec(table, "nope:sym:bid", "vol");
            // Ignored vol stays visible. Ask and last are hidden, and the order follows the
            // columns bid, vol, sym.
            assertEquals("bid:vol:sym", TableViewSortUtil.getVisibleSpec(table));
            TableViewSortUtil.setHiddenSpec(table, "SYM:nope", "ask");
            // SYM still matches the sym column. Ignored ask stays hidden, and last becomes visible
            // because it is not listed.
            assertEquals("ask:sym", TableViewSortUtil.getHiddenSpec(table));

            // The unknown id and the malformed entry "bad" are skipped, so only ask's width is
            // set.
            TableViewSortUtil.setWidthSpec(table, "nope:50,ask:70,bad");
            assertEquals(70, depth(table).getColumns().get(1).getPrefWidth());
            assertEquals("bid:ask", TableViewSortUtil.getOrderSpec(depth(table)));
            stage.close();
        });
    }
}
