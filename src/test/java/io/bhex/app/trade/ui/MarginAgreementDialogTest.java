/*
 * Shows the margin agreement dialog from DialogsExample, follows both links in its checkbox text,
 * then checks the box, confirms, and shows the dialog again. Each link must start WebActivity with
 * a url and a title, and the page fetched from that url must carry the same title as the link
 * text. Confirming stores acceptance under DialogsExample.MARGIN_AGREED, and the next dialog
 * starts checked.
 */
package io.bhex.app.trade.ui;

import static io.bhex.app.example.DialogsExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckedTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.example.DialogsExample;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.baselib.core.SPEx;
import io.bhex.sdk.Urls;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MarginAgreementDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void linksOpenTheServedPagesAndConfirmRecordsAcceptance() throws Exception {
        DialogsExample example = DialogsExample.open();
        example.agreeToMargin();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckedTextView box = dialog.findViewById(R.id.check_agreement);
        assertFalse(box.isChecked());
        // Confirm stays disabled until the box is checked.
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());

        Spanned text = (Spanned) box.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There are exactly two link spans, expected in the order of urls below: user agreement
        // first, then rules.
        assertEquals(2, links.length);
        String[] urls = {Urls.H5_MARGIN_USER_AGREEMENT, Urls.H5_MARGIN_RULES};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(box);
            // Clicking a span does not open a page inside the dialog; it starts an activity, taken
            // here from the example activity's shadow.
            Intent page = shadowOf(example).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
            String title = page.getStringExtra("title");
            // The title extra must equal the text the span covers.
            assertEquals(title, text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // The url is fetched over HTTP, and its <title> has to match, so the link text, the
            // title extra and the served page all agree.
            String html = new OkHttpClient().newCall(new Request.Builder().url(urls[i]).build()).execute().body().string();
            assertTrue(html, html.contains("<title>" + title + "</title>"));
        }

        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(dialog.findViewById(R.id.btn_confirm).isEnabled());
        dialog.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // Acceptance is stored as "1", and "" is the default when the key is missing.
        assertEquals("1", SPEx.get(DialogsExample.MARGIN_AGREED, ""));

        // once accepted, the box starts checked
        example.agreeToMargin();
        settle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog instance is built, and it reads the stored acceptance to start checked.
        assertTrue(again != dialog && ((CheckedTextView) again.findViewById(R.id.check_agreement)).isChecked());
    }
}
