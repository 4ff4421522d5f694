package au.com.bravitro.trademax.client.support.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Formats {

    private Formats() {
    }

    /**
     * An amount with grouping and two decimals, e.g. 1234.56 gives "1,234.56".
     */
    public static String currency(BigDecimal amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }
}
