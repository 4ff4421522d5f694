package au.com.bravitro.trademax.client.support;

import java.util.function.Consumer;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Skin;
import javafx.scene.control.Skinnable;

/**
 * Runs work that needs a control's skin, such as header lookups in a table.
 */
public class SkinUtil {

    private SkinUtil() {
    }

    /**
     * Runs the block with the control's skin at once if it has one, else once, when its skin is
     * first set.
     */
    public static void onSkinReady(Skinnable control, Consumer<Skin<?>> block) {
        if (control.getSkin() != null) {
            block.accept(control.getSkin());
            return;
        }
        control.skinProperty().addListener(new ChangeListener<Skin<?>>() {
            @Override
            public void changed(ObservableValue<? extends Skin<?>> observable, Skin<?> oldSkin, Skin<?> skin) {
                if (skin != null) {
                    observable.removeListener(this);
                    block.accept(skin);
                }
            }
        });
    }
}
