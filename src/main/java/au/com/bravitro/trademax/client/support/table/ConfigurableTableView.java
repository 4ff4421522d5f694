/*
 * Extends a table view with a Visible Columns menu built from a check-list popup, with one entry
 * per column except those in ignoredColumns. Ticking or unticking an entry sets that column's
 * visibility and flips columnVisibilityChanged, which callers can watch. The menu item is built
 * lazily and cached, so it reflects the columns present when it was first built unless recreation
 * is forced.
 */
package au.com.bravitro.trademax.client.support.table;

import au.com.bravitro.trademax.client.support.checklist.CheckListPopup;
import au.com.bravitro.trademax.client.support.checklist.CheckListSelector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.util.StringConverter;

public class ConfigurableTableView<S> extends MyTableView<S> {

    /**
     * Labels each check-list entry with the column's header text, or with its id when the text is
     * null or empty. Only display conversion is supported.
     */
    private static class MyStringConverter<S> extends StringConverter<TableColumn<S, ?>> {

        public MyStringConverter() {
        }

        @Override
        public String toString(TableColumn<S, ?> column) {
            final String text = column.getText();
            if (text == null || text.isEmpty()) {
                return column.getId();
            }
            return text;
        }

        @Override
        public TableColumn<S, ?> fromString(String s) {
            throw new UnsupportedOperationException(
                "Conversion from string not supported");
        }
    }
    
    /**
     * Works as a toggle rather than a state: its value carries no meaning, only the change does.
     */
    protected BooleanProperty columnVisibilityChanged = new SimpleBooleanProperty();
    /**
     * Columns listed here stay out of the visible columns menu, so subclasses add to it before the
     * menu is first built.
     */
    protected Set<TableColumn<S, ?>> ignoredColumns = new HashSet<>();
    private MenuItem visibleColumnsMenuItem;
    
    public MenuItem getVisibleColumnsMenu(ContextMenu widgetContextMenu) {
        return getVisibleColumnsMenu(widgetContextMenu, false);
    }
 
    public MenuItem getVisibleColumnsMenu(ContextMenu widgetContextMenu, boolean forceRecreate) {
        // The context menu passed on later calls is ignored while a cached item exists.
        if( forceRecreate || visibleColumnsMenuItem == null ) {
            visibleColumnsMenuItem = createVisibleColumnsMenuItem(widgetContextMenu);
        }
        return visibleColumnsMenuItem;
    }
    
    /**
     * Toggles each time column visibility is changed through the visible columns menu.
     */
    public ReadOnlyBooleanProperty columnVisibilityChangedProperty() {
        return columnVisibilityChanged;
    }
    
    protected String getVisibleColumnsMenuText() {
        return "Visible Columns";
    }
    
    protected MenuItem createVisibleColumnsMenuItem(ContextMenu widgetContextMenu) {
        return createColumnsMenu(
            getColumns().filtered(column -> ! ignoredColumns.contains(column)),
            widgetContextMenu);
    }
    
    protected MenuItem createColumnsMenu(List<TableColumn<S, ?>> allColumns, ContextMenu widgetContextMenu) {
        final CheckListPopup<TableColumn<S, ?>> visibleColumnsPopup = createCheckListPopup(allColumns, widgetContextMenu);
        return new Menu(getVisibleColumnsMenuText(), null, visibleColumnsPopup.createMenuItem());
    }
    private CheckListPopup<TableColumn<S, ?>> createCheckListPopup(List<TableColumn<S, ?>> allColumns, ContextMenu widgetContextMenu) {
        final CheckListPopup<TableColumn<S, ?>> checkListPopup = new CheckListPopup<>();
        checkListPopup.setStringConverter(new MyStringConverter<>());
        // Applies each changed entry's selection to its column's visibility. When the change came
        // from something other than a direct check box click, the widget's context menu, if there
        // is one, is closed.
        checkListPopup.setSelectionChangedHandler((changed, checkBoxWasClicked) -> {
            for (CheckListSelector<TableColumn<S, ?>> selector : changed) {
                selector.getUnderlyingItem().setVisible(selector.isSelected());
                if (!checkBoxWasClicked && widgetContextMenu != null) {
                    widgetContextMenu.hide();
                }
            }
            columnVisibilityChanged.set(!columnVisibilityChanged.get());
        });
        // Columns that are visible now start ticked, so the popup opens matching the table.
        List<TableColumn<S, ?>> initialSelection = new ArrayList<>();
        for (TableColumn<S, ?> column : allColumns) {
            if (column.isVisible()) {
                initialSelection.add(column);
            }
        }
        checkListPopup.setItems(allColumns, initialSelection, true);
        return checkListPopup;
    }
}
