package au.com.bravitro.trademax.client.support.fxmvp;

import javafx.scene.Node;

/**
 * A view of a presenter.
 */
public interface FXView {

    Node asNode();
}
