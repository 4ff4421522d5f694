package au.com.bravitro.trademax.client.support.suggest;

/**
 * Holds the row type of a suggest box's flat result list. The suggest box control itself belongs
 * to the caller of this library.
 */
public class SuggestBox {

    /**
     * One row of a flat result list: a suggestion with the category it was found in beside it.
     */
    public static class DenormalizedSuggestion {

        private final String category;
        private final Suggestion<?> suggestion;

        public DenormalizedSuggestion(String category, Suggestion<?> suggestion) {
            this.category = category;
            this.suggestion = suggestion;
        }

        public String getCategory() {
            return category;
        }

        public Suggestion<?> getSuggestion() {
            return suggestion;
        }
    }
}
