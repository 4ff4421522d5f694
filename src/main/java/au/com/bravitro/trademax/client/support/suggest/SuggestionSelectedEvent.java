package au.com.bravitro.trademax.client.support.suggest;

import javafx.event.Event;
import javafx.event.EventType;

/**
 * Fired on the result list when a suggestion is chosen by a click or by Enter.
 */
public class SuggestionSelectedEvent extends Event {

    public static final EventType<SuggestionSelectedEvent> TYPE = new EventType<>(Event.ANY, "SUGGESTION_SELECTED");

    private final Suggestion<?> suggestion;

    public SuggestionSelectedEvent(Suggestion<?> suggestion) {
        super(TYPE);
        this.suggestion = suggestion;
    }

    public Suggestion<?> getSuggestion() {
        return suggestion;
    }
}
