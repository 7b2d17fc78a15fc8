/*
 * Turns a plain sentence into one with three tappable, bold, coloured ranges and puts it in the
 * given TextView; the context is kept only so that a tap can open the document in a custom tab.
 */
package com.solvitec.ofis.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Shows the terms sentence in one TextView. The three given parts (start..end, exclusive) are bold
 * links in the given colour, and each opens the terms document.
 */
public class TermsAndCondition {

    private final Context context;

    public TermsAndCondition(Context context) {
        this.context = context;
    }

    public void settingBrandNameWithTC(int tncStart, int tncEnd, int termsStart, int termsEnd, int privacyStart, int privacyEnd, String text,
                                       TextView textView, int color, String pdfUrl) {
        SpannableString spannableString = new SpannableString(text);
        // Grouping the three start/end pairs lets one loop give each range the same two spans; a
        // start after its end, or an end past text.length(), makes setSpan throw.
        int[][] parts = {{tncStart, tncEnd}, {termsStart, termsEnd}, {privacyStart, privacyEnd}};
        for (int[] part : parts) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Every range opens the same pdfUrl, so all three links lead to one document.
                    new ChromeCustomTab(context).loadDocumentUrl(pdfUrl);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(color);
                    // ClickableSpan underlines its text by default; turning that off leaves the
                    // links marked only by colour and the bold span.
                    textPaint.setUnderlineText(false);
                }
            }, part[0], part[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), part[0], part[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans, so
        // the links would never open.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
