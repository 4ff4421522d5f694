package au.com.bravitro.trademax.client.support.listener;

/**
 * Takes a listener off the observable it was added to.
 */
public interface RemoveHandler {

    void remove();
}
