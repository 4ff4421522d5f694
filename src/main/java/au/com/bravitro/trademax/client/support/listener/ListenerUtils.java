package au.com.bravitro.trademax.client.support.listener;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class ListenerUtils {

    private ListenerUtils() {
    }

    /**
     * Adds the listener and returns the handle that removes it again.
     */
    public static <T> RemoveHandler addListener(ObservableValue<T> observable, ChangeListener<? super T> listener) {
        observable.addListener(listener);
        return () -> observable.removeListener(listener);
    }
}
