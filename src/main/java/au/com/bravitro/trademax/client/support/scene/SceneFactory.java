package au.com.bravitro.trademax.client.support.scene;

import javafx.scene.Parent;
import javafx.scene.Scene;

/**
 * Gives the Scene that a dialog stage shows its root in. Subclass it to add stylesheets.
 */
public class SceneFactory {

    public Scene getScene(Parent root) {
        return new Scene(root);
    }
}
