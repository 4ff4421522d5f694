/*
 * Contract for a suggestions popup. The caller shows it against an anchor node and feeds it
 * matches and the nothing-found and more-available flags. It then reads the highlighted suggestion
 * or listens for selection events.
 */
package au.com.bravitro.trademax.client.support.suggest;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Node;

public interface SuggestionsDisplay {
        boolean isShowing();
        void    show(final Node anchor);
        void    hide();
        void    requestSelectionNodeFocus();
        void    addSuggestionSelectedEventHandler(EventHandler<SuggestionSelectedEvent> eventHandler);
        Suggestion<?>       getHighlightedSuggestion();
        void setVisibleSuggestions(int visibleSuggestions);
        void setNothingFound(boolean nothingFound);
        void setMoreAvailable(boolean moreAvailable);
        void setMatches(ObservableList<SuggestBox.DenormalizedSuggestion> suggestions);
        void clear();
        void setPreferredListViewWidth(double width);
}
