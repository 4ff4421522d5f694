/*
 * Shows a presenter's view in its own stage and tears the presenter down when that stage hides.
 * start builds the stage, wraps the view in a StackPane, takes the scene from the scene factory,
 * adds an Escape handler that calls dismiss, and shows the stage. When a parent node is given,
 * start also makes the parent's window the owner and centres the stage over it. Hiding the stage
 * runs onStop, which frees tables, caret animations and the key handler and then drops the stage.
 * Subclasses may override the style, modality, stage setup and viewDidShow. When isPseudoSingleton
 * is true, a static weak registry keyed by owner window lets each presenter class keep only one
 * dialog open per window.
 */
package au.com.bravitro.trademax.client.support.fxmvp;

import au.com.bravitro.trademax.client.support.scene.SceneFactory;
import au.com.bravitro.trademax.client.support.table.TableViewUtil;

import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Skin;
import javafx.scene.control.Skinnable;
import javafx.scene.control.skin.TextInputControlSkin;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

public abstract class AbstractDialogFXPresenter<V extends FXView> extends AbstractFXPresenter<V> {

  public AbstractDialogFXPresenter(V view, SceneFactory sceneFactory) {
    super(view);
    this.sceneFactory = sceneFactory;
  }

  public void start(Node parent) {
    start(null, parent);
  }

  @Override
  public final void start(ViewDisplay viewDisplay) {
    start(viewDisplay, null);
  }

  public final void start(ViewDisplay viewDisplay, Node parent) {
    // Any non-null display fails with IllegalArgumentException, because the presenter always makes
    // its own stage.
    Preconditions.checkArgument(viewDisplay == null, "Dialog presenters are stand alone");
    // Create dialog stage
    dialogStage = new Stage(getDialogStateStyle());

    // A null parent, or a parent not yet in a scene, gives no owner, no copied icons and no
    // centring, and the stage appears wherever the platform puts it.
    final Scene parentScene = parent != null ? parent.getScene() : null;
    if (parentScene != null) {
      window = parentScene.getWindow();

      // The registry is keyed by owner window, so the pseudo-singleton step runs only when there
      // is one.
      if (isPseudoSingleton()){
          makePseudoSingleton(window);
      }

      // initOwner has to be called before the stage is first shown.
      dialogStage.initOwner(window);
      // Copy icons from parent window
      if (window instanceof Stage) {
        Stage stage = (Stage) window;
        dialogStage.getIcons().addAll(stage.getIcons());
      }
    }

    dialogStage.initModality(getDialogStageModality());
    configureDialogStage(dialogStage);

    // Linked StackPane
    final StackPane stackPane = new StackPane();
    stackPane.getChildren().add(getView().asNode());

    // Create the scene
    final Scene dialogScene = sceneFactory.getScene(stackPane);
    dialogStage.setScene(dialogScene);

    // When hidden then stop dialog presenter
    dialogStage.setOnHidden(new EventHandler<WindowEvent>() {
      @Override
      public void handle(WindowEvent windowEvent) {
        // This runs before onStop because onStop nulls dialogStage, which this line reads.
        // Detaching the handler also means the handler runs only once.
        dialogStage.setOnHidden(null);
        AbstractDialogFXPresenter.this.onStop();
      }
    });
    // Dismiss on escape
    keyPressedEventHandler = new EventHandler<KeyEvent>() {
      @Override
      public void handle(KeyEvent keyEvent) {
        // An Escape that is still unconsumed is consumed here so nothing else acts on it. The
        // dismiss call then hides the stage, which leads to onStop through the hidden handler.
        if (!keyEvent.isConsumed() && KeyCode.ESCAPE == keyEvent.getCode()) {
          keyEvent.consume();
          dismiss();
        }
      }
    };
    dialogStage.addEventHandler(KeyEvent.KEY_PRESSED, keyPressedEventHandler);

    // When shown
    dialogStage.showingProperty().addListener(new ChangeListener<Boolean>() {

      @Override
      public void changed(
        ObservableValue<? extends Boolean> observableValue,
        Boolean aBoolean,
        Boolean visible) {
        // The stage's size is known only once it is showing, so centring happens here. Example: a
        // parent window at x 100 with width 800 and a dialog 400 wide gives x = 100 + (800 - 400)
        // / 2 = 300.
        if (visible) {

          if (parentScene != null) {
            // Center dialog stage on parent scene
            final double dialogWidth = dialogStage.getWidth();
            final double dialogHeight = dialogStage.getHeight();
            Window window = parentScene.getWindow();
            dialogStage.setX(window.getX() + (window.getWidth() - dialogWidth) / 2);
            dialogStage.setY(window.getY() + (window.getHeight() - dialogHeight) / 2);

            // Make dialog stage visible
            Platform.runLater(new Runnable() {

              @Override
              public void run() {
                // Opacity comes back on a later pulse, after the move. The null check covers a
                // stage already torn down by onStop.
                if (dialogStage != null) {
                  dialogStage.setOpacity(1);
                }
              }
            });
          }
          // The listener removes itself after the first show, so showing the stage again later
          // does not re-centre it.
          dialogStage.showingProperty().removeListener(this);
        }
      }
    });

    // Show
    if (parentScene != null) {
      // Keep dialog stage invisible whilst we work it out
      dialogStage.setOpacity(0);
    }
    // The showing listener runs as the stage shows, so the stage is already centred when
    // viewDidShow is called, although opacity is only restored later.
    dialogStage.show();
    viewDidShow();
  }

