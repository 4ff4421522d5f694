/*
 * A popup lists one checkbox selector per item, optionally headed by an "All" selector. Checkbox
 * toggles report to the handler with a flag of true. A selector's click handler instead makes that
 * row the only selection, or for "All" selects everything, then hides the popup and reports with a
 * flag of false. The shared disableSelectionHandler flag suppresses listener cascades while the
 * code itself changes checkboxes. setStringConverter must be called before setItems because labels
 * are built from it.
 */
package au.com.bravitro.trademax.client.support.checklist;

import au.com.bravitro.trademax.client.support.Disposable;

import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PopupControl;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class CheckListPopup<E> extends PopupControl implements Disposable {

    private static final Logger logger = Logger.getLogger(CheckListPopup.class.getName());

    private List<CheckListSelector<E>> selectors;
    private StringConverter<E> stringConverter;
    private SelectionChangeHandler<E> onSelectionChanged;
    private VBox vBox;
    /**
     * Re-entrancy guard: while it is true, checkbox listeners ignore changes made by this class.
     */
    private boolean disableSelectionHandler = false;
    private CheckListSelector<E> all;

    public CheckListPopup() {
        super();
        selectors = new ArrayList<>();
        vBox = new VBox(0);
        vBox.setAlignment(Pos.CENTER_LEFT);
        vBox.getStyleClass().add("check-list-popup");
        // This cast requires the popup's scene root to be a Pane.
        final Pane rootNode = (Pane) getScene().getRoot();
        rootNode.getChildren().add(vBox);

        setAutoHide(true);
    }

    /**
     * Rebuilds every selector. Initial selection is decided by initialSelection.contains, which
     * relies on item equality.
     */
    public void setItems(Collection<E> items, List<E> initialSelection, boolean includeAll) {
        vBox.getChildren().clear();
        selectors.clear();
        all = null;

        final List<Node> nodes = new ArrayList<>();
        for (final E item : items) {
            CheckListSelector<E> selector = createSelector(item, initialSelection.contains(item));
            nodes.add(selector.getNode());
            selectors.add(selector);
        }

        if (includeAll) {
            // "All" starts checked only when the counts match, for example 3 items with 3
            // initially selected.
            all = createAllSelector(initialSelection.size() == items.size());
            // Inserted at index 0 so that "All" heads the list.
            nodes.add(0, all.getNode());
        }

        vBox.getChildren().addAll(nodes);
    }

    private CheckListSelector<E> createSelector(final E item, boolean initiallySelected) {
        final CheckListSelector<E> selector = new CheckListSelector<>(item, stringConverter.toString(item));
        selector.setSelected(initiallySelected);

        selector.setCheckBoxListener((observableValue, oldValue, newValue) -> {
            if (onSelectionChanged != null && !disableSelectionHandler) {
                // "All" is kept in sync only when a handler is set. The guard stops the change to
                // "All" from firing its own listener, which would push its value onto every item.
                if (all != null) {
                    disableSelectionHandler = true;
                    all.setSelected(getSelectedItems().size() == selectors.size());
                    disableSelectionHandler = false;
                }
                final List<CheckListSelector<E>> itemList = new ArrayList<>();
                itemList.add(selector);
                // Only the toggled selector is reported, with the flag true.
                onSelectionChanged.handle(itemList, true);
            }
        });

        selector.setClickHandler(mouseEvent -> {
            disableSelectionHandler = true;
            final List<CheckListSelector<E>> changed = new ArrayList<>();
            if (!selector.isSelected()) {
                selector.setSelected(true);
                changed.add(selector);
            }
            for (final CheckListSelector<E> otherSelector : selectors) {
                // Every other selector is reported as changed, even one that was already
                // unselected.
                if (!selector.equals(otherSelector)) {
                    otherSelector.setSelected(false);
                    changed.add(otherSelector);
                }
            }
            if (all != null) {
                all.setSelected(false);
            }
            disableSelectionHandler = false;
            if (onSelectionChanged != null) {
                onSelectionChanged.handle(changed, false);
            }
            hide();
        });
        return selector;
    }

    private CheckListSelector<E> createAllSelector(boolean initiallySelected) {
        final CheckListSelector<E> selector = new CheckListSelector<>(null, "All");
        selector.setSelected(initiallySelected);

        // A toggle of "All" copies its value onto every item and reports only the items whose
        // state actually changed.
        selector.setCheckBoxListener((observableValue, oldValue, newValue) -> {
            if (!disableSelectionHandler) {
                disableSelectionHandler = true;
                final List<CheckListSelector<E>> changed = new ArrayList<>();
                for (final CheckListSelector<E> itemSelector : selectors) {
                    if (itemSelector.isSelected() != newValue) {
                        itemSelector.setSelected(newValue);
                        changed.add(itemSelector);
                    }
                }
                disableSelectionHandler = false;
                if (onSelectionChanged != null) {
                    onSelectionChanged.handle(changed, true);
                }
            }
        });

        selector.setClickHandler(mouseEvent -> {
            disableSelectionHandler = true;
            // The "all" field is assigned after this selector is created, so it is set by the time
            // the click handler runs.
            all.setSelected(true);
            final List<CheckListSelector<E>> changed = new ArrayList<>();
            for (CheckListSelector<E> selectFrom : selectors) {
                if (!selectFrom.isSelected()) {
                    selectFrom.setSelected(true);
                    changed.add(selectFrom);
                }
            }
            disableSelectionHandler = false;
            if (onSelectionChanged != null) {
                onSelectionChanged.handle(changed, false);
            }
            hide();
        });

        return selector;
    }

    public void attachTo(final Button button) {

        button.setOnAction(actionEvent -> {
            // The button toggles the popup, and the popup is never shown when there are no items.
            if (isShowing()) {
                hide();
            } else if (selectors.size() > 0) {
                // Places the popup centred below the button, using its preferred size.
                final Point2D point = Utils.pointRelativeTo(button, prefWidth(-1), prefHeight(-1),
                        HPos.CENTER, VPos.BOTTOM, 0, 0, false);
                show(button, point.getX(), point.getY());
            }
        });
    }

    @Override
    public void dispose() {
        // Releases the selectors and the handler, but the VBox keeps its child nodes.
        for (CheckListSelector<E> selector : selectors) {
            selector.dispose();
        }
        selectors.clear();
        setSelectionChangedHandler(null);
    }

    /**
     * Wraps the same VBox in a menu item that does not hide on click. Disposing the menu item
     * disposes this popup.
     */
    public MenuItem createMenuItem() {
        return new MyCustomMenuItem();
    }


    public List<E> getSelectedItems() {
        List<E> selectedItems = new ArrayList<>();
        for (final CheckListSelector<E> selector : selectors) {
            if (selector.isSelected()) {
                selectedItems.add(selector.getUnderlyingItem());
            }
        }
        return selectedItems;
    }

    /**
     * The guard is not set here, so each item's listener fires and reports separately when a
     * handler is present.
     */
    public void selectAll() {
        for (final CheckListSelector<E> selector : selectors) {
            selector.setSelected(true);
        }
    }

    public boolean areAllSelected() {
        // Depends on the "All" selector, so this returns false when includeAll was false, even if
        // every item is selected.
        if (all != null && all.isSelected()) {
            return true;
        } else {
            return false;
        }

    }

    public void setStringConverter(StringConverter<E> stringConverter) {
        this.stringConverter = stringConverter;
    }

    public void setSelectionChangedHandler(SelectionChangeHandler<E> onSelectionChanged) {
        this.onSelectionChanged = onSelectionChanged;
    }

    public Node getNode() {
        return vBox;
    }

    private class MyCustomMenuItem extends CustomMenuItem implements Disposable {

        public MyCustomMenuItem() {
            super(CheckListPopup.this.getNode(), false);
            getStyleClass().add("blank-menu-item");
        }

        @Override
        public void dispose() {
            CheckListPopup.this.dispose();
        }
    }

}
