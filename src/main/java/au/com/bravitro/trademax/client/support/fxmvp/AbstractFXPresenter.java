package au.com.bravitro.trademax.client.support.fxmvp;

/**
 * A presenter of one view. Subclasses that extend onStop call super.onStop().
 */
public abstract class AbstractFXPresenter<V extends FXView> {

    private final V view;

    public AbstractFXPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void start(ViewDisplay viewDisplay) {
        viewDisplay.setView(view);
    }

    public void onStop() {
    }
}
