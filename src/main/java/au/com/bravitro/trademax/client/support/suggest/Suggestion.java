package au.com.bravitro.trademax.client.support.suggest;

/**
 * One thing that can be suggested: the value it stands for and the text it shows.
 */
public class Suggestion<T> {

    private final T value;
    private final String text;

    public Suggestion(T value, String text) {
        this.value = value;
        this.text = text;
    }

    public T getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
