/*
 * Shows suggestion matches in a popup below or above an anchor node, as a list that can be swapped
 * for a no-matches label and followed by a refine-your-search label. The caller feeds matches and
 * the two flags, then calls show, which places the popup. Hide clears the list and detaches the
 * popup from its anchor. The list height is recomputed on the FX thread whenever the match list
 * changes, from the row count and the widest rendered suggestion.
 */
package au.com.bravitro.trademax.client.support.suggest;

import com.sun.javafx.util.Utils;

import java.lang.reflect.Field;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.PopupControl;
import javafx.scene.control.Skin;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.PopupWindow;
import javafx.stage.Screen;

public class PopupSuggestionsDisplay extends PopupControl implements SuggestionsDisplay  {

    private static final int              CELL_HEIGHT            = 24;
    private static final int              SCROLL_BAR_WIDTH       = 14;

    static final double DEFAULT_LIST_VIEW_WIDTH = 450;
    static final double DEFAULT_OFFSET_TO_ANCHOR_X = -120;
    static final double DEFAULT_OFFSET_TO_ANCHOR_Y = 0;

    private final       CategorySearchResultListView      listView;
    private final       Label                 nothingFoundLabel;
    private final       Label                 moreAvailableLabel;
    private final       VBox                  container;  
    private             int                   visibleSuggestions     = 15; 
    private double offsetToAnchorX = DEFAULT_OFFSET_TO_ANCHOR_X;
    private double offsetToAnchorY = DEFAULT_OFFSET_TO_ANCHOR_Y;
    private double preferredListViewWidth = DEFAULT_LIST_VIEW_WIDTH;

    public PopupSuggestionsDisplay() {
        getStyleClass().add("popupSuggestionDisplay");
        listView = new CategorySearchResultListView();
        listView.setFocusTraversable(true);
        listView.setPrefWidth(DEFAULT_LIST_VIEW_WIDTH);
        
        nothingFoundLabel = new Label("No matches found");
        nothingFoundLabel.getStyleClass().add("nothingfound-label");
        nothingFoundLabel.setPrefWidth(DEFAULT_LIST_VIEW_WIDTH);
        
        moreAvailableLabel = new Label("More matches found. Please refine your search.");
        moreAvailableLabel.getStyleClass().add("morematches-label");
        moreAvailableLabel.setPrefWidth(DEFAULT_LIST_VIEW_WIDTH);
        
        // Holds either the list or the no-matches label at index 0, with the more-available label
        // last.
        container = new VBox(listView);
        container.getStyleClass().add("suggestBox-popup");
        
        // The container is attached only if the popup scene's root is a Pane; otherwise it is
        // never shown.
        final Parent rootNode = getScene().getRoot(); 
        if( rootNode instanceof Pane) {
            ((Pane) rootNode).getChildren().add(container);
        }
        
        // With auto-fix off, JavaFX does not move the popup back onto the screen by itself, so
        // show does its own horizontal clamping.
        setAutoFix(false);
    }

    @Override
    public void show(Node anchor) {
        listView.setPrefWidth(preferredListViewWidth);

        // Base point is the popup's preferred size placed below the anchor, aligned to its left
        // edge, or above the anchor when it does not fit below. Utils flips to above only with
        // HPos.CENTER, which also keeps the left edge; with HPos.LEFT it would cover the anchor.
        final Point2D point = Utils.pointRelativeTo(anchor, this.prefWidth(-1), this.prefHeight(-1), HPos.CENTER, VPos.BOTTOM, 0, 0, true) ;
        
        // Picks the first screen whose horizontal span contains the base point; when the point
        // lies outside every screen this is null and no clamping happens.
        final Screen currentScreen = Screen.getScreens().stream().filter(s -> s.getBounds().getMinX() <= point.getX() && s.getBounds().getMaxX() >= point.getX()).findFirst().orElse(null);
        
        // The x position is clamped to the screen's left edge, then pulled back with an 8 pixel
        // margin if the list would pass the right edge. For a screen from 0 to 1920, a base x of
        // 1700 and the default offset of -120 give 1580; 1580 + 450 exceeds 1920, so x becomes
        // 1920 - 450 - 8 = 1462.
        double x =  point.getX() + offsetToAnchorX;
        if( currentScreen != null ) {
            x = Math.max(currentScreen.getBounds().getMinX(), x);
            if( x + preferredListViewWidth > currentScreen.getBounds().getMaxX() ) {
                x = currentScreen.getBounds().getMaxX() - preferredListViewWidth - 8;
            }
        }
           
        super.show(anchor, (int) x, (int) (point.getY()) + offsetToAnchorY);
    }
    
