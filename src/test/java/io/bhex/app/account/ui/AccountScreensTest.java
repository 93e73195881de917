/*
 * Drives the account screens under Robolectric against the local StandIn server. Each test builds
 * one activity, fills and clicks its views through the shared Screens helpers, and then checks
 * either the views or the account record that AccountRoutes.user returns. The server is started
 * once for the class, and AccountRoutes.reset runs after every test, so a change one test writes
 * does not carry into the next. Emailed or texted codes are fetched with awaitCode for the
 * recipient the test names. Actions gated by a second step get the started check answered through
 * passSecondStep.
 */
package io.bhex.app.account.ui;

import static io.bhex.app.account.ui.Screens.MOBILE;
import static io.bhex.app.account.ui.Screens.awaitCode;
import static io.bhex.app.account.ui.Screens.click;
import static io.bhex.app.account.ui.Screens.error;
import static io.bhex.app.account.ui.Screens.idle;
import static io.bhex.app.account.ui.Screens.text;
import static io.bhex.app.account.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.InputView;
import io.bhex.app.web.ui.WebActivity;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.stub.server.AccountRoutes;
import io.bhex.stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Authenticator secret bound before the rebind test, so that the old-code field can be filled
     * with AccountRoutes.authenticatorCode of it.
     */
    private static final String OLD_GA_SECRET = "JBFHX9CSUMMI2IFV";
    /**
     * Key the API key list must show in its first row; the copy check compares the clipboard
     * against it.
     */
    private static final String SEEDED_KEY = "9f8e7d6c5b4a39281706f5e4d3c2b1a0";

    /**
     * Starting the server once is enough because its state is reset after each test rather than
     * restarted.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Undoes what a test wrote, such as a new fund password or a changed email, so later tests see
     * the seeded accounts.
     */
    @After
    public void resetServer() throws Exception {
        AccountRoutes.reset();
    }

    @Test
    public void announcementsListNewestFirstAndDirectOneOpensItsPage() throws Exception {
        // setup takes the activity through create, start and resume, which is what starts its list
        // load.
        Activity screen = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for exactly three laid-out rows before
        // reading any of them.
        Screens.await(() -> list.getChildCount() == 3);
        assertEquals("Scheduled maintenance on Sunday", row(list, 0, R.id.announce_title));
        // The expected time is formatted with the same pattern in the default time zone, so the
        // check holds wherever it runs.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(1700500000000L)), row(list, 0, R.id.announce_time));

        // The first row has no page, so clicking it must start nothing; the second row opens
        // WebActivity with its title and a page under the server URL.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ETH/BTC trading opens", page.getStringExtra("title"));
        assertEquals(StandInServer.url() + "/h5/notice/eth-btc.html", page.getStringExtra("url"));
    }

    @Test
    public void antiPhishingCodeIsSetWithTheEmailCodeAndTheSendLabelCountsDown() throws Exception {
        Screens.signIn();
        // With hasSetAntiPhishingCode true the screen is in reset mode, which the button label
        // shows.
        Activity screen = Robolectric.buildActivity(AntiPhishingCodeActivity.class,
                new Intent().putExtra("hasSetAntiPhishingCode", true)).setup().get();
        assertEquals("Reset", text(screen, R.id.btn_sure));
        // Three characters but one that is neither a letter nor a digit, so the send click is
        // refused with a toast.
        type(screen, R.id.phishing_code_input, "ab!");
        click(screen, R.id.get_email_verify_code);
        assertEquals("Enter 3 to 10 letters or digits", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.phishing_code_input, "Safe42");
        click(screen, R.id.get_email_verify_code);
        // awaitCode is given the send button and the recipient, and the code it returns is typed
        // into the code field.
        type(screen, R.id.email_verify_code_et, awaitCode(screen, R.id.get_email_verify_code, StandIn.ACCOUNT));
        // Right after a send, the label must be digits followed by s for the whole string.
        assertTrue(text(screen, R.id.get_email_verify_code).matches("\\d+s"));
        // Moving the clock on 61 seconds lets the countdown run out, so the label returns to its
        // idle text.
        idle(61000);
        assertEquals("Get code", text(screen, R.id.get_email_verify_code));

        click(screen, R.id.btn_sure);
        Screens.await(screen::isFinishing);
        // Success is read from the server's record of the account, not from the screen.
        assertEquals("Safe42", AccountRoutes.user(StandIn.ACCOUNT).getAsJsonObject("security").get("antiPhishingCode").getAsString());
    }

    @Test
    public void fundPasswordRefusesBadInputInlineThenIsSetByEmailCode() throws Exception {
        Screens.signIn();
        Activity screen = Robolectric.buildActivity(FinancePasswdActivity.class).setup().get();
        // The account field is filled in from the signed-in account.
        assertEquals(StandIn.ACCOUNT, ((InputView) screen.findViewById(R.id.account_input)).getInputString());
        // Too short and without digits: the error is set on the field itself, not shown as a
        // toast.
        type(screen, R.id.pwd_input, "abc");
        click(screen, R.id.get_verify_code);
        assertEquals("8 to 20 characters with both letters and digits", error(screen, R.id.pwd_input));
        type(screen, R.id.pwd_input, "Fund2024");
        type(screen, R.id.pwd2_input, "Fund2025");
        click(screen, R.id.get_verify_code);
        // Once the first password is valid its error is cleared to an empty string, and the
        // mismatch is reported on the confirm field instead.
        assertEquals("", error(screen, R.id.pwd_input));
        assertEquals("The two passwords differ", error(screen, R.id.pwd2_input));

        type(screen, R.id.pwd2_input, "Fund2024");
        click(screen, R.id.get_verify_code);
        type(screen, R.id.verify_code_et, awaitCode(screen, R.id.get_verify_code, StandIn.ACCOUNT));
        click(screen, R.id.btn_sure);
        Screens.await(screen::isFinishing);
        // The new fund password is checked in the account's security record.
        assertEquals("Fund2024", AccountRoutes.user(StandIn.ACCOUNT).getAsJsonObject("security").get("tradePassword").getAsString());
    }

    @Test
    public void authenticatorIsReboundWithTheEmailCodeAndBothAuthenticatorsCodes() throws Exception {
        // The old authenticator is bound before sign-in, so the screen asks for a code from it as
        // well as from the new one.
        AccountRoutes.bindAuthenticator(StandIn.ACCOUNT, OLD_GA_SECRET);
        Screens.signIn();
        ActivityController<ChangeGAActivity> controller = Robolectric.buildActivity(ChangeGAActivity.class).setup();
        Activity screen = controller.get();
        // The new secret reaches the screen after start, so the test waits for a non-empty field
        // before reading it.
        Screens.await(() -> !text(screen, R.id.ga_secret_key).isEmpty());
        String newSecret = text(screen, R.id.ga_secret_key);
        click(screen, R.id.get_verify_code);
        type(screen, R.id.verify_code_et, awaitCode(screen, R.id.get_verify_code, StandIn.ACCOUNT));
        // Each code is derived by AccountRoutes from its own secret: one from the old binding and
        // one from the secret just shown.
        type(screen, R.id.old_ga_code_et, AccountRoutes.authenticatorCode(OLD_GA_SECRET));
        type(screen, R.id.ga_code_et, AccountRoutes.authenticatorCode(newSecret));
        click(screen, R.id.btn_sure);
        Screens.await(screen::isFinishing);
        assertEquals(newSecret, AccountRoutes.user(StandIn.ACCOUNT).getAsJsonObject("security").get("gaSecret").getAsString());
        // The screen is destroyed after success while its send countdown is still running.
        endsWithItsCountdowns(controller);
    }

    @Test
    public void emailIsChangedWithCodesToBothEmailsAndTheMobileAfterThePageCaptcha() throws Exception {
        Screens.signIn();
        ActivityController<ChangeEmailActivity> controller = Robolectric.buildActivity(ChangeEmailActivity.class).setup();
        FragmentActivity screen = controller.get();
        // For this account the ga_code_et field is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ga_code_et).getVisibility());
        // The old email and the mobile each get their own code, fetched for the account and for
        // MOBILE.
        click(screen, R.id.get_old_email_code);
        type(screen, R.id.old_email_code_et, awaitCode(screen, R.id.get_old_email_code, StandIn.ACCOUNT));
        click(screen, R.id.get_mobile_code);
        type(screen, R.id.mobile_code_et, awaitCode(screen, R.id.get_mobile_code, MOBILE));
        // Asking for the new email's code while that field is empty is refused inline on the
        // field.
        click(screen, R.id.get_new_email_code);
        assertEquals("Enter the new email", Screens.error(screen, R.id.new_email_et));

        type(screen, R.id.new_email_et, "new@standin.test");
        click(screen, R.id.get_new_email_code);
        // The send is held behind a captcha on the page, which Screens.solvePageCaptcha answers
        // before the code is awaited.
        Screens.solvePageCaptcha(screen);
        type(screen, R.id.new_email_code_et, awaitCode(screen, R.id.get_new_email_code, "new@standin.test"));
        click(screen, R.id.btn_sure);
        Screens.await(screen::isFinishing);
        // After the change the account is found under the new email.
        assertNotNull(AccountRoutes.user("new@standin.test"));
        endsWithItsCountdowns(controller);
    }

    @Test
    @Config(qualifiers = "zh")
    public void mobileIsChangedWithCodesToBothNumbersAndTheEmailAfterTheSlideCaptcha() throws Exception {
        Screens.signIn();
        ActivityController<ChangeMobileActivity> controller = Robolectric.buildActivity(ChangeMobileActivity.class).setup();
        Activity screen = controller.get();
        click(screen, R.id.get_old_mobile_code);
        type(screen, R.id.old_mobile_code_et, awaitCode(screen, R.id.get_old_mobile_code, MOBILE));
        click(screen, R.id.get_email_code);
        type(screen, R.id.email_code_et, awaitCode(screen, R.id.get_email_code, StandIn.ACCOUNT));
        type(screen, R.id.nation_code_et, "86");
        type(screen, R.id.new_mobile_et, "13900000002");
        click(screen, R.id.get_new_mobile_code);
        // The dialog appears after an asynchronous step, so the test waits until it exists and is
        // showing.
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(screen, R.id.new_mobile_code_et, awaitCode(screen, R.id.get_new_mobile_code, "13900000002"));
        click(screen, R.id.btn_sure);
        Screens.await(screen::isFinishing);
        // The record is looked up by the new number and must carry the nation code typed in.
        assertEquals("86", AccountRoutes.user("13900000002").get("nationalCode").getAsString());
        endsWithItsCountdowns(controller);
    }

    /** Destroys the finished screen while its code countdowns run; they must not tick on into it. */
    private static void endsWithItsCountdowns(ActivityController<?> controller) {
        // Pause and stop come before destroy to follow the normal lifecycle. Idling 61 seconds
        // afterwards runs any pending countdown ticks, so a tick that throws on the destroyed
        // screen shows up here.
        controller.pause().stop().destroy();
        idle(61000);
    }

    private static String row(RecyclerView list, int position, int id) {
        // Reads from a laid-out child view, so position is a child index rather than an adapter
        // position.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String clipboard(Activity activity) {
        // Reads the first item of the primary clip, so it throws if nothing has been copied.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Answers the second-step check the screen started with the one the user passes. */
    private static void passSecondStep(Activity screen, String type) throws Exception {
        // Takes the latest start-for-result. type is the check type the caller expects, for
        // example 12 to disable a key and 13 to delete one.
        ShadowActivity.IntentForResult verify = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(type, verify.intent.getStringExtra("type"));
        // Screens.passTwoVerify builds the answer from the request intent, and receiveResult
        // delivers it as RESULT_OK so the screen carries on with its action.
        shadowOf(screen).receiveResult(verify.intent, Activity.RESULT_OK, Screens.passTwoVerify(verify.intent));
    }

    @Test
    public void twoStepScreenOffersTheBoundWaysAndAnswersTheCheckPassed() throws Exception {
        Screens.signIn();
        Activity host = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        // With these flags the check screen must open with way_ga checked and the send button
        // hidden.
        IntentUtils.goTwoVerify(host, 7, "from_test", "", "11", true, true, false, false);
        // Robolectric only records the start, so the recorded intent is replayed into a real
        // TwoVerifyActivity.
        Activity verify = Robolectric.buildActivity(TwoVerifyActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(((RadioButton) verify.findViewById(R.id.way_ga)).isChecked());
        assertEquals(View.GONE, verify.findViewById(R.id.get_verify_code).getVisibility());

        // Switching to the mobile way shows the send button.
        click(verify, R.id.way_mobile);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.get_verify_code).getVisibility());
        click(verify, R.id.get_verify_code);
        String code = awaitCode(verify, R.id.get_verify_code, MOBILE);
        type(verify, R.id.verify_code_et, code);
        click(verify, R.id.btn_sure);
        // The result carries a TwoVerifyBean under twoVerify, holding the chosen way and the typed
        // code.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        TwoVerifyBean bean = (TwoVerifyBean) shadowOf(verify).getResultIntent().getSerializableExtra("twoVerify");
        assertEquals(TwoVerifyBean.AUTH_MOBILE, bean.getAuthType());
        assertEquals(code, bean.getVerifyCode());
    }

    @Test
    public void twoStepScreenAlsoOffersTheMobileTheUserSignedUpWith() throws Exception {
        Screens.signIn("13800000002");
        Activity host = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        // as the callers pass it for this user: no GA, the email bound, the sign-up mobile left out
        IntentUtils.goTwoVerify(host, 7, "from_test", "", "11", false, false, true, false);
        Activity verify = Robolectric.buildActivity(TwoVerifyActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // Although the flags leave the mobile out, the mobile way must be offered and checked, and
        // the code goes to the sign-up number.
        assertTrue(((RadioButton) verify.findViewById(R.id.way_mobile)).isChecked());
        click(verify, R.id.get_verify_code);
        assertNotNull(awaitCode(verify, R.id.get_verify_code, "13800000002"));
    }

    @Test
    public void apiKeysAreListedCopiedDisabledAndDeletedAfterTheSecondStep() throws Exception {
        Screens.signIn();
        Activity screen = Robolectric.buildActivity(ApiKeyListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The account starts with two seeded keys.
        Screens.await(() -> list.getChildCount() == 2);
        assertEquals(SEEDED_KEY, row(list, 0, R.id.value_api_key));
        assertEquals("Price watcher", row(list, 0, R.id.value_remark));
        assertEquals("Read only", row(list, 0, R.id.value_type));
        assertEquals("Wallet account", row(list, 0, R.id.value_account_type));
        // Tapping the key text copies it to the clipboard.
        list.getChildAt(0).findViewById(R.id.value_api_key).performClick();
        assertEquals(SEEDED_KEY, clipboard(screen));

        // Tapping the switch starts a type 12 check; the switch image changes to off only after
        // the check passes and the server answers.
        list.getChildAt(0).findViewById(R.id.status_switch).performClick();
        passSecondStep(screen, "12");
        Screens.await(() -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.status_switch)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_switch_button_off);

        // Deleting needs its own check, of type 13, after which the list shrinks to one row.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        passSecondStep(screen, "13");
        Screens.await(() -> list.getChildCount() == 1);
    }

    @Test
    public void apiKeyIsCreatedForThePickedAccountAndItsSecretShownOnce() throws Exception {
        Screens.signIn();
        ActivityController<ApiKeyListActivity> controller = Robolectric.buildActivity(ApiKeyListActivity.class).setup();
        Activity screen = controller.get();
        // The create form is started for a result, so the test builds the form from that intent
        // and can later hand its result back.
        click(screen, R.id.tv_create_api);
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(ApiKeyCreateActivity.class, create.intent).setup().get();
        // The default account name arrives from the server, so the test waits for it before
        // opening the account sheet.
        Screens.await(() -> "Wallet account".equals(text(form, R.id.item_account_name)));
        click(form, R.id.select_account_rela);
        android.app.AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // The sheet item is chosen by its text rather than by its index.
        for (int i = 0; i < sheet.getListView().getAdapter().getCount(); i++) {
            if ("Futures bot".equals(sheet.getListView().getAdapter().getItem(i))) shadowOf(sheet).clickOnItem(i);
        }
        assertEquals("Futures bot", text(form, R.id.item_account_name));
        ((EditText) form.findViewById(R.id.remark_et)).setText("Grid");
        click(form, R.id.api_type_readonly);
        click(form, R.id.btn_sure);
        // Creating a key needs a check of type 11.
        passSecondStep(form, "11");
        Screens.await(form::isFinishing);

        Intent created = shadowOf(form).getResultIntent();
        // The form's result is delivered while the list screen is paused, and the screen is then
        // resumed, as happens when a screen returns.
        controller.pause();
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, created);
        controller.resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String secret = created.getStringExtra("secretKey");
        // The dialog message must begin with the new secret key, taken from the form's result.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith(secret));
        // The positive button copies the secret; idle(0) runs the posted work before the clipboard
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);
        assertEquals(secret, clipboard(screen));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list reloads to three keys. The test waits until the new key, remark Grid, is laid
        // out in the second row.
        Screens.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 1 && "Grid".equals(row(list, 1, R.id.value_remark)));
        assertEquals("Read only", row(list, 1, R.id.value_type));
    }
}