  /**
   * Animates the stage from its current size to the given size over 300 ms. The stage's own width
   * and height properties are read-only, so the adapters below read and write the stage directly.
   * Once the stage is gone, they read 0 and ignore writes, so an animation still running after
   * onStop changes nothing.
   */
  public void resizeStage(double width, double height) {

    WritableValue<Double> heightProperty = new WritableValue<Double>() {

      @Override
      public Double getValue() {
        if (getDialogStage() == null) return 0.0;
        return getDialogStage().getHeight();
      }

      @Override
      public void setValue(Double aDouble) {
        if (getDialogStage() == null) return;
        getDialogStage().setHeight(aDouble.doubleValue());
      }

    };

    WritableValue<Double> widthProperty = new WritableValue<Double>() {

      @Override
      public Double getValue() {
        if (getDialogStage() == null) return 0.0;
        return getDialogStage().getWidth();
      }

      @Override
      public void setValue(Double aDouble) {
        if (getDialogStage() == null) return;
        getDialogStage().setWidth(aDouble.doubleValue());
      }

    };

    Timeline timeline = new Timeline();

    final Duration resizeDuration = Duration.millis(300);

    timeline.setCycleCount(1);

    // Both key frames fall at the same time, so width and height change together, using the
    // default linear interpolation.
    timeline.getKeyFrames().add(new KeyFrame(resizeDuration, new KeyValue(widthProperty, width)));

    timeline.getKeyFrames().add(new KeyFrame(resizeDuration, new KeyValue(heightProperty, height)));

    timeline.play();
  }

  protected void viewDidShow() {}



  @Override
  public void onStop() {
    super.onStop();

    // window is set only when a parent scene existed, so dialogs with no owner skip the registry.
    if (window != null && isPseudoSingleton()){
        onPseudoSingletonDismissed(window);
    }

    // The scene root is cleaned up while the stage is still referenced, because dialogStage is
    // nulled at the end.
    Parent root = dialogStage.getScene().getRoot();
    // Dispose child tables
    TableViewUtil.destroyChildTables(root);

    // Stop caret animations
    disposeTextInputFields(root);

    if (keyPressedEventHandler != null) {
      dialogStage.removeEventHandler(KeyEvent.KEY_PRESSED, keyPressedEventHandler);
    }
    dialogStage = null;
    window = null;
  }

  public Stage getDialogStage() {
    return dialogStage;
  }

  protected void dismiss() {
    // Hiding fires the hidden handler and so onStop. The guards make repeat calls, and calls after
    // stop, do nothing.
    if (dialogStage != null && dialogStage.isShowing()) {
      dialogStage.hide();
    }
  }

  /**
   * Looks up every node with the text-input style class and stops the caret animation only on
   * TextInputControlSkin skins.
   */
  private void disposeTextInputFields(Parent root) {
    Set<Node> potentialTextFields = root.lookupAll(".text-input");
    for (Node node : potentialTextFields) {
      if (node instanceof Skinnable) {
        Skin<?> skin = ((Skinnable) node).getSkin();
        if (skin instanceof TextInputControlSkin) {
          ((TextInputControlSkin) skin).setCaretAnimating(false);
        }
      }
    }
  }

  protected StageStyle getDialogStateStyle() {
    return StageStyle.DECORATED;
  }

  protected Modality getDialogStageModality() {
    return Modality.APPLICATION_MODAL;
  }

  protected void configureDialogStage(Stage stage) {}

  protected boolean isPseudoSingleton() {
    return false;
  }

  /**
   * The key is the concrete class, so dialogs of different subclasses can be open together. The
   * old entry is removed before the old presenter is dismissed. Its onStop then finds either no
   * entry or this presenter, and leaves the map alone in both cases.
   */
  private void makePseudoSingleton(Window window) {
    Class<?> key = getClass();
    Map<Class<?>, WeakReference<AbstractDialogFXPresenter>> lastPresenterRefs = lastPresenters.get(window);
    if (lastPresenterRefs != null) {
      WeakReference<AbstractDialogFXPresenter> lastPresenterRef = lastPresenterRefs.remove(key);
      if (lastPresenterRef != null) {
        AbstractDialogFXPresenter lastPresenter = lastPresenterRef.get();
        if (lastPresenter != null) {
          lastPresenter.dismiss();
        }
      }
    } else {
      lastPresenterRefs = new HashMap<>();
      AbstractDialogFXPresenter.lastPresenters.put(window, lastPresenterRefs);
    }
    lastPresenterRefs.put(key, new WeakReference<AbstractDialogFXPresenter>(this));
  }

  private void onPseudoSingletonDismissed(Window window) {
    Class<?> key = getClass();
    Map<Class<?>, WeakReference<AbstractDialogFXPresenter>> lastPresenterRefs = lastPresenters.get(window);
    if (lastPresenterRefs != null) {
      WeakReference<AbstractDialogFXPresenter> lastPresenterRef = lastPresenterRefs.get(key);
      // The entry is removed only if it still points to this presenter, so a newer dialog of the
      // same class stays registered. A window's map is dropped once it is empty.
      if (lastPresenterRef != null && lastPresenterRef.get() == this) {
        lastPresenterRefs.remove(key);
        if (lastPresenterRefs.isEmpty()) {
          AbstractDialogFXPresenter.lastPresenters.remove(window);
        }
      }
    }
  }

  /**
   * This is static, so it is shared by all dialog presenters. Its keys are weak, so the map for an
   * unreferenced window can be collected, and its values hold presenters only weakly.
   */
  private static final Map<Window, Map<Class<?>, WeakReference<AbstractDialogFXPresenter>>> lastPresenters = new WeakHashMap<>();

  private final SceneFactory sceneFactory;
  private Stage dialogStage;
  private Window window;
  private EventHandler<KeyEvent> keyPressedEventHandler;
}
