/*
 * Shows a button, then plays a red-to-white BackgroundColorTransition on it at double rate. From
 * the test thread, FxThread.waitFor polls first until the background is strongly red and then
 * until the transition has stopped. A final block on the FX thread checks the end state and closes
 * the stage.
 */
package au.com.bravitro.trademax.client.support.annimation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.bravitro.trademax.client.support.FxThread;

import javafx.animation.Animation;
import javafx.scene.control.Button;
import javafx.scene.layout.Background;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class BackgroundColorTransitionTest {

    /**
     * Returns null while the button has no background. Otherwise it reads only the first fill.
     */
    static Color color(Button button) {
        final Background background = button.getBackground();
        return background == null ? null : (Color) background.getFills().get(0).getFill();
    }

    @Test
    void flashesTheColourThenLeavesTheBackgroundAtR() throws Exception {
        final Button button = FxThread.call(() -> new Button("flash"));
        final BackgroundColorTransition transition = FxThread.call(() -> {
            FxThread.show(new javafx.scene.layout.StackPane(button), 200, 100);
            final BackgroundColorTransition flash = new BackgroundColorTransition(button, Color.RED, Color.WHITE);
            // Rate 2 halves the play time, so the waits end sooner.
            flash.setRate(2);
            flash.play();
            return flash;
        });
        FxThread.waitFor(() -> {
            final Color color = color(button);
            // Red 1 with green 0 tells the red flash apart from white, which has green 1. An
            // opacity above 0.5 means the red is clearly showing.
            return color != null && color.getRed() == 1 && color.getGreen() == 0 && color.getOpacity() > 0.5;
        });
        FxThread.waitFor(() -> transition.getStatus() == Animation.Status.STOPPED);
        FxThread.run(() -> {
            // A single fill means the transition leaves no stacked fills behind it.
            assertEquals(1, button.getBackground().getFills().size());
            assertEquals(Color.WHITE, color(button));
            ((Stage) button.getScene().getWindow()).close();
        });
    }
}
