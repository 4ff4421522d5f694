package au.com.bravitro.trademax.client.support;

/**
 * Something that holds listeners or handlers and lets them go when it is no longer used.
 */
public interface Disposable {

    void dispose();
}
