/*
 * Flashes the node's background by letting a Timeline drive a write-only alpha value, and each
 * write repaints the background in the flash colour at that opacity. When the transition finishes,
 * a handler paints the end colour. The node must be a Skinnable: it is cast when the timeline is
 * built in the constructor, so any other node fails at construction.
 */
package au.com.bravitro.trademax.client.support.annimation;

import au.com.bravitro.trademax.client.support.BackgroundFill;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.value.WritableDoubleValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Skinnable;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Duration;

/**
 * Flashes a Skinnable node's background in flashColor by animating its alpha, then sets the
 * background to endColor when the transition finishes.
 */
public class BackgroundColorTransition extends TimelineTransition {

    /**
     * Bridges Timeline interpolation to the background: the number written is used as the opacity
     * of the flash colour.
     */
    private static class AlphaProperty implements WritableDoubleValue {

        private final Skinnable node;
        /**
         * Channels are stored as 0–255 ints, truncated rather than rounded; for example a red of
         * 0.5 becomes 127.
         */
        private final int[] rgb;

        private AlphaProperty(Skinnable node, Color color) {
            this.node = node;
            this.rgb = new int[]{(int) (color.getRed() * 255),
                    (int) (color.getGreen() * 255),
                    (int) (color.getBlue() * 255)};
        }

        @Override
        public Number getValue() {
            // Reading is unsupported, and get() throws as well because it delegates here.
            throw new UnsupportedOperationException();
        }

        @Override
        public void setValue(Number number) {
            BackgroundFill.setBackgroundColor(interpolate(number.doubleValue()), node);
        }

        private Paint[] interpolate(double opacity) {
            if (rgb == null) return null;

            Paint[] paints = new Paint[rgb.length];
            for (int i = 0; i < rgb.length; i++) {
                // Color.rgb throws IllegalArgumentException when the opacity is outside 0..1.
                paints[i] = Color.rgb(rgb[0], rgb[1], rgb[2], opacity);
            }
            return paints;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AlphaProperty that = (AlphaProperty) o;

            // Equality and hash use only the node, so two properties for the same node are equal
            // whatever their colour.
            return node.equals(that.node);
        }

        @Override
        public int hashCode() {
            return node.hashCode();
        }

        @Override
        public double get() {
            return getValue().doubleValue();
        }

        @Override
        public void set(double v) {
            setValue(v);
        }
    }

    public BackgroundColorTransition(final Node node, Color flashColor, final Color endColor) {
        super(node, createTimeline(node, flashColor));
        // The transition runs a 5 second cycle and starts 0.2 seconds after play is requested.
        setCycleDuration(Duration.seconds(5));
        setDelay(Duration.seconds(0.2));
        setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent actionEvent) {
                BackgroundFill.setBackgroundColor(endColor, (Skinnable) node);
            }
        });
    }

    private static Timeline createTimeline(Node node, Color flashColor) {
        AlphaProperty property = new AlphaProperty((Skinnable) node, flashColor);
        // Alpha goes from 0 to fully opaque in the first 20 ms, then fades back to 0 by 1000 ms,
        // giving a sharp flash and a one-second fade.
        return new Timeline(new KeyFrame(Duration.millis(0), new KeyValue(property, 0, WEB_EASE)),
                        new KeyFrame(Duration.millis(20), new KeyValue(property, 1, WEB_EASE)),
                        new KeyFrame(Duration.millis(1000), new KeyValue(property, 0, WEB_EASE)));
    }
}
