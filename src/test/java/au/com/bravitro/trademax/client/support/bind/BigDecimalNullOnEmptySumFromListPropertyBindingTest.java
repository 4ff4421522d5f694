/*
 * Drives the sum binding by hand: it sets element values and edits the list, then reads get after
 * each step to check the value was recomputed. The callback row -> row makes each element its own
 * watched property.
 */
package au.com.bravitro.trademax.client.support.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;

class BigDecimalNullOnEmptySumFromListPropertyBindingTest {

    @Test
    void sumsTheLiveValuesNullOnlyWhenEmpty() {
        final ObjectProperty<BigDecimal> first = new SimpleObjectProperty<>(null);
        final ObjectProperty<BigDecimal> second = new SimpleObjectProperty<>(new BigDecimal("2.50"));
        final ObservableList<ObjectProperty<BigDecimal>> list = FXCollections.observableArrayList(first, second);
        final BigDecimalNullOnEmptySumFromListPropertyBinding<ObjectProperty<BigDecimal>> sum =
                new BigDecimalNullOnEmptySumFromListPropertyBinding<>(list, row -> row);
        // A null value adds nothing: null + 2.50 = 2.50.
        assertEquals(new BigDecimal("2.50"), sum.get());

        first.set(BigDecimal.ONE);
        assertEquals(new BigDecimal("3.50"), sum.get());

        final ObjectProperty<BigDecimal> added = new SimpleObjectProperty<>(BigDecimal.TEN);
        list.add(added);
        // The added element is watched too, giving 1 + 2.50 + 10 = 13.50. Setting it to null then
        // drops the sum back to 3.50.
        assertEquals(new BigDecimal("13.50"), sum.get());
        added.set(null);
        assertEquals(new BigDecimal("3.50"), sum.get());

        list.remove(second);
        // assertEquals uses BigDecimal.equals, which compares scale as well. Once 2.50 is removed
        // the sum is exactly ONE, not 1.00.
        assertEquals(BigDecimal.ONE, sum.get());
        list.setAll(new SimpleObjectProperty<>(null));
        // A list that is not empty but holds only nulls gives ZERO.
        assertEquals(BigDecimal.ZERO, sum.get());
        list.clear();
        // Only an empty list gives null.
        assertNull(sum.get());
    }
}
