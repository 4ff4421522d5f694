package au.com.bravitro.trademax.client.support.suggest;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Skin;
import javafx.scene.layout.Region;

/**
 * PopupSuggestionsDisplay puts its own content, the ".suggestBox-popup" container, into the popup's
 * root. This skin's node reports that container's preferred height, which show() uses to open the
 * popup above its anchor when it does not fit below. Its width stays 0, so it takes no room and no
 * mouse events, and show() keeps the horizontal place to its own offset and clamp.
 */
public class PopupSuggestionsDisplaySkin implements Skin<PopupSuggestionsDisplay> {

    private Parent content;

    private final Region node = new Region() {
        @Override
        protected double computePrefHeight(double width) {
            return content == null ? 0 : content.prefHeight(-1);
        }
    };

    @Override
    public PopupSuggestionsDisplay getSkinnable() {
        return null;
    }

    @Override
    public Node getNode() {
        return node;
    }

    /**
     * Called once the node is in the popup's scene. The popup caches the node's size: it is
     * dropped each time the container's layout is asked for or done, and when the popup hides, so
     * show() reads the size afresh.
     */
    @Override
    public void install() {
        final ChangeListener<Boolean> dropSize = (observable, oldValue, newValue) -> node.requestLayout();
        node.getScene().getWindow().showingProperty().addListener(dropSize);
        content = (Parent) node.getScene().getRoot().lookup(".suggestBox-popup");
        if (content != null) {
            content.needsLayoutProperty().addListener(dropSize);
        }
    }

    @Override
    public void dispose() {
    }
}
