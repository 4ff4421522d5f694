/*
 * Sums a BigDecimal property read from every list element, returning null only when the list is
 * empty. A null property value counts as zero, so a non-empty list always yields a number.
 */
package au.com.bravitro.trademax.client.support.bind;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.util.Callback;

public class BigDecimalNullOnEmptySumFromListPropertyBinding<T> extends AbstractListPropertyBinding<T, BigDecimal> {

    public BigDecimalNullOnEmptySumFromListPropertyBinding(ObservableList<T> list,
                                                           Callback<T, ObservableValue<BigDecimal>> getPropertyCallback) {
        super(list, getPropertyCallback);
    }

    @Override
    protected BigDecimal doCompute(List<T> list, Callback<T, ObservableValue<BigDecimal>> getPropertyCallback) {

        BigDecimal sum = null;
        Iterator<T> it = list.iterator();
        // The first element seeds the sum so that a non-empty list never returns null, and a null
        // first value seeds zero.
        if (it.hasNext()) {
            ObservableValue<BigDecimal> bigDecimalObservable = getPropertyCallback.call(it.next());
            if (bigDecimalObservable.getValue() == null) {
                sum = BigDecimal.ZERO;
            } else {
                sum = bigDecimalObservable.getValue();
            }
        }
        // For values [null, 2, 3], the sum is seeded with 0 and then becomes 5; null values after
        // the first are skipped.
        while (it.hasNext()) {
            ObservableValue<BigDecimal> bigDecimalObservable = getPropertyCallback.call(it.next());
            if (bigDecimalObservable.getValue() != null) {
                sum = sum.add(bigDecimalObservable.getValue());
            }
        }
        return sum;
    }
}
