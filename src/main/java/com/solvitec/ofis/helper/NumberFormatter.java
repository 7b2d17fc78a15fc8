package com.solvitec.ofis.helper;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats an amount as a price in the tenant's currency (Indian rupees).
 */
public class NumberFormatter {

    private final NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

    /**
     * "1250.5" becomes "₹1,250.50". Text that is not a number is returned as it is.
     */
    public String formattedPrice(String amount) {
        try {
            return numberFormat.format(Double.parseDouble(amount));
        } catch (NumberFormatException | NullPointerException e) {
            return amount;
        }
    }
}
