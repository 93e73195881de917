/*
 * Tests account rules against the test server: RegexUtils input checks, the VerifyUtil two-factor
 * gate, and how the server checks verification codes and captcha-gated code sending. The server
 * starts once for the class, and AccountRoutes.reset runs after each test so codes and captchas
 * from one test do not carry over. The signed-in tests go through Screens helpers, whose answer
 * call runs a request and returns its parsed reply.
 */
package io.bhex.app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.StandIn;
import io.bhex.app.safe.bean.SensebotResult;
import io.bhex.app.utils.RegexUtils;
import io.bhex.app.utils.VerifyUtil;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.JsonUtils;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.security.bean.OrderIdParamResponse;
import io.bhex.sdk.trade.bean.TwoVerifyBean;
import io.bhex.stub.server.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Key id used by the API-key requests below; the accepted status change shows the server knows
     * it.
     */
    private static final String SEEDED_KEY_ID = "a1b2c3";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @After
    public void resetServer() throws Exception {
        AccountRoutes.reset();
    }

    @Test
    public void inputRules() {
        // Bounds 3..10: "Safe42" passes, 2 and 11 characters fall outside, and an underscore is
        // refused.
        assertTrue(RegexUtils.checkLetterAndNum("Safe42", 3, 10));
        assertFalse(RegexUtils.checkLetterAndNum("ab", 3, 10));
        assertFalse(RegexUtils.checkLetterAndNum("abcdefghijk", 3, 10));
        assertFalse(RegexUtils.checkLetterAndNum("ab_c", 3, 10));
        // "Fund2024" passes; digits only, letters only, 3 characters, or an added symbol each
        // fail.
        assertTrue(RegexUtils.checkFundPasswd("Fund2024"));
        assertFalse(RegexUtils.checkFundPasswd("12345678"));
        assertFalse(RegexUtils.checkFundPasswd("abcdefgh"));
        assertFalse(RegexUtils.checkFundPasswd("Ab1"));
        assertFalse(RegexUtils.checkFundPasswd("Fund2024!"));
    }

    /**
     * Reading the first collected result assumes is2FA calls back before it returns; otherwise
     * get(0) throws.
     */
    private static boolean gate(Activity activity, String userJson) {
        List<Boolean> passed = new ArrayList<>();
        VerifyUtil.is2FA(activity, userJson == null ? null : new Gson().fromJson(userJson, UserInfoBean.class), passed::add);
        return passed.get(0);
    }

    @Test
    public void twoFactorGatePassesWithTheAuthenticatorOrBothAddressesAndSaysWhatToBindOtherwise() {
        // Any set-up activity serves as the host for a possible dialog.
        Activity activity = Robolectric.buildActivity(AnnounceActivity.class).setup().get();
        // Both email and mobile, or email with bindGA, pass, and no dialog has been shown so far.
        assertTrue(gate(activity, "{\"email\":\"a@b.c\",\"mobile\":\"139\",\"registerType\":2}"));
        assertTrue(gate(activity, "{\"email\":\"a@b.c\",\"registerType\":2,\"bindGA\":true}"));
        assertNull(ShadowDialog.getLatestDialog());
        // Email alone fails and opens a dialog telling what to bind, and a null user fails too.
        assertFalse(gate(activity, "{\"email\":\"a@b.c\",\"registerType\":2}"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(gate(activity, null));
    }

    @Test
    public void codesAreCheckedForTheirPurposeAddressAndValueAndServeOnce() throws Exception {
        Screens.signIn();
        OrderIdParamResponse sent = Screens.answer(l -> SecurityApi.sendVerifyCode("12", false, l));
        // takeCode reads the code the server sent to the mobile address.
        String code = AccountRoutes.takeCode(Screens.MOBILE);
        TwoVerifyBean right = new TwoVerifyBean(TwoVerifyBean.AUTH_MOBILE, sent.getOrderId(), code);
        // The wrong code differs from the real one whichever value the server picked.
        String wrongCode = code.equals("000000") ? "111111" : "000000";

        // The right code is refused with 31001 for another purpose (deleting the key), under the
        // wrong channel (AUTH_EMAIL), and when its value is wrong.
        assertEquals("31001", Screens.<ResultResponse>answer(l -> AccountInfoApi.RequestDeleteApiKey(SEEDED_KEY_ID, right, l)).getCode());
        assertEquals("31001", Screens.<ResultResponse>answer(l -> AccountInfoApi.RequestApiKeyStatus(SEEDED_KEY_ID, 2,
                new TwoVerifyBean(TwoVerifyBean.AUTH_EMAIL, sent.getOrderId(), code), l)).getCode());
        assertEquals("31001", Screens.<ResultResponse>answer(l -> AccountInfoApi.RequestApiKeyStatus(SEEDED_KEY_ID, 2,
                new TwoVerifyBean(TwoVerifyBean.AUTH_MOBILE, sent.getOrderId(), wrongCode), l)).getCode());
        // The refusals above did not use the code up, so its first correct use succeeds.
        assertTrue(Screens.<ResultResponse>answer(l -> AccountInfoApi.RequestApiKeyStatus(SEEDED_KEY_ID, 2, right, l)).isSuccess());
        // Reusing the same code is refused, so a code serves only once.
        assertEquals("31001", Screens.<ResultResponse>answer(l -> AccountInfoApi.RequestApiKeyStatus(SEEDED_KEY_ID, 1, right, l)).getCode());
        // A GA check with no order id gets the separate code 31002.
        assertEquals("31002", Screens.<ResultResponse>answer(l -> AccountInfoApi.RequestApiKeyStatus(SEEDED_KEY_ID, 1,
                new TwoVerifyBean(TwoVerifyBean.AUTH_GA, "", "123456"), l)).getCode());
    }

    @Test
    public void aCodeToANewAddressNeedsACaptchaSolvedForItOnce() throws Exception {
        Screens.signIn();
        // Without a solved captcha, asking for a code to the new address fails with 31004.
        OrderIdParamResponse unsolved = Screens.answer(l -> SecurityApi.requestNewEmailVerifyCodeOfChangeEmail("new@standin.test", "guess", "id", "c0ffee", l));
        assertEquals("31004", unsolved.getCode());

        // solveCaptcha returns JSON whose validate and challenge values are sent back as the
        // captcha answer.
        SensebotResult solved = JsonUtils.fromJson(Screens.solveCaptcha(), SensebotResult.class);
        OrderIdParamResponse sent = Screens.answer(l -> SecurityApi.requestNewEmailVerifyCodeOfChangeEmail("new@standin.test",
                solved.geetest_validate, "id", solved.geetest_challenge, l));
        assertFalse(sent.getOrderId().isEmpty());
        // The same solution a second time is refused, so one solved captcha sends one code.
        OrderIdParamResponse again = Screens.answer(l -> SecurityApi.requestNewEmailVerifyCodeOfChangeEmail("new@standin.test",
                solved.geetest_validate, "id", solved.geetest_challenge, l));
        assertEquals("31004", again.getCode());
    }
}
