/*
 * Stand-in for a bank's password SDK, which can't be had here: its password field, handing on to
 * the app's own secure keyboard field (SipEditText), whose API it mirrors under other names.
 */
package cn.cmbc.passguard;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipcryptor.CryptorException;
import com.lorvatix.mobile.sipedit.KeyboardDelegator;
import com.lorvatix.mobile.sipedit.SipEditText;

public class PassGuardEdit extends SipEditText {

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEncrypt(boolean encrypt) {
        setEncryptState(encrypt);
    }

    /** Key sound: the keyboard has none, so a press shows its key instead. */
    public void setButtonPress(boolean press) {
        setKeyAnimation(press);
    }

    public void useNumberPad(boolean numberPad) {
        setSIPKeyBoardType(numberPad ? 1 : 0);
    }

    public void setCipherKey(String key) {
        setServerRandom(key);
    }

    public void setPublicKey(int keyIndex, String publicKey, String signature) {
        setPublicKeyAndSignature(keyIndex, publicKey, signature);
    }

    public void initPassGuardKeyBoard() {
        initSecurityKeyBoard();
    }

    public void StartPassGuardKeyBoard() {
        showSecurityKeyBoard();
    }

    public void StopPassGuardKeyBoard() {
        hideSecurityKeyBoard();
    }

    public int getOutput3() {
        return getInputLength();
    }

    /** The encrypted input, or "" when it can't be had. */
    public String getOutput1() {
        try {
            String data = getEncryptData();
            return data == null ? "" : data;
        } catch (CryptorException e) {
            return "";
        }
    }

    public boolean inputEqualsWith(PassGuardEdit other) throws CryptorException {
        return super.inputEqualsWith(other);
    }

    public void setKeyBoardHideAction(final doAction action) {
        setSipDelegator(new KeyboardDelegator() {
            @Override
            public void beforeKeyboardShow(SipEditText field, int keyboardHeight) {
            }

            @Override
            public void afterKeyboardHidden(SipEditText field, int keyboardHeight) {
                action.doActionFunction();
            }
        });
    }
}
