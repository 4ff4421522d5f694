package au.com.bravitro.trademax.client.support.checklist;

import java.util.List;

/**
 * Told which selectors of a CheckListPopup changed, and whether a checkbox itself was clicked
 * (true) or the change came from a click on an item's text (false).
 */
public interface SelectionChangeHandler<E> {

    void handle(List<CheckListSelector<E>> changed, boolean checkBoxWasClicked);
}
