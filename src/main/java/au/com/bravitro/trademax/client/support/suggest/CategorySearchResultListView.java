/*
 * Each cell keeps one pair of labels in an HBox and only changes their texts as the cell is reused
 * for other rows. A mouse click on a cell and Enter on the list both end in
 * fireSuggestionSelected. It wraps the row's Suggestion in a SuggestionSelectedEvent fired on the
 * list itself, so handlers on the list or on its parents receive it.
 */
package au.com.bravitro.trademax.client.support.suggest;

import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

/**
 * Lists suggestions with their categories. A click on a row, or Enter on the selected row, fires
 * a SuggestionSelectedEvent for its suggestion on this list.
 */
public class CategorySearchResultListView extends ListView<SuggestBox.DenormalizedSuggestion> {

    public CategorySearchResultListView() {
        getStyleClass().add("category-search-result-list");
        setCellFactory(listView -> new ListCell<SuggestBox.DenormalizedSuggestion>() {

            // These nodes are made once per cell and shared by every item the cell shows later.
            private final Label suggestion = new Label();
            private final Label category = new Label();
            private final HBox graphic = new HBox(10, suggestion, category);

            {
                suggestion.getStyleClass().add("suggestion");
                category.getStyleClass().add("category");
                setOnMouseClicked(mouseEvent -> {
                    // Cells past the last item are empty, so a click on them fires nothing.
                    if (!isEmpty()) {
                        fireSuggestionSelected(getItem());
                    }
                });
            }

            @Override
            protected void updateItem(SuggestBox.DenormalizedSuggestion item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    // Only the graphic carries content in this cell, so dropping it blanks a
                    // reused cell.
                    setGraphic(null);
                } else {
                    suggestion.setText(item.getSuggestion().getText());
                    category.setText(item.getCategory());
                    setGraphic(graphic);
                }
            }
        });
        // Consuming Enter keeps handlers on the list's parents from also acting on that key.
        addEventHandler(KeyEvent.KEY_PRESSED, keyEvent -> {
            final SuggestBox.DenormalizedSuggestion selected = getSelectionModel().getSelectedItem();
            // Enter with no selected row does nothing and is left unconsumed.
            if (keyEvent.getCode() == KeyCode.ENTER && selected != null) {
                keyEvent.consume();
                fireSuggestionSelected(selected);
            }
        });
    }

    private void fireSuggestionSelected(SuggestBox.DenormalizedSuggestion item) {
        fireEvent(new SuggestionSelectedEvent(item.getSuggestion()));
    }
}
