package com.solvitec.ofis.otpPager;

/**
 * One of the fixed lines on the login screen that tell what the app offers: a text, the colour of
 * its icon (hex without "#") and the icon (0 for none).
 */
public class OtherBenefits {

    private final String text;
    private final String color;
    private final int drawable;

    public OtherBenefits(String text, String color, int drawable) {
        this.text = text;
        this.color = color;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public int getDrawable() {
        return drawable;
    }
}
