/*
 * Shows a count of selected items beside a "Clear Selection" link. The caller sets the count
 * through selectionCountPropertyProperty(), and the label text and visibility follow that count
 * through bindings. A click on the link runs the handler given to setClearSelectionAction.
 */
package au.com.bravitro.trademax.client.support.table;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class Selection extends HBox {
    private final Hyperlink unselectAll;
    private final SimpleIntegerProperty selectionCountProperty;
    private EventHandler<ActionEvent> clearSelectionHandler;

    public Selection() {
        setAlignment(Pos.CENTER);
        setSpacing(10);
        setPadding(new Insets(2.5, 10, 2.5, 10));
        Label selectionLabel = new Label("");
        unselectAll = new Hyperlink("Clear Selection");
        selectionCountProperty = new SimpleIntegerProperty(0);
        // Example: a count of 3 shows "3 selected".
        selectionLabel.textProperty().bind(
                Bindings.when(selectionCountProperty.greaterThan(0))
                        .then(Bindings.concat(selectionCountProperty, " selected"))
                        .otherwise("Nothing Selected")
        );
        // Both children are visible only while the count is above 0; hidden children still keep
        // their layout space in the box.
        BooleanBinding visibleBinding = selectionCountProperty.greaterThan(0);
        selectionLabel.visibleProperty().bind(visibleBinding);
        unselectAll.visibleProperty().bind(visibleBinding);
        unselectAll.setOnAction(event -> {
            // Resets the visited state so the link doesn't keep its visited style after a click.
            unselectAll.setVisited(false);
            // With no handler set, a click only resets the visited state.
            if (clearSelectionHandler != null) {
                clearSelectionHandler.handle(event);
            }
        });
        unselectAll.setPadding(new Insets(0,0,0,0));
        getStyleClass().add("selection");
        getChildren().addAll(selectionLabel, unselectAll);
    }

    public SimpleIntegerProperty selectionCountPropertyProperty() {
        return selectionCountProperty;
    }

    /**
     * Replaces any earlier handler; passing null makes clicks do nothing beyond the reset.
     */
    public void setClearSelectionAction(EventHandler<ActionEvent> clearSelectionAction) {
        this.clearSelectionHandler = clearSelectionAction;
    }
}
