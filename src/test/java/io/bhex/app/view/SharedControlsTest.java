/*
 * Exercises shared views through DialogsExample: BookView drawing, the symbol drop-down, the
 * position list that leads to a close sheet, two-button prompts, and the list layout. A separate
 * test checks PopupRadioButton icon sizing and the scaled display width. The book is drawn onto a
 * Canvas subclass that records each call in order, so the expected list holds both the values and
 * their order. popupRows finds a showing drop-down among the window manager's root views.
 */
package io.bhex.app.view;

import static io.bhex.app.example.DialogsExample.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.StandIn;
import io.bhex.app.example.DialogsExample;
import io.bhex.app.utils.SkinColorUtil;
import io.bhex.app.view.bean.Book;
import io.bhex.baselib.utils.DesityUtils;
import io.bhex.baselib.view.PopupRadioButton;

@RunWith(RobolectricTestRunner.class)
public class SharedControlsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Test
    public void controlsWorkInTheExample() throws Exception {
        DialogsExample example = DialogsExample.open();

        // BookView: the row of the last price, its depth bar over the left 40%, the own-order mark
        example.showBook("BTCUSDT", 0.4f);
        // showBook fills the book later, so drawing waits until getBook returns data.
        StandIn.waitFor(() -> example.bookView.getBook() != null);
        BookView book = example.bookView;
        // An exact 500×60 size makes the drawn x values predictable: a 0.4 depth over 500 px is a
        // bar from 0 to 200.
        book.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        book.layout(0, 0, 500, 60);
        List<String> drawn = new ArrayList<>();
        // Only rectangles, text and circles are recorded; any other drawing call goes to the plain
        // Canvas.
        book.onDraw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add("bar " + (int) left + ".." + (int) right + " #" + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("own order");
            }
        });
        String red = Integer.toHexString(SkinColorUtil.getRed(example));
        // The expected order is the bar in the skin's red, then the price, then the quantity 1.5,
        // then the circle marking an own order.
        assertEquals(List.of("bar 0..200 #" + red, book.getBook().getPrice(), "1.5", "own order"), drawn);

        // PopWindowList: the spot symbols; a choice closes it and stays marked
        example.chooseSymbol();
        settle();
        // The list is only reachable through the window manager, because the drop-down is added as
        // its own window.
        RecyclerView rows = popupRows(example);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 1 of the 3 spot symbols is ETHUSDT, which then shows on the anchor.
        rows.getChildAt(1).performClick();
        assertEquals("ETHUSDT", example.anchor.getText().toString());
        // Choosing a symbol closes the drop-down, so no root view still holds a list with an
        // adapter.
        assertNull(popupRows(example));
        example.chooseSymbol();
        settle();
        rows = popupRows(example);
        // On reopening, the previously chosen row is drawn in the blue colour.
        assertEquals(example.getColor(R.color.blue), ((TextView) rows.getChildAt(1)).getCurrentTextColor());

        // CustomListAlertDialog: the positions; the chosen one opens its close sheet
        Dialog list = example.choosePositionToClose();
        ListView items = list.findViewById(R.id.list);
        assertEquals(example.positions.size(), items.getAdapter().getCount());
        settle();
        // The view passed is null and the id is 0; only position 0 matters to the list.
        items.performItemClick(null, 0, 0);
        assertFalse(list.isShowing());
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The close sheet opened is for position 0, proved by its coin name.
        assertEquals(example.positions.get(0).getSymbolName(), ((TextView) sheet.findViewById(R.id.order_coin_name)).getText().toString());

        // two-button prompts: setters show their views; a forced update has no cancel
        List<String> answers = new ArrayList<>();
        SetFingerPrintDialog finger = example.askFingerprint(v -> answers.add("fingerprint"));
        assertEquals(View.VISIBLE, finger.findViewById(R.id.update_id_cancel).getVisibility());
        finger.findViewById(R.id.update_id_ok).performClick();
        // Cancel closes the prompt without calling the listener, so answers gains only
        // "fingerprint" here.
        finger.findViewById(R.id.update_id_cancel).performClick();
        assertFalse(finger.isShowing());
        // Passing true as the forced flag hides cancel, so the only way out is the ok button.
        VersionUpdateDialog update = example.askUpdate("2.0", true, v -> answers.add("update"));
        assertEquals("Version 2.0", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.update_id_cancel).getVisibility());
        update.findViewById(R.id.update_id_ok).performClick();
        // Each ok button called its own listener exactly once, in the order the prompts were
        // answered.
        assertEquals(List.of("fingerprint", "update"), answers);

        // the lists' layout, with CustomFreshHeader as its refresh header, inflates
        assertNotNull(example.list.findViewById(R.id.recyclerView));
    }

    @Test
    public void popupRadioButtonSizesItsIconsAndScreenScalesTo360dp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both dimensions use this spec, so each button is measured as an exact 100×100.
        int size = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // made in code: the top icon is half the height
        PopupRadioButton plain = new PopupRadioButton(activity);
        ColorDrawable icon = new ColorDrawable(0xff000000);
        // The drawable is set in code with no bounds, so measure() is what sizes it.
        plain.setCompoundDrawables(null, icon, null, null);
        plain.measure(size, size);
        // A top icon is sized to half the measured height: 100 / 2 = 50.
        assertEquals(50, icon.getBounds().width());
        // a popup with only a left icon
        PopupRadioButton withPopup = new PopupRadioButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(io.bhex.baselib.R.attr.popupSrc, "@drawable/ic_action_close").build());
        withPopup.setCompoundDrawables(new ColorDrawable(0xff000000), null, null, null);
        withPopup.measure(size, size);
        // With only a left icon and popupSrc set, the button keeps the full 100 px width it was
        // given.
        assertEquals(100, withPopup.getMeasuredWidth());

        DesityUtils.setCustomDesity(activity, activity.getApplication());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // After scaling, the screen is 360 density-independent pixels wide, within half a unit, so
        // for example 1080 px would come with a density of 3.0.
        assertEquals(360f, metrics.widthPixels / metrics.density, 0.5f);
    }

    /** The list of the drop-down that is showing, or null. */
    static RecyclerView popupRows(Activity activity) {
        // Every root view added through the window manager is checked, including popup windows.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            RecyclerView rows = root.findViewById(R.id.recyclerView);
            // The first list that has an adapter is returned, and null comes back when none of the
            // roots has one.
            if (rows != null && rows.getAdapter() != null) return rows;
        }
        return null;
    }
}
