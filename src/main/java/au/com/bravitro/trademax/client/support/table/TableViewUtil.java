package au.com.bravitro.trademax.client.support.table;

import javafx.scene.Node;
import javafx.scene.Parent;

public class TableViewUtil {

    private TableViewUtil() {
    }

    /**
     * Releases the column header listeners and the row drag handler of each MyTableView below
     * root, e.g. when the dialog holding them closes.
     */
    public static void destroyChildTables(Parent root) {
        for (Node node : root.lookupAll(".table-view")) {
            if (node instanceof MyTableView) {
                ((MyTableView<?>) node).removeColumnHeaderListeners();
                ((MyTableView<?>) node).removeRowDragHandler();
            }
        }
    }
}
