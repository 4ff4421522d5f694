/*
 * Extends a table view with helpers that act on the skin's column header nodes and on row drags.
 * It can turn off sorting across nested columns, and it can take the mouse handlers off column
 * headers so they can't be dragged into a new order. It can start a drag-and-drop from a row using
 * a value from a RowDragHandler, and it can report a column header's scene x-position and width to
 * a listener. Work that needs the skin waits for SkinUtil.onSkinReady. Header lookups that miss
 * wait for the header list to change. Bounds listeners are kept per column in a map so they can be
 * detached later.
 */
package au.com.bravitro.trademax.client.support.table;

import au.com.bravitro.trademax.client.support.SkinUtil;
import au.com.bravitro.trademax.client.support.listener.ListenerUtils;
import au.com.bravitro.trademax.client.support.listener.RemoveHandler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.skin.NestedTableColumnHeader;
import javafx.scene.control.skin.TableColumnHeader;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.control.skin.TableViewSkin;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class MyTableView<S> extends TableView<S> {
    private final Logger logger = Logger.getLogger(getClass().getName());
    /**
     * The DRAG_DETECTED handler most recently registered by addRowDragHandler, kept so it can be
     * removed; null until the first call.
     */
    private EventHandler<? super MouseEvent> dragHandler = null;
    /**
     * Keyed by identity, so each column object has one entry, and a second listener added for the
     * same column replaces the first, which is removed.
     */
    private Map<TableColumn<S, ?>, ColumnListenerRemoveHandles> columnHeaderListeners
            = new IdentityHashMap<>();

    public MyTableView() {
        super();
    }

    public MyTableView(ObservableList<S> items) {
        super(items);
    }

    /**
     * Applies only to columns present at call time, group columns and their children included;
     * columns added later stay sortable.
     */
    protected void disableSorting() {
        disableSorting(getColumns());
    }

    /**
     * Depth-first: a leaf column has an empty child list, which ends the recursion.
     */
    private void disableSorting(List<TableColumn<S, ?>> columns) {
        for (TableColumn<S, ?> column : columns) {
            column.setSortable(false);
            disableSorting(column.getColumns());
        }
    }

    /**
     * Only warns on an empty column list and still goes on to register. The header changes happen
     * inside a listener on the root header's child list, so they run when that list changes.
     */
    public void disableColumnReordering() {
        if (getColumns().size() == 0) {
            logger.log(Level.WARNING, "'MyTableView.disableColumnReordering' should be called after columns are set");
        }
        SkinUtil.onSkinReady(this, skin -> {
            TableHeaderRow tableHeaderRow = getTableHeaderRow((TableViewSkin<?>) skin);
            NestedTableColumnHeader rootHeader = tableHeaderRow.getRootHeader();
            // Every change sets the whole list again and keeps the existing header objects, so a
            // header that was already handled is left alone.
            final Set<TableColumnHeader> handled = Collections.newSetFromMap(new WeakHashMap<>());
            rootHeader.getColumnHeaders().addListener((ListChangeListener<TableColumnHeader>) change -> {
                for (TableColumnHeader columnHeader : change.getList()) {
                    if (!handled.add(columnHeader)) {
                        continue;
                    }
                    // The header's original release handler is moved to click, so a plain click
                    // still runs it while press, drag and release do nothing, which stops the
                    // drag.
                    EventHandler<? super MouseEvent> defaultOnMouseReleased = columnHeader.getOnMouseReleased();
                    columnHeader.setOnMousePressed(null);
                    columnHeader.setOnMouseDragged(null);
                    columnHeader.setOnMouseReleased(null);
                    columnHeader.setOnMouseClicked(defaultOnMouseReleased);
                }
            });
        });
    }

    /**
     * The given column's header loses dragging as above. Every other header keeps dragging, but
     * its release handler is wrapped so that a drop at position 0 is turned back into a drop at
     * the header's own index.
     */
    public void disableColumnReordering(TableColumn<S, ?> column) {
        if (getColumns().isEmpty()) {
            logger.log(Level.WARNING, "'MyTableView.disableColumnReordering' should be called after columns are set");
        }
        SkinUtil.onSkinReady(this, skin -> {
            TableHeaderRow tableHeaderRow = getTableHeaderRow((TableViewSkin<?>) skin);
            NestedTableColumnHeader rootHeader = tableHeaderRow.getRootHeader();
            final Set<TableColumnHeader> handled = Collections.newSetFromMap(new WeakHashMap<>());
            rootHeader.getColumnHeaders().addListener((ListChangeListener<TableColumnHeader>) change -> {
                for (TableColumnHeader columnHeader : change.getList()) {
                    if (!handled.add(columnHeader)) {
                        continue;
                    }
                    // Only the root header's direct children are visited, so the match is made
                    // against top-level headers.
                    if (columnHeader.getTableColumn().equals(column)) {
                        EventHandler<? super MouseEvent> defaultOnMouseReleased = columnHeader.getOnMouseReleased();
                        columnHeader.setOnMousePressed(null);
                        columnHeader.setOnMouseDragged(null);
                        columnHeader.setOnMouseReleased(null);
                        columnHeader.setOnMouseClicked(defaultOnMouseReleased);
                    } else {
                        EventHandler<? super MouseEvent> defaultOnMouseReleased = columnHeader.getOnMouseReleased();
                        columnHeader.setOnMouseReleased(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent mouseEvent) {
                                // Events not sourced from a header go straight to the original
                                // handler.
                                if (!(mouseEvent.getSource() instanceof TableColumnHeader)) {
                                    defaultOnMouseReleased.handle(mouseEvent);
                                    return;
                                }
                                TableColumnHeader columnHeader = (TableColumnHeader) mouseEvent.getSource();
                                try {
                                    // newColumnPos and columnIndex are private fields of
                                    // TableColumnHeader, read and written here through reflection.
                                    Field newPositionField = TableColumnHeader.class.getDeclaredField("newColumnPos");
                                    newPositionField.setAccessible(true);
                                    int newColumnPos = newPositionField.getInt(columnHeader);
                                    // A drop anywhere but position 0 returns here, yet the finally
                                    // block still runs the original handler with the position
                                    // untouched.
                                    if (newColumnPos != 0) {
                                        return;
                                    }
                                    Field columnIndexField = TableColumnHeader.class.getDeclaredField("columnIndex");
                                    columnIndexField.setAccessible(true);
                                    // Example: a header at columnIndex 3 dropped at position 0
                                    // gets newColumnPos 3, so the original handler leaves it at 3
                                    // and no other column reaches the first slot.
                                    newPositionField.setInt(columnHeader, columnIndexField.getInt(columnHeader));
                                } catch (Exception e) {
                                    return;
                                } finally {
                                    defaultOnMouseReleased.handle(mouseEvent);
                                }
                            }
                        });
                    }
                }
            });
        });
    }

    public void addRowDragHandler(RowDragHandler rowDragHandler) {
        // Only the latest handler is held in this field, so a new one replaces the earlier one.
        removeRowDragHandler();
        dragHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Drags that start in the header row or outside any row start nothing.
                if (isInARow(mouseEvent)) {
                    DragValue dragValue = rowDragHandler.getDragValue();
                    // A null value from the handler means this gesture starts no drag.
                    if (dragValue != null) {
                        // TransferMode.ANY lets a drop target accept copy, move or link.
                        Dragboard dragboard = startDragAndDrop(TransferMode.ANY);
                        ClipboardContent clipboardContent = new ClipboardContent();
                        // Drop targets read the value back under DragValue.DATA_FORMAT.
                        clipboardContent.put(DragValue.DATA_FORMAT, dragValue);
                        dragboard.setContent(clipboardContent);
                    }
                }
            }
        };
        addEventHandler(MouseEvent.DRAG_DETECTED, dragHandler);
    }

    public void removeRowDragHandler() {
        if (dragHandler != null) {
            removeEventHandler(MouseEvent.DRAG_DETECTED, dragHandler);
        }
    }

    /**
     * Waits for the skin, then for the column's header to exist. It then sends a box on every
     * width or scene-transform change. Example: a header at scene x 120 that is 80 wide gives
     * BoundingBox(120, 0, 80, 0). The observable and old value are passed as null, so listeners
     * must use only the new value.
     */
    public void addColumnHeaderBoundsListener(TableColumn<S, ?> column, ChangeListener<? super Bounds> listener) {
        SkinUtil.onSkinReady(this, skin -> {
            getColumnHeader(column, columnHeader -> {
                // Raw type so the same listener instance can attach to both the width property and
                // the transform property.
                ChangeListener widthAndTransformListener = (observableValue, oldValue, newValue) -> {
                    listener.changed(
                            null,
                            null,
                            new BoundingBox(columnHeader.getLocalToSceneTransform().getTx(),
                                    0,
                                    columnHeader.getWidth(),
                                    0)
                    );
                };
                if (columnHeader != null) {
                    RemoveHandler widthRemoveHandler = ListenerUtils.addListener(columnHeader.widthProperty(), widthAndTransformListener);
                    RemoveHandler transformRemoveHandler = ListenerUtils.addListener(columnHeader.localToSceneTransformProperty(), widthAndTransformListener);
                    // The map holds one pair of handles per column. The previous pair, if any, is
                    // removed after the new one is attached, so at most one pair stays active.
                    ColumnListenerRemoveHandles replaced = columnHeaderListeners.put(column, new ColumnListenerRemoveHandles(widthRemoveHandler, transformRemoveHandler));
                    if (replaced != null) {
                        replaced.remove();
                    }
                    // Called once at once, so the listener gets the current bounds without waiting
                    // for a change.
                    listener.changed(
                            null,
                            null,
                            new BoundingBox(columnHeader.getLocalToSceneTransform().getTx(),
                                    0,
                                    columnHeader.getWidth(),
                                    0)
                    );
                }
                // Function<..., Void> requires a return value; null is the only Void.
                return null;
            });
        });
    }

    /**
     * Does nothing for a column that has no listener registered.
     */
    public void removeColumnHeaderBoundsListener(TableColumn<S, ?> column) {
        ColumnListenerRemoveHandles removeHandles = columnHeaderListeners.get(column);
        if (removeHandles != null) {
            removeHandles.remove();
        }
    }

    /**
     * Detaches the listeners of every column; the map entries are kept.
     */
    public void removeColumnHeaderListeners() {
        for (ColumnListenerRemoveHandles removeHandles : columnHeaderListeners.values()) {
            removeHandles.remove();
        }
    }

    /**
     * Walks from the event target up through its parents, and the first row-type node found
     * decides the result: a TableRow or TreeTableRow gives true, the TableHeaderRow gives false. A
     * target that is not a Node, or a chain with neither, also gives false.
     */
    public static boolean isInARow(MouseEvent mouseEvent) {
        EventTarget target = mouseEvent.getTarget();
        if (target instanceof Node) {
            for (Node node = (Node) target; node != null; node = node.getParent()) {
                if (node instanceof TableRow) {
                    return true;
                }
                if (node instanceof TableHeaderRow) {
                    return false;
                }
                if (node instanceof TreeTableRow) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Nothing happens, and the callback is never called, unless the skin is a TableViewSkin. A
     * header found now is passed to the callback at once. Otherwise a listener on the root's child
     * list retries on each change and passes the first match. The search starts from the root, so
     * headers nested under group columns are found too.
     */
    public void getColumnHeader(TableColumn<S, ?> column, Function<TableColumnHeader, Void> callback) {
        if (!(getSkin() instanceof TableViewSkin)) {
            return;
        }
        TableViewSkin skin = (TableViewSkin) getSkin();
        TableHeaderRow tableHeader = getTableHeaderRow(skin);
        NestedTableColumnHeader rootHeader = tableHeader.getRootHeader();
        ObservableList<TableColumnHeader> columnHeaders = rootHeader.getColumnHeaders();
        TableColumnHeader existingHeader = findColumnHeader(rootHeader, column);
        if (existingHeader != null) {
            callback.apply(existingHeader);
        } else {
            columnHeaders.addListener(new ListChangeListener<TableColumnHeader>() {
                @Override
                public void onChanged(Change<? extends TableColumnHeader> c) {
                    TableColumnHeader tableColumnHeader = findColumnHeader(rootHeader, column);
                    if (tableColumnHeader != null) {
                        callback.apply(tableColumnHeader);
                        // The listener removes itself after its first match, so the callback runs
                        // at most once for each call.
                        columnHeaders.removeListener(this);
                    }
                }
            });
        }
    }

    /**
     * The skin's header row, one of its children. TableViewSkin keeps its own getter protected.
     */
    private static TableHeaderRow getTableHeaderRow(TableViewSkin<?> skin) {
        // Returns the first TableHeaderRow child, or null when the skin has none.
        for (Node child : skin.getChildren()) {
            if (child instanceof TableHeaderRow) {
                return (TableHeaderRow) child;
            }
        }
        return null;
    }

    /**
     * Recursively searches the header and its nested headers for the TableColumnHeader that matches a TableColumn.
     *
     * @param header      header to start searching from
     * @param tableColumn column to look for
     * @return TableColumnHeader matching the TableColumn or null if not found
     */
    private TableColumnHeader findColumnHeader(TableColumnHeader header, TableColumn<S, ?> tableColumn) {
        // The target column is the receiver of equals, so a header whose getTableColumn() is null
        // compares false instead of throwing.
        if (tableColumn.equals(header.getTableColumn())) {
            return header;
        } else if (header instanceof NestedTableColumnHeader) {
            NestedTableColumnHeader parent = (NestedTableColumnHeader) header;
            // Depth-first in child order; the first match found is returned.
            for (int i = 0; i < parent.getColumnHeaders().size(); i++) {
                TableColumnHeader result = findColumnHeader(parent.getColumnHeaders().get(i), tableColumn);
                if (result != null) {
                    return result;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Asked for a value each time a drag is detected inside a row; returning null cancels that
     * drag.
     */
    public interface RowDragHandler {
        DragValue getDragValue();
    }

    /**
     * Holds the removal handles for one column's width and transform listeners; remove() detaches
     * both.
     */
    private class ColumnListenerRemoveHandles {
        private final RemoveHandler widthRemoveHandle;
        private final RemoveHandler transformRemoveHandle;

        private ColumnListenerRemoveHandles(RemoveHandler widthRemoveHandle, RemoveHandler transformRemoveHandle) {
            this.widthRemoveHandle = widthRemoveHandle;
            this.transformRemoveHandle = transformRemoveHandle;
        }

        private void remove() {
            widthRemoveHandle.remove();
            transformRemoveHandle.remove();
        }
    }
}
