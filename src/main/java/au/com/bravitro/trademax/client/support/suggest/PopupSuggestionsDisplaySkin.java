package au.com.bravitro.trademax.client.support.suggest;

import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.layout.Region;

/**
 * PopupSuggestionsDisplay puts its own content into the popup's root, so its skin only supplies
 * an empty node.
 */
public class PopupSuggestionsDisplaySkin implements Skin<PopupSuggestionsDisplay> {

    private final Region node = new Region();

    @Override
    public PopupSuggestionsDisplay getSkinnable() {
        return null;
    }

    @Override
    public Node getNode() {
        return node;
    }

    @Override
    public void dispose() {
    }
}
