package au.com.bravitro.trademax.client.support.bind;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.util.Callback;

/**
 * A binding over a list and one observable value of each element, given by the callback. It is
 * computed again when the list changes or any element's value changes, and it follows the
 * elements that are added and removed.
 */
public abstract class AbstractListPropertyBinding<T, R> extends ObjectBinding<R> {

    private final ObservableList<T> list;
    private final Callback<T, ObservableValue<R>> getPropertyCallback;
    private final InvalidationListener elementListener = observable -> invalidate();

    public AbstractListPropertyBinding(ObservableList<T> list, Callback<T, ObservableValue<R>> getPropertyCallback) {
        this.list = list;
        this.getPropertyCallback = getPropertyCallback;
        list.forEach(element -> getPropertyCallback.call(element).addListener(elementListener));
        list.addListener((ListChangeListener<T>) change -> {
            while (change.next()) {
                change.getRemoved().forEach(element -> getPropertyCallback.call(element).removeListener(elementListener));
                change.getAddedSubList().forEach(element -> getPropertyCallback.call(element).addListener(elementListener));
            }
            invalidate();
        });
    }

    @Override
    protected R computeValue() {
        return doCompute(list, getPropertyCallback);
    }

    protected abstract R doCompute(List<T> list, Callback<T, ObservableValue<R>> getPropertyCallback);
}
