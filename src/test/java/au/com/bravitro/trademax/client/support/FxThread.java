package au.com.bravitro.trademax.client.support;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Test helper: starts the JavaFX toolkit once (headless on Monocle) and runs blocks on its thread.
 */
public final class FxThread {

    public interface Block {
        void run() throws Exception;
    }

    private static boolean started;

    private FxThread() {
    }

    private static synchronized void start() throws InterruptedException {
        if (!started) {
            final CountDownLatch latch = new CountDownLatch(1);
            Platform.startup(latch::countDown);
            Platform.setImplicitExit(false);
            latch.await(10, TimeUnit.SECONDS);
            started = true;
        }
    }

    /** Runs the block on the FX thread and returns its value, rethrowing what it threw. */
    public static <T> T call(Callable<T> block) throws Exception {
        start();
        final CompletableFuture<T> future = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                future.complete(block.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    public static void run(Block block) throws Exception {
        call(() -> {
            block.run();
            return null;
        });
    }

    /** Waits, off the FX thread, until the condition read on the FX thread holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        final long end = System.currentTimeMillis() + 10_000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Shows root in a new stage of the given size; call on the FX thread. */
    public static Stage show(Parent root, double width, double height) {
        final Stage stage = new Stage();
        stage.setScene(new Scene(root, width, height));
        stage.show();
        root.applyCss();
        root.layout();
        return stage;
    }

    /** The cell of the column in the given row of a shown table. */
    public static TableCell<?, ?> cell(TableView<?> table, TableColumn<?, ?> column, int row) {
        table.layout();
        for (Node node : table.lookupAll(".table-cell")) {
            final TableCell<?, ?> cell = (TableCell<?, ?>) node;
            if (cell.getTableColumn() == column && cell.getIndex() == row) {
                return cell;
            }
        }
        throw new AssertionError("no cell in row " + row);
    }

    /** Fires a primary-button click on the node. */
    public static void click(Node node) {
        node.fireEvent(new MouseEvent(null, node, MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, true, null));
    }

    public static void press(EventTarget target, KeyCode code) {
        javafx.event.Event.fireEvent(target, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
    }
}
