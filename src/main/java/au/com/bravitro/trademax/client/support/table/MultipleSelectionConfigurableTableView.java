/*
 * Adds a check box column to a configurable table, backed by its own checked selection model that
 * is kept apart from the table's row selection. Each cell's check box writes into that model, and
 * a header check box with a menu selects or clears items. One listener sets the header to checked,
 * unchecked or indeterminate from how many of the current items are checked. The column is shown
 * only while multiSelectionEnabled is true and is kept out of the visible columns menu.
 */
package au.com.bravitro.trademax.client.support.table;

import au.com.bravitro.trademax.client.support.cell.CheckBoxCellFactory;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.TableColumn;

public class MultipleSelectionConfigurableTableView<S> extends ConfigurableTableView<S> {

    private final TableColumn<S, Boolean> selectionColumn = new TableColumn<>();
    private final SimpleBooleanProperty multiSelectionEnabled = new SimpleBooleanProperty(false);
    private final CheckBox selectionHeader = new CheckBox();

    /**
     * Counts the current items found among the checked model's selected items. For 10 items, 0
     * checked clears the header, 10 ticks it and 3 makes it indeterminate.
     */
    private final ListChangeListener<S> allItemsSelectedListener = change -> {
        // use indeterminate check box to indicate that only some orders are selected
        if (getItems().isEmpty()) {
            selectionHeader.setIndeterminate(false);
            selectionHeader.setSelected(false);
        } else {
            final long selectedItemsInContext = getItems().stream()
                    .filter(item -> getCheckedSelectionModel().getSelectedItems().contains(item))
                    .count();
            if (selectedItemsInContext == 0) {
                selectionHeader.setIndeterminate(false);
                selectionHeader.setSelected(false);
            } else if (getItems().size() == selectedItemsInContext) {
                selectionHeader.setSelected(true);
                selectionHeader.setIndeterminate(false);
            } else {
                selectionHeader.setSelected(false);
                selectionHeader.setIndeterminate(true);
            }
        }
    };

    /**
     * Replaced through setCheckedSelectionModel, which also moves the header listener to the new
     * model.
     */
    private MultipleSelectionModel<S> selectionModel = new NullTableViewSelectionModel<>(this);

    public MultipleSelectionConfigurableTableView() {
        super();
        addSelectionColumn();
    }

    public SimpleBooleanProperty multiSelectionEnabledProperty() {
        return multiSelectionEnabled;
    }

    private void addSelectionColumn() {

        // Builds a fresh property on each call from the row item's current index in the checked
        // model, and an item missing from the items list reads as unchecked. Ticking the cell
        // selects the item; unticking clears its index as looked up at that moment.
        selectionColumn.setCellValueFactory(data -> {
            final int index = getItems().indexOf(data.getValue());
            final SimpleBooleanProperty checkedValue = new SimpleBooleanProperty(index >= 0 && getCheckedSelectionModel().isSelected(index));
            checkedValue.addListener((observable, oldValue, newValue) -> {
                if (newValue) {
                    getCheckedSelectionModel().select(data.getValue());
                } else {
                    getCheckedSelectionModel().clearSelection(getItems().indexOf(data.getValue()));
                }
            });
            return checkedValue;
        });


        selectionHeader.setOnAction(actionEvent -> {
            // Unticking clears every current index and ticking selects each current item.
            // refresh() rebuilds the cell properties so the row check boxes show the new state,
            // and consuming the event stops it from going further.
            if (!selectionHeader.isSelected()) {
                for (int i = 0; i < getItems().size(); i++) {
                    getCheckedSelectionModel().clearSelection(i);
                }
            } else {
                getItems().forEach( item -> getCheckedSelectionModel().select(item));
            }
            MultipleSelectionConfigurableTableView.this.refresh();
            actionEvent.consume();
        });

        final MenuButton selectionButton = new MenuButton();

        // The button is pinned to 30 by 30 pixels inside the 40 pixel wide column.
        selectionButton.setMinWidth(30);
        selectionButton.setMaxWidth(30);
        selectionButton.setPrefWidth(30);
        selectionButton.setMinHeight(30);
        selectionButton.setMaxHeight(30);
        selectionButton.setPrefHeight(30);
        selectionButton.setFocusTraversable(false);
        selectionButton.setGraphic(selectionHeader);
        selectionButton.getStyleClass().add("column-button");

        final MenuItem allPages = new MenuItem("Select from all pages");
        selectionButton.getItems().add(allPages);
        // Selects whatever selectAll covers in the checked model, which can reach beyond the
        // current items. refresh() redraws the cells, as the header's action does.
        allPages.setOnAction(event -> {
            getCheckedSelectionModel().selectAll();
            refresh();
        });

        selectionColumn.setGraphic(selectionButton);
        // Visibility follows the flag and starts hidden, because the flag is false at
        // construction.
        multiSelectionEnabled.addListener((observableValue, oldValue, newValue) -> {
            selectionColumn.setVisible(newValue);
        });
        selectionColumn.setId("selectionColumn");
        selectionColumn.setMinWidth(40);
        selectionColumn.setMaxWidth(40);
        selectionColumn.setCellFactory(column -> new CheckBoxCellFactory<>());
        selectionColumn.setSortable(false);
        selectionColumn.setResizable(false);
        selectionColumn.setVisible(multiSelectionEnabled.get());
        getColumns().add(selectionColumn);
        // Keeps the selection column out of the menu built by ConfigurableTableView.
        ignoredColumns.add(selectionColumn);
        // Moves the header listener to each new items list so the header follows the list that is
        // shown, starting with the first one.
        getItems().addListener(allItemsSelectedListener);
        itemsProperty().addListener((observableValue, oldValue, newValue) -> {
            if (oldValue != null) {
                oldValue.removeListener(allItemsSelectedListener);
            }
            if (newValue != null) {
                newValue.addListener(allItemsSelectedListener);
            }
        });
    }

    public MultipleSelectionModel<S> getCheckedSelectionModel() {
        return selectionModel;
    }

    public void setCheckedSelectionModel(MultipleSelectionModel<S> selectionModel) {
        // Detaches the header listener from the old model's selected items before attaching it to
        // the new one, so only the current model drives the header.
        this.selectionModel.getSelectedItems().removeListener(allItemsSelectedListener);
        this.selectionModel = selectionModel;
        this.selectionModel.getSelectedItems().addListener(allItemsSelectedListener);
    }
}
