package au.com.bravitro.trademax.client.support.fxmvp;

/**
 * Where a presenter's view is shown.
 */
public interface ViewDisplay {

    void setView(FXView view);
}
