package au.com.bravitro.trademax.client.support;

import javafx.geometry.Insets;
import javafx.scene.control.Skinnable;
import javafx.scene.layout.Background;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;

/**
 * Sets a control's background to plain colours.
 */
public class BackgroundFill {

    private BackgroundFill() {
    }

    public static void setBackgroundColor(Paint paint, Skinnable control) {
        setBackgroundColor(new Paint[]{paint}, control);
    }

    /**
     * The colours are painted one over the other, the first at the bottom.
     */
    public static void setBackgroundColor(Paint[] paints, Skinnable control) {
        final javafx.scene.layout.BackgroundFill[] fills = new javafx.scene.layout.BackgroundFill[paints.length];
        for (int i = 0; i < paints.length; i++) {
            fills[i] = new javafx.scene.layout.BackgroundFill(paints[i], CornerRadii.EMPTY, Insets.EMPTY);
        }
        ((Region) control).setBackground(new Background(fills));
    }
}
