/*
 * Tests AbstractDialogFXPresenter with a view whose node is a MyTableView and a subclass that
 * counts onStop calls. start(parent) opens an application-modal stage owned by the parent's
 * window, with the view's node inside a StackPane root. The tests then check that Escape stops the
 * dialog, clears its stage and ends its column header bounds reports. They also check that a
 * pseudo-singleton dialog, once started, closes the earlier pseudo-singleton that is still open,
 * while a plain dialog stays open.
 */
package au.com.bravitro.trademax.client.support.fxmvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.bravitro.trademax.client.support.FxThread;
import au.com.bravitro.trademax.client.support.scene.SceneFactory;
import au.com.bravitro.trademax.client.support.table.MyTableView;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class AbstractDialogFXPresenterTest {

    /**
     * The view gives the dialog a MyTableView as its node, so the test can attach header bounds
     * listeners through the dialog.
     */
    static class TableView implements FXView {
        final MyTableView<String> table = new MyTableView<>();

        @Override
        public MyTableView<String> asNode() {
            return table;
        }
    }

    static class Dialog extends AbstractDialogFXPresenter<TableView> {
        /**
         * Counts onStop calls. super.onStop still runs so the presenter's own teardown is kept.
         */
        int stops;

        Dialog() {
            super(new TableView(), new SceneFactory());
        }

        @Override
        public void onStop() {
            stops++;
            super.onStop();
        }
    }

    static class SingletonDialog extends Dialog {
        @Override
        protected boolean isPseudoSingleton() {
            return true;
        }
    }

    @Test
    void opensAModalDialogThatEscapeCloses() throws Exception {
        // The dialog is built on the FX thread, and FxThread.call hands it back to the test thread
        // for use across the later blocks.
        final Dialog dialog = FxThread.call(Dialog::new);
        final Button parent = new Button("open");
        final List<Double> widths = new ArrayList<>();
        FxThread.run(() -> {
            final Stage owner = FxThread.show(new StackPane(parent), 400, 300);
            final TableColumn<String, String> column = new TableColumn<>("a");
            dialog.getView().table.getColumns().add(column);
            dialog.start(parent);
            final Stage stage = dialog.getDialogStage();
            assertTrue(stage.isShowing());
            assertSame(owner, stage.getOwner());
            assertEquals(Modality.APPLICATION_MODAL, stage.getModality());
            assertSame(dialog.getView().table, ((StackPane) stage.getScene().getRoot()).getChildren().get(0));
            // A listener added while the dialog is open. The check after Escape shows that
            // stopping the dialog removes it.
            dialog.getView().table.addColumnHeaderBoundsListener(column, (o, old, bounds) -> widths.add(bounds.getWidth()));
            dialog.resizeStage(333, 222);
        });
        // The new size is waited for outside the FX block, so the stage can apply 333 by 222
        // before Escape is pressed.
        FxThread.waitFor(() -> dialog.getDialogStage().getWidth() == 333 && dialog.getDialogStage().getHeight() == 222);
        FxThread.run(() -> {
            final int reports = widths.size();
            FxThread.press(dialog.getDialogStage().getScene(), KeyCode.ESCAPE);
            assertNull(dialog.getDialogStage());
            assertEquals(1, dialog.stops);
            // The width change after closing adds no report, so the count from before Escape must
            // stay the same.
            dialog.getView().table.getColumns().get(0).setPrefWidth(150);
            dialog.getView().table.layout();
            assertEquals(reports, widths.size());
            // start rejects this lambda argument with IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> new Dialog().start(view -> { }));
            parent.getScene().getWindow().hide();
        });
    }

    @Test
    void aPseudoSingletonClosesTheDialogBeforeIt() throws Exception {
        FxThread.run(() -> {
            final Button parent = new Button("open");
            final Stage owner = FxThread.show(new StackPane(parent), 400, 300);
            final Dialog first = new SingletonDialog();
            final Dialog plain = new Dialog();
            first.start(parent);
            plain.start(parent);
            final Dialog second = new SingletonDialog();
            // Starting the second pseudo-singleton stops the first exactly once and clears its
            // stage. The plain dialog opened in between stays showing.
            second.start(parent);
            assertNull(first.getDialogStage());
            assertEquals(1, first.stops);
            assertTrue(plain.getDialogStage().isShowing());
            assertTrue(second.getDialogStage().isShowing());
            second.dismiss();
            plain.dismiss();
            owner.close();
        });
    }
}
