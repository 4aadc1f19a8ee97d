/*
 * Robolectric tests that open the web screen, fetch the JavaScript bridge it registers, and drive
 * the password dialogs it shows. Each test sends a JSON request, types by dispatching touches at
 * the keys' centres, then confirms or cancels. It then reads the callback URL the bridge loaded.
 * The request carries the Base64 public key in state, and the password is decrypted with the
 * private half.
 */
package cn.com.dorreto.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.cmbc.passguard.PassGuardEdit;

import com.eastday.finance.R;
import com.jalrovex.finance.WebActivity;
import com.jalrovex.support.Backend;
import com.lorvatix.mobile.layout.NumericKeyboardView;
import com.lorvatix.mobile.layout.QwertyLayout;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A web page opens the secure password dialog through the bridge and reads its callback. */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    @Rule
    public Backend backend = new Backend();

    private ActivityController<WebActivity> controller;
    private WebActivity page;
    private WebView webView;
    private SysClientJsImpl bridge;
    private KeyPair keys;

    /**
     * Runs before each test, so every test gets a fresh activity on the pay page, its bridge and a
     * new 1024-bit RSA pair, and nothing carries over.
     */
    @Before
    public void openPage() throws Exception {
        controller = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("WEBPAGE_URL", "http://localhost/pay.html")).setup();
        page = controller.get();
        webView = (WebView) page.findViewById(R.id.alipay_web_view);
        bridge = (SysClientJsImpl) shadowOf(webView).getJavascriptInterface("SysClientJs");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /**
     * A request with min 6, max 12, random number R7 and callback onPwd. id names an entry and
     * matchId names the earlier entry it must equal, as the digit test shows.
     */
    private String json(String id, String matchId) throws Exception {
        return new JSONObject().put("randomNumber", "R7").put("min", "6").put("max", "12")
                .put("errorMsg", "密码为6-12位字母或数字").put("nullMsg", "请输入密码")
                .put("state", Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP))
                .put("callback", "onPwd").put("id", id).put("signature", "sig").put("matchId", matchId).toString();
    }

    /** The secure keyboard's window, laid out at its size. */
    private ViewGroup keyboard() {
        // The keyboard is a window of its own: the one whose second child is the number pad, among
        // the windows the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(page.getSystemService(WindowManager.class))).getViews();
        for (View window : windows) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 1
                    && ((ViewGroup) window).getChildAt(1) instanceof NumericKeyboardView) {
                ViewGroup container = (ViewGroup) window;
                int height = bridge.editTextpassword1.getKeyBoardHeight();
                int width = ((NumericKeyboardView) container.getChildAt(1)).getKeyboardWidth();
                // Measured and laid out at the keyboard's own size so the keys get real positions,
                // which press needs to aim at their centres.
                container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                container.layout(0, 0, width, height);
                return container;
            }
        }
        throw new AssertionError("no keyboard shown");
    }

    private static View layout(ViewGroup keyboard, Class<?> type) {
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            if (type.isInstance(keyboard.getChildAt(i))) {
                return keyboard.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A finger down and up on the key with the id. */
    private static void press(View layout, int keyId) {
        View key = layout.findViewById(keyId);
        // The point is the key's centre in the layout's coordinates. KeyTouchListener maps it back
        // to the same key, and a down then up at one point make a press and a click.
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = key.getTop() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Backend.idle();
    }

    private static void digits(View pad, String digits) {
        for (char digit : digits.toCharArray()) {
            // Digit ids are 2000 plus the digit, so '4' presses 2004.
            press(pad, 2000 + digit - '0');
        }
    }

    private String answer() {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onPwd('") && url.endsWith("')"));
        // The two characters stripped at the end are the closing quote and parenthesis.
        return url.substring("javascript:onPwd('".length(), url.length() - 2);
    }

    private String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    @Test
    public void aPasswordTypedWithLettersShiftDigitsAndDeleteReachesThePageEncrypted() throws Exception {
        bridge.showAddDialog(json("", ""));
        ViewGroup keyboard = keyboard();
        View letters = layout(keyboard, QwertyLayout.class);
        // Ids follow KeyCharacters: 1011 is middle-row index 0, 1024 and 1022 are bottom-row
        // indexes 4 and 2, and 1013 is middle-row index 2.
        press(letters, 1011); // a
        press(letters, 1024); // b
        press(letters, 1022); // c
        press(letters, 1027); // shift
        press(letters, 1013); // D
        press(letters, 102); // to the number pad
        View pad = layout(keyboard, NumericKeyboardView.class);
        assertEquals(View.VISIBLE, pad.getVisibility());
        digits(pad, "1234");
        press(pad, 100); // delete
        // abcD and then 123 after the delete make seven characters, all shown masked.
        assertEquals("•••••••", bridge.editTextpassword1.getText().toString());

        bridge.jianpanview.findViewById(R.id.queding).performClick();
        // Limit -1 keeps trailing empty fields, so parts[4] exists even when it is empty.
        String[] parts = answer().split("\\|", -1);
        // The request's random number follows the typed password inside the ciphertext; field 2 is
        // the password's length, 7.
        assertEquals("abcD123R7", decrypt(parts[0]));
        assertEquals("hello", parts[1]);
        assertEquals("7", parts[2]);
        // Field 3 is 2 here, with letters and digits typed, and 1 for the digits-only password in
        // the next test.
        assertEquals("2", parts[3]);
        assertEquals("", parts[4]);
        assertTrue(!bridge.editTextpassword1.isKeyBoardShowing());
    }

    @Test
    public void theDigitDialogTypesOnTheNumberPadAndAConfirmationIsCompared() throws Exception {
        bridge.showAddDigitDialog(json("pay", ""));
        View pad = layout(keyboard(), NumericKeyboardView.class);
        assertEquals(View.INVISIBLE, pad.findViewById(103).getVisibility());
        digits(pad, "135790");
        bridge.jianpanview.findViewById(R.id.queding).performClick();
        String[] first = answer().split("\\|", -1);
        assertEquals("135790R7", decrypt(first[0]));
        assertEquals("1", first[3]);
        // After confirming, the dialog's view is detached, so the second request can show it
        // again.
        assertEquals(null, bridge.jianpanview.getParent());

        bridge.showAddDigitDialog(json("confirm", "pay"));
        digits(layout(keyboard(), NumericKeyboardView.class), "135790");
        bridge.jianpanview.findViewById(R.id.queding).performClick();
        // The same digits under id confirm with matchId pay end in length 6, then 1, then Y.
        assertTrue(answer().endsWith("|6|1|Y"));
    }

    @Test
    public void anEmptyOrShortPasswordIsRefusedAndCancelAnswersEmpty() throws Exception {
        bridge.showAddDialog(json("", ""));
        bridge.jianpanview.findViewById(R.id.queding).performClick();
        assertEquals("请输入密码", Backend.toast());
        // Each refusal and each cancel answers with five empty fields.
        assertEquals("||||", answer());

        bridge.showAddDigitDialog(json("", ""));
        digits(layout(keyboard(), NumericKeyboardView.class), "123");
        bridge.jianpanview.findViewById(R.id.queding).performClick();
        assertEquals("密码为6-12位字母或数字", Backend.toast());
        assertEquals("||||", answer());

        bridge.showAddDialog(json("", ""));
        press(layout(keyboard(), QwertyLayout.class), 1001);
        // Clears the last loaded URL, so the assert below passes only if the cancel loads its own
        // answer.
        webView.loadUrl("about:blank");
        bridge.jianpanview.findViewById(R.id.quxiao).performClick();
        assertEquals("||||", answer());
    }

    @Test
    public void aRequestWithoutMinOpensNothingAndTheScreenStillCloses() throws Exception {
        bridge.showAddDialog(json("", ""));
        bridge.jianpanview.findViewById(R.id.quxiao).performClick();
        JSONObject noMin = new JSONObject(json("", ""));
        noMin.remove("min");
        // Without min nothing is shown, and destroying the activity afterwards must not throw.
        bridge.showAddDialog(noMin.toString());
        assertEquals(null, bridge.jianpanview.getParent());
        controller.destroy();
    }

    @Test
    public void theKeypadInflatesInsideAThemeWrapperAndOpensItsKeyboard() {
        // Inflated with a theme wrapper as its context rather than the activity, to check that the
        // field still opens its keyboard that way.
        View keypad = LayoutInflater.from(new ContextThemeWrapper(page, android.R.style.Theme_Light_NoTitleBar)).inflate(R.layout.password_keypad, null);
        PassGuardEdit field = (PassGuardEdit) keypad.findViewById(R.id.editTextpassword);
        field.initPassGuardKeyBoard();
        field.StartPassGuardKeyBoard();
        Backend.idle();
        assertTrue(field.isKeyBoardShowing());
    }

    @Test
    public void goBackClosesTheScreen() {
        bridge.goBackClientFromDirect();
        assertTrue(page.isFinishing());
    }
}
