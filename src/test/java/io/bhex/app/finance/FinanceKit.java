/*
 * Shared base for the finance test classes. StandIn.start() runs once before each subclass's
 * tests, and stored user info is cleared after every test so a sign-in never carries over. The
 * helpers drive screens through Robolectric. signIn fills the login form by child position and
 * waits for UserInfo.isLogin. open and launch turn an intent that a screen started into a fully
 * set-up activity. fetch turns a callback request into a blocking call. Every wait in this file
 * goes through until, which pumps the main looper and sleeps in 50 ms steps for up to 15 s of wall
 * time.
 */
package io.bhex.app.finance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.bhex.app.StandIn;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.account.UserManager;
import io.bhex.sdk.account.ui.LoginActivity;

/** Base of the finance tests: the stand-in, sign-in, opening screens as the app does, the clock. */
public abstract class FinanceKit {

    /**
     * JUnit runs this once for each concrete test class that extends this base, before that
     * class's first test.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @After
    public void signOut() {
        // Clearing after every test means each test starts signed out, so tests that need a user
        // call signIn themselves.
        UserManager.getInstance().clearUserInfo();
    }

    /** Runs the main looper and its clock at about real speed (the stand-in settles in real time). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, not looper time, so a condition that never holds costs 15
        // real seconds before the assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round advances scheduled main-looper tasks by 50 ms and then sleeps 50 ms, so
            // looper time tracks wall time; for example, a task posted with a 1 s delay runs after
            // about 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The condition is checked once more so that one turning true in the last round still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Lets about this many real milliseconds pass while still pumping the looper. For example,
     * run(500) spins through roughly ten rounds of until. The deadline is fixed before until
     * starts its own 15 s clock, so a value above 15000 fails with "timed out".
     */
    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Signs in on the stand-in sign-in screen opened by this intent (or a fresh one). */
    static void signIn(Intent loginIntent) throws InterruptedException {
        // Clearing first keeps the wait below meaningful, because with a user already stored
        // isLogin would hold before the click.
        UserManager.getInstance().clearUserInfo();
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        // The form is found by position: it is the first child of the content root, its children 0
        // and 1 are the two text fields and child 2 is the button, so reordering that layout
        // breaks every sign-in.
        ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("demo@standin.test");
        ((EditText) form.getChildAt(1)).setText("Demo1234");
        form.getChildAt(2).performClick();
        // Blocks until UserInfo reports a login, or fails after 15 s.
        until(UserInfo::isLogin);
    }

    static void signIn() throws InterruptedException {
        // An empty intent gives the login screen no extras from a caller; StakingProductDetailTest
        // passes the intent the app itself started instead.
        signIn(new Intent());
    }

    /** Calls an IntentUtils.goX from a screen and starts the screen it asked for. */
    static <T extends Activity> T open(Consumer<Activity> go) throws Exception {
        // The host is a bare activity, and go is expected to start one activity from it; the first
        // intent it started is the one launched.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        go.accept(host);
        // getNextStartedActivity removes the intent from the host's queue. If go started nothing,
        // it returns null and launch throws on the null intent.
        return launch(shadowOf(host).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, so the intent must name an
        // explicit component; the unchecked cast relies on the caller's T matching that class.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible, so
        // views are laid out when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextStarted(Activity from) {
        // Each call removes the oldest started intent, so calls in a row see successive intents in
        // the order the screen started them.
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int layoutId) {
        CharSequence e = ((com.google.android.material.textfield.TextInputLayout) a.findViewById(layoutId)).getError();
        // A layout without an error gives an empty string, which tests compare against to assert
        // that validation passed.
        return e == null ? "" : e.toString();
    }

    static int rows(Activity a, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(recyclerId)).getAdapter();
        // Counts 0 while the list has no adapter yet, so callers can poll with until before the
        // screen sets one.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View row(Activity a, int recyclerId, int position) throws InterruptedException {
        RecyclerView list = a.findViewById(recyclerId);
        // Scrolling only requests a layout pass, and the view holder appears once the looper has
        // run it, hence the wait.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Sends one request of the app's SDK and returns its answer. */
    static <T> T fetch(Consumer<SimpleResponseListener<T>> request) throws InterruptedException {
        AtomicReference<T> answer = new AtomicReference<>();
        // Only onSuccess is overridden, so a failed request, or a success with a null response,
        // leaves answer null and the wait ends in "timed out".
        request.accept(new SimpleResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer.set(response);
            }
        });
        until(() -> answer.get() != null);
        return answer.get();
    }
}
