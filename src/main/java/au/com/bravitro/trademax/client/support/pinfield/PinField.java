/*
 * Splits a PIN string across one TextField per character, with every field two-way bound to one
 * shared pin property. The binding's converter shows each field the pin character at its position,
 * and turns typing into an append at the next free position. Changing the length rebuilds the
 * fields. Listeners keep one character per field, spill any extra into the next field, and move
 * focus forward after typing or back on Backspace in an empty field. When the pin reaches the full
 * length, the completion handler runs on a later pulse.
 */
package au.com.bravitro.trademax.client.support.pinfield;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

public class PinField extends Pane {

  /**
   * toString gives a field its pin character, or null when the pin is null or too short. With pin
   * "12", position 1 shows "2" and position 2 shows nothing.
   */
  private static class CharAtStringConverter extends StringConverter<String> {

    private final int          position;
    private final StringProperty pin;

    public CharAtStringConverter(int position, StringProperty pin) {
      this.position = position;
      this.pin = pin;
    }

    @Override
    public String toString(String s) {
      if (s == null) {
        return null;
      }

      if (s.length() - 1 < position) {
        return null;
      }

      return String.valueOf(s.charAt(position));
    }

    @Override
    public String fromString(String s) {

      StringBuilder sb = new StringBuilder(pin.get() == null ? "" : pin.get());

      // Clearing a field leaves a pin that does not reach this position unchanged, and otherwise
      // drops the pin's last character, not the one at this position. With pin "123", clearing
      // field 0 gives "12".
      if (s == null || s.isEmpty()) {
        if (sb.length() <= position) {
          return sb.toString();
        } else {
          return sb.substring(0, sb.length() - 1);
        }

      } else {
        // Typing is accepted only in the next free position. With pin "12", typing "3" at position
        // 2 gives "123", while typing at position 0 leaves "12". Only the first character is
        // taken; the rest spills into the next fields.
        if (position != sb.length()) {
          return pin.get();
        }

        return sb.append(s.charAt(0)).toString();
      }
    }
  }

  /**
   * This holds the fields by position, from 0 to length minus 1. A lookup one past either end
   * returns null, which the listeners treat as the edge.
   */
  private final Map<Integer, TextField>         textFields                = new HashMap<>(6);
  private final StringProperty                  pin                       = new SimpleStringProperty();
  private final SimpleIntegerProperty           lengthProperty            = new SimpleIntegerProperty(6);
  private final HBox                            pane                      = new HBox();
  private final NumberStringConverter           numberStringConverter     = new NumberStringConverter();
  private final BooleanProperty                 numericOnly               = new SimpleBooleanProperty(false);
  private final ObjectProperty<EventHandler<ActionEvent>> onPinEnterCompleteProperty = new SimpleObjectProperty<>();
  private final BooleanProperty                 disabled                  = new SimpleBooleanProperty(false);

