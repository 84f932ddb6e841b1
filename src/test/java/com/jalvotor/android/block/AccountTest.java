/*
 * Drives the withdrawal request, the account entry form and the stored-account summary through
 * FunSdk and FunAccountInfoHelper on a running game activity. Each test then checks the overlay
 * views stacked on the activity's content, the server's recorded requests and the scripts passed
 * to the game. Whether an account is already in FunData decides whether a withdrawal reaches the
 * server or the form opens instead. The form test walks every channel and every way the form
 * offers. Only the confirm overlay's button writes the account into FunData.
 */
package com.jalvotor.android.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 11 to 13: the withdrawal, the account form and the account summary, over the game's activity.
 */
public class AccountTest extends FunTestBase {

    /**
     * Idles first so that views added by posted work are attached, then returns the topmost child
     * of the content frame, where overlays are added; with no children getChildAt returns null, so
     * instanceof checks on the result are simply false.
     */
    private static View overlay(Activity game) {
        idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Writes channel, name, email and phone but no key id, which is why the withdrawal body
     * expects an empty keyId and the summary hides its key id row.
     */
    private static void storeAccount() {
        FunData.setAccountChannel(org.robolectric.RuntimeEnvironment.getApplication(), "Zelle");
        FunData.setAccountName(org.robolectric.RuntimeEnvironment.getApplication(), "Jo Doe");
        FunData.setAccountEmail(org.robolectric.RuntimeEnvironment.getApplication(), "jo@example.org");
        FunData.setAccountPhone(org.robolectric.RuntimeEnvironment.getApplication(), "+1 5551234567");
    }

    @Test
    public void withdrawalWithoutAccountOpensTheFormAndSendsNothing() throws Exception {
        AppActivity game = startGame().get();
        // No account is stored, so the request opens the form instead of reaching the server.
        FunSdk.onWRequest("10", "$10");
        assertTrue(overlay(game) instanceof FunAccountInfoHelper.FunAccountInfo);
        // Gives a request started on another thread time to arrive, so the zero count below means
        // nothing was sent.
        Thread.sleep(100);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void withdrawalSuccessShowsTheOverlayInThePlayersLanguageAndTellsTheGameOnce() throws Exception {
        storeAccount();
        // Country ID switches the success overlay's texts to Indonesian, as checked below.
        FunCommon.getInstance().setCountryCode("ID");
        answers.put(WITHDRAW, "{\"error\":\"SUCCESS\",\"balance\":10}");
        AppActivity game = startGame().get();
        FunSdk.onWRequest("10", "Rp10");
        waitFor(() -> scripts().size() == 1);
        String script = scripts().get(0);
        // The success callback carries the request JSON and the server's answer with its error
        // field dropped, leaving only the balance.
        assertTrue(script, script.startsWith("window.FunSdkCallback('action_w_s','{") && script.endsWith("}','{\"balance\":10}')"));
        String body = server.takeRequest().getBody().readUtf8();
        // The amount goes out as a string, the way is the stored channel, and the key id, which
        // storeAccount never sets, goes out empty.
        assertTrue(body, body.contains("\"way\":\"Zelle\"") && body.contains("\"balance\":\"10\"")
                && body.contains("\"number\":\"+1 5551234567\"") && body.contains("\"keyId\":\"\""));

        FunWSuccessView success = (FunWSuccessView) overlay(game);
        assertEquals("Rp10", ((TextView) success.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("Penarikan berhasil", ((TextView) success.findViewById(R.id.tv_title)).getText().toString());
        // Confirming closes the overlay; the sleep and idle that follow show that it sends no
        // second script to the game.
        success.findViewById(R.id.bt_confirm).performClick();
        assertFalse(overlay(game) instanceof FunWSuccessView);
        Thread.sleep(100);
        idle();
        assertEquals(1, scripts().size());
    }

    @Test
    public void withdrawalErrorTellsTheGameWithTheServersAnswer() {
        storeAccount();
        answers.put(WITHDRAW, "{\"error\":\"LIMIT\"}");
        AppActivity game = startGame().get();
        FunSdk.onWRequest("10", "$10");
        waitFor(() -> scripts().size() == 1);
        // An error uses the other action name and passes the server's answer whole, error field
        // included.
        assertTrue(scripts().get(0).startsWith("window.FunSdkCallback('action_w','{"));
        assertTrue(scripts().get(0).endsWith("}','{\"error\":\"LIMIT\"}')"));
        assertFalse(overlay(game) instanceof FunWSuccessView);
    }

    private static void submitExpecting(View form, String toast) {
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountFormOffersTheCountrysChannelsAndWaysAndChecksEachField() {
        AppActivity game = startGame().get();
        FunAccountInfoHelper.showAccountInfo();
        View form = overlay(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = form.findViewById(R.id.rv_withdraw_channel);
        // Channels are laid out three per row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int channels = grid.getAdapter().getItemCount();
        assertTrue(channels > 1);
        // Every item is laid out as a child, so getChildAt can click each channel by its adapter
        // position.
        assertEquals(channels, grid.getChildCount());

        // The five arrays are parallel: index 0 is phone, 1 is email and 2 is key id, each with a
        // value that must fail and the toast that failure raises.
        int[] ways = {R.id.rb_way1, R.id.rb_way2, R.id.rb_way3};
        int[] layouts = {R.id.ll_phone, R.id.ll_email, R.id.ll_keyID};
        int[] fields = {R.id.et_phone, R.id.et_email, R.id.et_keyID};
        String[] bad = {"123", "a@b", "0123456789012345678901234567890123456789"};
        String[] toasts = {"Please recheck your mobile number", "Please recheck your email address", "Please recheck your ID"};
        EditText name = form.findViewById(R.id.et_name);
        int waysSeen = 0;
        for (int channel = 0; channel < channels; channel++) {
            grid.getChildAt(channel).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < channels; i++) {
                // The selected row, and it alone, has the other background.
                assertEquals(i == channel, shadowOf(grid.getChildAt(i).getBackground()).getCreatedFromResId() == R.mipmap.fun_channel_s);
            }
            // A label ending in "(Not required)" marks channels whose name is not checked, so the
            // short-name case runs only for the others.
            boolean nameNeeded = !((TextView) form.findViewById(R.id.tv_name)).getText().toString().endsWith("(Not required)");
            boolean firstChecked = true;
            for (int way = 0; way < 3; way++) {
                RadioButton button = form.findViewById(ways[way]);
                // A channel may offer only some of the three ways, and hidden buttons are skipped.
                if (button.getVisibility() != View.VISIBLE) {
                    continue;
                }
                // The first way offered is checked when the channel is picked.
                assertEquals(firstChecked, button.isChecked());
                firstChecked = false;
                button.performClick();
                for (int other = 0; other < 3; other++) {
                    // Picking a way shows only its own input row and hides the other two.
                    assertEquals(other == way, form.findViewById(layouts[other]).getVisibility() == View.VISIBLE);
                }
                // A valid name is set so that the bad field, not the name, raises the toast.
                name.setText("Jo Doe");
                ((EditText) form.findViewById(fields[way])).setText(bad[way]);
                submitExpecting(form, toasts[way]);
                waysSeen++;
                if (nameNeeded) {
                    // A one-letter name paired with a valid field value isolates the name check.
                    name.setText("J");
                    ((EditText) form.findViewById(fields[way])).setText(new String[]{"5551234567", "jo@example.org", "key-1"}[way]);
                    submitExpecting(form, "Please recheck your name");
                }
            }
        }
        // Each channel offers at least one way, so at least one failing submit ran per channel.
        assertTrue(waysSeen >= channels);
        // Failed submits leave the form on top rather than closing it.
        assertEquals(form, overlay(game));
    }

    @Test
    public void confirmStoresTheFiveValuesAndTheCloseButtonsDropTheOverlays() {
        AppActivity game = startGame().get();
        FunAccountInfoHelper.showAccountInfo();
        View form = overlay(game);
        // Closing drops the form without storing anything.
        form.findViewById(R.id.iv_close).performClick();
        assertFalse(overlay(game) instanceof FunAccountInfoHelper.FunAccountInfo);

        FunAccountInfoHelper.showAccountInfo();
        form = overlay(game);
        ((EditText) form.findViewById(R.id.et_name)).setText("Jo Doe");
        ((EditText) form.findViewById(R.id.et_phone)).setText("5551234567");
        ((EditText) form.findViewById(R.id.et_email)).setText("jo@example.org");
        ((EditText) form.findViewById(R.id.et_keyID)).setText("key-1");
        // All four fields are filled, so whichever way is checked by default has a valid value.
        form.findViewById(R.id.tv_submit).performClick();
        View confirm = overlay(game);
        assertTrue(confirm instanceof FunAccountInfoHelper.FunAccountConfirm);
        // Nothing is stored until the confirm overlay's button is pressed.
        assertEquals("", FunData.getAccountChannel(app));
        assertEquals("Jo Doe", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());

        confirm.findViewById(R.id.tv_feature).performClick();
        assertFalse(overlay(game) instanceof FunAccountInfoHelper.FunAccountConfirm);
        assertNotEquals("", FunData.getAccountChannel(app));
        assertEquals("Jo Doe", FunData.getAccountName(app));
        // When phone is the way kept, the typed 5551234567 comes back stored as "+1 5551234567".
        String phone = FunData.getAccountPhone(app);
        String email = FunData.getAccountEmail(app);
        // One way is sent: the first that the first channel offers.
        assertTrue(phone + email, phone.equals("+1 5551234567") != email.equals("jo@example.org"));
        // The key id was typed but is not stored, since only one way is kept.
        assertEquals("", FunData.getAccountKeyid(app));

        // Opening the confirm overlay directly and closing it leaves the stored name as it was,
        // because only the confirm button writes.
        FunAccountInfoHelper.showAccountConfirm("Zelle", "Al Bo", "", "al@example.org", "");
        overlay(game).findViewById(R.id.iv_close).performClick();
        assertFalse(overlay(game) instanceof FunAccountInfoHelper.FunAccountConfirm);
        assertEquals("Jo Doe", FunData.getAccountName(app));
    }

    @Test
    public void accountSummaryShowsTheStoredAccountAndReviseOpensTheForm() {
        AppActivity game = startGame().get();
        // With nothing stored, the summary call falls back to the empty form.
        FunSdk.showAccountInfo();
        assertTrue(overlay(game) instanceof FunAccountInfoHelper.FunAccountInfo);
        overlay(game).findViewById(R.id.iv_close).performClick();

        storeAccount();
        FunSdk.showAccountInfo();
        View summary = overlay(game);
        // A stored account opens the confirm overlay as a summary, with a Revise button in place
        // of confirm.
        assertTrue(summary instanceof FunAccountInfoHelper.FunAccountConfirm);
        ImageView icon = summary.findViewById(R.id.iv_channel);
        // The icon is picked from the stored channel.
        assertEquals(R.mipmap.fun_pay_zelle, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("jo@example.org", ((TextView) summary.findViewById(R.id.tv_email)).getText().toString());
        // The key id row is hidden because no key id is stored.
        assertEquals(View.GONE, summary.findViewById(R.id.tv_keyid).getVisibility());
        TextView revise = summary.findViewById(R.id.tv_feature);
        assertEquals("Revise", revise.getText().toString());

        revise.performClick();
        assertTrue(overlay(game) instanceof FunAccountInfoHelper.FunAccountInfo);
        // Revise replaces the summary rather than stacking on it: one child remains, and the
        // stored channel is left untouched.
        assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertEquals("Zelle", FunData.getAccountChannel(app));
    }
}
