/*
 * Tests PinField, which shows one TextField per character inside an HBox and exposes their joined
 * contents as its text. The test types into single fields and checks the order in which fields
 * fill, how input spills into later fields and what backspace does. It then checks setText, the
 * numeric-only filter and how often the completion handler fires.
 */
package au.com.bravitro.trademax.client.support.pinfield;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.bravitro.trademax.client.support.FxThread;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;

class PinFieldTest {

    static List<TextField> fields(PinField pin) {
        // The PinField's first child is an HBox holding only the per-character TextFields, in
        // order.
        return ((HBox) pin.getChildren().get(0)).getChildren().stream().map(TextField.class::cast).collect(Collectors.toList());
    }

    static String texts(PinField pin) {
        // An empty or null field shows as "_", so "12__" means two filled fields followed by two
        // empty ones.
        return fields(pin).stream().map(f -> f.getText() == null || f.getText().isEmpty() ? "_" : f.getText()).collect(Collectors.joining());
    }

    @Test
    void fillsFieldsInOrderAndReportsTheCompletePin() throws Exception {
        final AtomicInteger completed = new AtomicInteger();
        final PinField pin = FxThread.call(() -> {
            final PinField field = new PinField();
            FxThread.show(new HBox(field), 400, 60);
            field.setOnPinEnterComplete(event -> completed.incrementAndGet());
            field.setLength(4);
            assertEquals(4, fields(field).size());

            fields(field).get(0).replaceSelection("1");
            assertEquals("1", field.getText());
            // "23" typed into field 1 spills its second character into field 2, giving "123".
            fields(field).get(1).replaceSelection("23");
            assertEquals("123", field.getText());
            assertEquals("123_", texts(field));
            // Backspace in the empty field 3 removes the last filled character, which sits in
            // field 2.
            FxThread.press(fields(field).get(3), KeyCode.BACK_SPACE);
            assertEquals("12", field.getText());
            assertEquals("12__", texts(field));
            // What spills past the last field is dropped, also past fields of the old length 6.
            fields(field).get(2).replaceSelection("345");
            return field;
        });
        // Completion is waited for outside the FX block, after the fourth field is filled.
        FxThread.waitFor(() -> completed.get() == 1);
        FxThread.run(() -> {
            assertEquals("1234", pin.getText());
            // With the caret at the end of a filled last field, backspace removes that field's own
            // digit.
            fields(pin).get(3).end();
            FxThread.press(fields(pin).get(3), KeyCode.BACK_SPACE);
            assertEquals("123", pin.getText());
            pin.setText("7891");
            pin.setText("12");
            assertEquals("12__", texts(pin));
            // Clearing the text, then turning on numeric-only, so the digit filter applies to the
            // keys typed next.
            pin.setText(null);
            pin.setNumericOnly(true);
            // Each key goes to whichever field has focus, so the loop depends on focus moving on
            // after each accepted digit. The letters are refused, leaving "789".
            for (String key : "7x89x".split("")) {
                ((TextField) pin.getScene().getFocusOwner()).replaceSelection(key);
            }
            assertEquals("789", pin.getText());
            assertEquals("789_", texts(pin));
            pin.getScene().getWindow().hide();
        });
        // Once more for "7891", and not for the letter typed into the last field.
        assertEquals(2, FxThread.call(completed::get));
    }
}