  public PinField() {

    // focus on the first text field
    focusedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observableValue, Boolean ov, Boolean focused) {
        if (focused) {
          TextField textField = textFields.get(0);
          if (textField != null) {
            textField.requestFocus();
          }
        }

      }
    });

    // size the HBox to this pane
    pane.setSpacing(20);
    // Each field's height is bound to the HBox's preferred height, so the fields follow this
    // pane's height.
    pane.prefHeightProperty().bind(heightProperty());
    pane.prefWidthProperty().bind(widthProperty());
    this.getChildren().add(pane);

    // add a listener to pin length, when changing create a new set of text fields
    lengthProperty.addListener(new ChangeListener<Number>() {
      @Override
      public void changed(ObservableValue<? extends Number> observableValue, Number ov, Number nv) {
        draw(nv.intValue());
      }
    });

    // trigger action listener if length is matched
    pin.addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observableValue, String ov, String nv) {

        if (nv == null) {
          return;
        }

        // Only an exact length match fires the handler. With length 6, "12345" does nothing and
        // "123456" fires it.
        if (nv.length() != lengthProperty.get()) {
          return;
        }

        // if the event handler has not been set, just return
        final EventHandler<ActionEvent> eventHandler = onPinEnterCompleteProperty.get();
        if (eventHandler == null) {
          return;
        }

        // Schedule on next pass
        Platform.runLater(new Runnable() {
          @Override
          public void run() {
            eventHandler.handle(new ActionEvent());
          }
        });
      }
    });

    // The first set of fields is drawn here at the default length of 6, because the length
    // listener fires only on later changes.
    draw(lengthProperty.intValue());
  }

  /**
   * The map is cleared so that neighbour lookups find only the new fields. The pin keeps its
   * value, and binding each new field fills it from the current pin.
   */
  private void draw(int pinLength) {

    pane.getChildren().clear();
    // The old fields are let go of the pin, so they no longer follow or change it.
    textFields.values().forEach(textField -> textField.textProperty().unbindBidirectional(pin));
    textFields.clear();

    for (int i = 0; i < pinLength; i++) {
      pane.getChildren().add(createTextField(i));
    }

  }

  /**
   * True only for one or more digits, so an empty string is false.
   */
  public static boolean isNumeric(String str)
  {
    return str.matches("\\d+");
  }

  private TextField createTextField(int position) {
    TextField textField = new TextField();

    textField.setAlignment(Pos.CENTER);
    textField.prefHeightProperty().bind(pane.prefHeightProperty());
    textField.minHeightProperty().bind(pane.prefHeightProperty());
    textField.maxHeightProperty().bind(pane.prefHeightProperty());
    textField.getStyleClass().add("pin-text-field");
    textField.setPadding(new Insets(0, 0, 0, 0));
    // In numeric mode the formatter's filter refuses anything but digits as they are typed, before
    // they reach the pin.
		textField.setTextFormatter(new TextFormatter<>(new StringConverter<String>() {
  		@Override
			public String toString(String s) {
				if(s ==null || s.isEmpty()){
					return "";
				}

				String result = s.replace(" ","");
				if(numericOnly.get() && !isNumeric(s)){
  				return "";
				}
				return result;
			}

			@Override
			public String fromString(String s) {
				return s;
			}
    }, null, change -> numericOnly.get() && !change.getText().matches("\\d*") ? null : change));

    textField.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {

        // Backspace in an empty field clears the previous field and moves focus back to it.
        // Nothing happens at position 0. A filter, so this runs before the field deletes its own
        // character.
        if (keyEvent.getCode() != KeyCode.BACK_SPACE) {
          return;
        }

        if (textField.getText() != null && !textField.getText().isEmpty()) {
          return;
        }

        // Setting the previous field to null goes through fromString with null, which drops the
        // pin's last character. With pin "12" and focus in the empty field 2, Backspace clears
        // field 1 and leaves the pin "1".
        TextField previousTextField = textFields.get(position - 1);
        if (previousTextField != null) {
          previousTextField.setText(null);
          previousTextField.requestFocus();
        }
      }
    });

    textField.textProperty().addListener(new ChangeListener<String>() {
      @Override
      public void changed(ObservableValue<? extends String> observableValue, String ov, String nv) {

        if (nv == null || nv.isEmpty()) {
          return;
        }

        // Example: "345" arriving in field 2 keeps "3" there and passes "45" to field 3, whose own
        // listener keeps "4" and passes "5" on. Any extra beyond the last field is lost.
        TextField nextTextField = textFields.get(position + 1);

        textField.setText(nv.substring(0, 1));

        if (nv.length() > 1 && nextTextField != null) {
          nextTextField.setText(nv.substring(1));
        }

        // Only the field being typed in moves the focus on: a field filled from the pin would
        // otherwise focus a later field that still shows an old character, which the binding
        // then takes as typed.
        if (nextTextField != null && textField.isFocused()) {
          nextTextField.requestFocus();
        }
      }
    });

    textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observableValue, Boolean ov, Boolean focused) {
        if (!focused) {
          return;
        }
        // A filled field sends focus forward, and an empty field sends it back while the field
        // before it is also empty. Each move runs the next field's listener, so focus walks along
        // the fields. With pin "12", clicking field 4 moves focus to 3 and then to 2, where it
        // stops because field 1 is filled.
        if (textField.getText() != null && !textField.getText().isEmpty()) {
          TextField nextTextField = textFields.get(position + 1);
          if (nextTextField != null) {
            nextTextField.requestFocus();
            return;
          }
        }
        TextField previousTextField = textFields.get(position - 1);
        if (previousTextField != null && (previousTextField.getText() == null || previousTextField.getText().isEmpty())) {
          previousTextField.requestFocus();
        }
      }
    });

    // Edits in the field rewrite the pin through fromString, and pin changes update the field
    // through toString.
    Bindings.bindBidirectional(textField.textProperty(), pin, new CharAtStringConverter(position, pin));

    textFields.put(position, textField);

    return textField;
  }

  public int getLength() {
    return lengthProperty.get();
  }

  public void setLength(int length) {
    lengthProperty.set(length);
  }

  public IntegerProperty lengthPropertyProperty() {
    return lengthProperty;
  }

  public String getText() {
    return pin.get();
  }

  public void setText(String text) {
    // Every field refreshes from the new pin, and the completion handler fires if the new pin has
    // the full length. Focus then goes to field 0, and its focus listener moves focus on to the
    // next field to fill.
    this.pin.set(text);
    TextField textField = textFields.get(0);
    if (textField != null) {
      textField.requestFocus();
    }
  }

  public StringProperty textProperty() {
    return this.pin;
  }

  public void setNumericOnly(boolean numericOnly) {
    this.numericOnly.set(numericOnly);
  }

  public boolean isNumericOnly() {
    return this.numericOnly.get();
  }

  public BooleanProperty getNumericOnlyProperty() {
    return this.numericOnly;
  }

  public EventHandler<ActionEvent> getOnPinEnterComplete() {
    return this.onPinEnterCompleteProperty.get();
  }

  public void setOnPinEnterComplete(EventHandler<ActionEvent> actionEventEventHandler) {
    this.onPinEnterCompleteProperty.set(actionEventEventHandler);
  }

  public ObjectProperty<EventHandler<ActionEvent>> getOnPinEnterCompleteProperty() {
    return onPinEnterCompleteProperty;
  }
}
