/*
 * Builds one row as an HBox of a checkbox and a label and keeps the item it stands for. The owner
 * wires it through setCheckBoxListener and setClickHandler, and reads or sets the tick through
 * isSelected and setSelected. dispose takes both the listener and the handler off again, so the
 * row can be dropped without leaving them attached.
 */
package au.com.bravitro.trademax.client.support.checklist;

import au.com.bravitro.trademax.client.support.Disposable;

import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * One row of a CheckListPopup: a checkbox and the item's text. A click on the checkbox only
 * toggles it, while a click on the text runs the click handler.
 */
public class CheckListSelector<E> implements Disposable {

    private final E underlyingItem;
    private final CheckBox checkBox = new CheckBox();
    private final Label label;
    private final HBox node;
    private ChangeListener<Boolean> checkBoxListener;

    public CheckListSelector(E underlyingItem, String text) {
        this.underlyingItem = underlyingItem;
        label = new Label(text);
        // With an unbounded maximum width and ALWAYS grow, the label stretches over the rest of
        // the row, so a click anywhere right of the checkbox reaches the label's click handler.
        label.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(label, Priority.ALWAYS);
        node = new HBox(4, checkBox, label);
        node.setAlignment(Pos.CENTER_LEFT);
        node.getStyleClass().add("check-list-selector");
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected) {
        // This goes through the selected property, so a listener set by setCheckBoxListener is
        // told too, though only when the value really changes.
        checkBox.setSelected(selected);
    }

    /**
     * The listener is added to the property and also kept in a field, so that dispose can remove
     * it later.
     */
    public void setCheckBoxListener(ChangeListener<Boolean> checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
        checkBox.selectedProperty().addListener(checkBoxListener);
    }

    public void setClickHandler(EventHandler<MouseEvent> clickHandler) {
        label.setOnMouseClicked(clickHandler);
    }

    public E getUnderlyingItem() {
        return underlyingItem;
    }

    public Node getNode() {
        return node;
    }

    @Override
    public void dispose() {
        // The field stays null until setCheckBoxListener is called, so dispose also works on a row
        // that never had a listener.
        if (checkBoxListener != null) {
            checkBox.selectedProperty().removeListener(checkBoxListener);
        }
        label.setOnMouseClicked(null);
    }
}