    @Override
    public void hide() {
        super.hide();
        clear();
        try {
            // Reads PopupWindow's private ownerNode property by reflection and sets it to null, so
            // the hidden popup no longer holds the anchor node. Any reflection failure is printed
            // and otherwise ignored.
            final Field ownerNodeField = PopupWindow.class.getDeclaredField("ownerNode");
            ownerNodeField.setAccessible(true);
            final ReadOnlyObjectWrapper<Node> ownerNode = (ReadOnlyObjectWrapper<Node>)ownerNodeField.get(this);
            ownerNode.setValue(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
  
    @Override
    public void requestSelectionNodeFocus() {
        listView.requestFocus();
    }

    @Override
    public void setMatches(ObservableList<SuggestBox.DenormalizedSuggestion> suggestions) {
        // The list shares the caller's observable list, so later changes to it appear in the popup
        // and rerun the height calculation through the listener.
        listView.itemsProperty().set(suggestions);
        suggestions.addListener( (InvalidationListener) l -> onSuggestionsChanged());
        onSuggestionsChanged();
    }
    
    private void  onSuggestionsChanged() {
        // Layout and CSS are forced first so the suggestion cells exist for lookupAll, and the
        // measurement is deferred with runLater until after the current event handling.
        listView.layout();
        listView.applyCss();
        Platform.runLater(() -> {
            // This is the widest rendered .suggestion node plus 120. With the default width of
            // 450, a widest node of 330 gives 450, which exceeds 450 - 14 = 436, so 14 pixels are
            // added for a horizontal scroll bar. A widest node of 300 gives 420 and adds nothing.
            final double maxWidth = 
                    120+listView.lookupAll(".suggestion")
                            .stream()
                            .map( n -> n.getLayoutBounds().getWidth() )
                            .reduce(0.0, (maxSuggestionWidth, suggestionWidth) -> Math.max(maxSuggestionWidth, suggestionWidth) );
            // An empty list still reserves one 24 pixel row, so five matches give 120 pixels and
            // none give 24.
            final int suggestionsCount = Math.max(1, listView.getItems().size());
            listView.setPrefHeight(suggestionsCount * CELL_HEIGHT + ( maxWidth > preferredListViewWidth - SCROLL_BAR_WIDTH ? SCROLL_BAR_WIDTH : 0));
        });
           
        if( listView.getItems().size() > 0 ) {
            listView.getSelectionModel().selectFirst();
        }
    }
    
    @Override
    public void setMoreAvailable(boolean moreAvailable) {
        if( moreAvailable  ) {
            if( !container.getChildren().contains(moreAvailableLabel)) {
                moreAvailableLabel.setPrefWidth(preferredListViewWidth);
                container.getChildren().add(moreAvailableLabel);
            }
        } else {
            container.getChildren().remove(moreAvailableLabel);
        }
    }
    
    @Override
    public void setNothingFound(boolean nothingFound) {
        if( nothingFound  ) {
            // The label takes the list's place at the top, so the list and the label do not appear
            // together. The other branch puts the list back at index 0, above any more-available
            // label.
            if( !container.getChildren().contains(nothingFoundLabel)) {
                nothingFoundLabel.setPrefWidth(preferredListViewWidth);
                container.getChildren().add(0, nothingFoundLabel);
                container.getChildren().remove(listView);
            }              
        } else {
            container.getChildren().remove(nothingFoundLabel);
            if( !container.getChildren().contains(listView)) {
                container.getChildren().add(0, listView);
            }
        }
        container.requestLayout();
    }
    
    @Override
    public void addSuggestionSelectedEventHandler(EventHandler<SuggestionSelectedEvent> eventHandler) {
        listView.addEventHandler( SuggestionSelectedEvent.TYPE, eventHandler);
    }

    @Override
    public Suggestion<?> getHighlightedSuggestion() {
        final ObservableList<Integer> selectedIndices = listView.getSelectionModel().getSelectedIndices();
        // Uses the first selected index and returns null when nothing is selected, as after clear.
        if( selectedIndices.size() > 0 ) {
            return listView.getItems().get(selectedIndices.get(0)).getSuggestion();
        }
        return null;
    }
      
    public int getVisibleSuggestions() {
        return visibleSuggestions;
    }
  
    @Override
    public void setVisibleSuggestions(int visibleSuggestions) {
        this.visibleSuggestions = visibleSuggestions;
    }

    public void setOffsetToAnchorX(double offsetToAnchorX) {
        this.offsetToAnchorX = offsetToAnchorX;
    }

    public void setOffsetToAnchorY(double offsetToAnchorY) {
        this.offsetToAnchorY = offsetToAnchorY;
    }

    @Override
    public void clear() {
        listView.getSelectionModel().clearSelection();
        // Swaps in an empty list rather than emptying the caller's list, which stays untouched.
        listView.itemsProperty().set(FXCollections.emptyObservableList());
    }

    @Override
    public void setPreferredListViewWidth(double preferredListViewWidth) {
        this.preferredListViewWidth = preferredListViewWidth;
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        return new PopupSuggestionsDisplaySkin();
    }

}
