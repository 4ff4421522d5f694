/*
 * Tests MyTableView's header and row extras. They cover turning off column dragging on some or all
 * headers while sorting by click still works. They also cover listeners that get a column header's
 * scene bounds once at once and again after each layout change, until removed. The last test
 * covers a row drag handler whose value goes into the dragboard only for drags that start in data
 * rows. The table helper builds three rows with one column per id, and the header helper finds a
 * column's laid-out TableColumnHeader.
 */
package au.com.bravitro.trademax.client.support.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class MyTableViewTest {

    static MyTableView<String> table(String... ids) {
        final MyTableView<String> table = new MyTableView<>(FXCollections.observableArrayList("one", "two", "three"));
        for (String id : ids) {
            final TableColumn<String, String> column = new TableColumn<>(id);
            column.setId(id);
            // Each cell shows "id:row", for example "b:two".
            column.setCellValueFactory(data -> new ReadOnlyStringWrapper(id + ":" + data.getValue()));
            table.getColumns().add(column);
        }
        return table;
    }

    static TableColumnHeader header(MyTableView<?> table, TableColumn<?, ?> column) {
        for (Node node : table.lookupAll(".column-header")) {
            if (node instanceof TableColumnHeader && ((TableColumnHeader) node).getTableColumn() == column) {
                return (TableColumnHeader) node;
            }
        }
        // Null when the table has no header node for the column, such as before it is laid out.
        return null;
    }

    @Test
    void disableColumnReorderingTakesDraggingOffTheHeaders() throws Exception {
        FxThread.run(() -> {
            final MyTableView<String> all = table("a", "b", "c");
            // The no-argument form applies to every column, and the one-argument form only to the
            // column given.
            all.disableColumnReordering();
            final MyTableView<String> one = table("a", "b", "c");
            one.disableColumnReordering(one.getColumns().get(1));
            final Stage stage = FxThread.show(new javafx.scene.layout.HBox(all, one), 800, 300);
            for (TableColumn<String, ?> column : all.getColumns()) {
                assertNull(header(all, column).getOnMousePressed());
                assertNull(header(all, column).getOnMouseDragged());
                // The click handler is kept so that headers still sort.
                assertNotNull(header(all, column).getOnMouseClicked());
            }
            assertNull(header(one, one.getColumns().get(1)).getOnMousePressed());
            assertNotNull(header(one, one.getColumns().get(0)).getOnMousePressed());
            assertNotNull(header(one, one.getColumns().get(2)).getOnMouseDragged());
            // The released handler of a header whose dragging is untouched must be the same object
            // after the rebuild below.
            final Object guarded = header(one, one.getColumns().get(0)).getOnMouseReleased();
            for (MyTableView<String> table : List.of(all, one)) {
                // OpenJFX keeps the header objects when a column change rebuilds the header list.
                table.getColumns().get(2).setVisible(false);
                table.getColumns().get(2).setVisible(true);
                table.layout();
                FxThread.click(header(table, table.getColumns().get(1)));
                // After column 2 is hidden and shown again, clicking header 1 still sorts by that
                // column alone.
                assertEquals(List.of(table.getColumns().get(1)), table.getSortOrder());
            }
            assertSame(guarded, header(one, one.getColumns().get(0)).getOnMouseReleased());
            stage.close();
        });
    }

    @Test
    void columnHeaderBoundsAreReportedUntilRemoved() throws Exception {
        FxThread.run(() -> {
            final MyTableView<String> table = table("a", "b", "c");
            final Stage stage = FxThread.show(table, 600, 300);
            final TableColumn<String, ?> b = table.getColumns().get(1);
            final List<Bounds> reports = new ArrayList<>();
            table.addColumnHeaderBoundsListener(b, (o, oldValue, bounds) -> reports.add(bounds));
            // Adding the listener reports the current bounds at once, before any layout change.
            assertEquals(1, reports.size());
            assertEquals(header(table, b).localToScene(0, 0).getX(), reports.get(0).getMinX(), 0.5);
            assertEquals(b.getWidth(), reports.get(0).getWidth(), 1);

            table.getColumns().get(0).setPrefWidth(200);
            b.setPrefWidth(120);
            table.layout();
            // After column 0 is set to 200 wide, b's header starts near x 200 and is 120 wide.
            assertEquals(200, reports.get(reports.size() - 1).getMinX(), 2);
            assertEquals(120, reports.get(reports.size() - 1).getWidth(), 0.5);

            table.removeColumnHeaderBoundsListener(b);
            final int count = reports.size();
            b.setPrefWidth(90);
            table.layout();
            // Once b's listener is removed, a width change adds no report.
            assertEquals(count, reports.size());

            table.addColumnHeaderBoundsListener(b, (o, oldValue, bounds) -> reports.add(bounds));
            table.removeColumnHeaderListeners();
            b.setPrefWidth(100);
            table.layout();
            // The new listener reported once when added, and removeColumnHeaderListeners stopped
            // later reports, so the count rises by exactly one.
            assertEquals(count + 1, reports.size());
            stage.close();
        });
    }

    static class Value implements DragValue {
        /**
         * Number of the drag that made this value, which lets DRAG_DONE show which drags carried
         * it.
         */
        final int drag;

        Value(int drag) {
            this.drag = drag;
        }
    }

    /** Presses the mouse at the point, moves it far enough to start a drag and releases it. */
    static void drag(Robot robot, Point2D from) throws Exception {
        FxThread.run(() -> {
            robot.mouseMove(from);
            robot.mousePress(MouseButton.PRIMARY);
            // A started drag runs a nested event loop until this release.
            Platform.runLater(() -> robot.mouseRelease(MouseButton.PRIMARY));
            robot.mouseMove(from.add(30, 30));
        });
    }

    @Test
    void rowDragCarriesTheHandlersValueFromDataRowsOnly() throws Exception {
        final List<Integer> dropped = new ArrayList<>();
        final MyTableView<String> table = FxThread.call(() -> table("a", "b", "c"));
        final Robot robot = FxThread.call(Robot::new);
        final Stage stage = FxThread.call(() -> FxThread.show(table, 400, 300));
        final Point2D cell = FxThread.call(() -> table.lookupAll(".table-cell").iterator().next().localToScreen(5, 5));
        // A point in the header background, where a drag must not count as a row drag.
        final Point2D headerFiller = FxThread.call(() -> table.lookup(".column-header-background").localToScreen(350, 5));
        FxThread.run(() -> {
            // The handler makes each value one more than the drops seen so far, so the first
            // carries 1.
            table.addRowDragHandler(() -> new Value(dropped.size() + 1));
            // DRAG_DONE reads the value back from the dragboard under DragValue.DATA_FORMAT and
            // records its number.
            table.addEventHandler(DragEvent.DRAG_DONE,
                    e -> dropped.add(((Value) e.getDragboard().getContent(DragValue.DATA_FORMAT)).drag));
        });
        drag(robot, cell);
        FxThread.waitFor(() -> dropped.equals(List.of(1)));
        drag(robot, headerFiller);
        // Removes the handler, so the later drag from a data cell must carry nothing.
        FxThread.run(table::removeRowDragHandler);
        drag(robot, cell);
        // No drop is expected, so there is no condition to wait for. The fixed pause gives a wrong
        // drag time to be recorded.
        Thread.sleep(300);
        assertEquals(List.of(1), FxThread.call(() -> dropped));
        FxThread.run(stage::close);
    }
}
