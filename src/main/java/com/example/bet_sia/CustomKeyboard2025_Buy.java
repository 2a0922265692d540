/*
 * Binds a KeyboardView to the host activity's EditTexts. registerEditText shows the view when a
 * field gains focus or is clicked and hides it when focus leaves. The one action listener edits
 * whichever field holds focus when a key is pressed. The constructor sets the keyboard layout and
 * keeps the system keyboard hidden for the window.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The bet keyboard: shown in the screen's KeyboardView while a registered EditText has focus,
 * with the system keyboard kept hidden. Each key types into the focused field; delete removes the
 * character before the cursor and the cancel key hides the keyboard.
 */
public class CustomKeyboard2025_Buy {
    private final Activity mHostActivity;
    private final KeyboardView mKeyboardView;

    private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Keys act on the window's focused view, not on a stored field. With no EditText in
            // focus a key does nothing.
            View focusCurrent = mHostActivity.getWindow().getCurrentFocus();
            if (!(focusCurrent instanceof EditText)) {
                return;
            }
            EditText edittext = (EditText) focusCurrent;
            Editable editable = edittext.getText();
            // getSelectionStart is -1 when the field has no cursor. Delete then does nothing and
            // typing inserts at 0.
            int start = edittext.getSelectionStart();
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideCustomKeyboard();
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Removes the one character before the cursor: "1#3" with the cursor at 3 becomes
                // "1#". At 0 nothing is removed.
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else {
                // The key code is typed as one character, so a key whose code is '#' types "#"
                // whatever its label.
                editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
            }
        }

        @Override public void onPress(int primaryCode) {}
        @Override public void onRelease(int primaryCode) {}
        @Override public void onText(CharSequence text) {}
        @Override public void swipeLeft() {}
        @Override public void swipeRight() {}
        @Override public void swipeDown() {}
        @Override public void swipeUp() {}
    };

    public CustomKeyboard2025_Buy(Activity host, int viewid, int layoutid) {
        mHostActivity = host;
        mKeyboardView = host.findViewById(viewid);
        mKeyboardView.setKeyboard(new Keyboard(host, layoutid));
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
        // Keeps the system keyboard closed when the window gains focus.
        host.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void hideCustomKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
        mKeyboardView.setEnabled(false);
    }

    private void showCustomKeyboard(View v) {
        mKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardView.setEnabled(true);
        if (v != null) {
            // Closes a system keyboard that may already be open for the field's window.
            InputMethodManager imm = (InputMethodManager) mHostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void registerEditText(int resid) {
        EditText edittext = mHostActivity.findViewById(resid);
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCustomKeyboard(v);
                } else {
                    hideCustomKeyboard();
                }
            }
        });
        // Focus alone misses a tap on a field that already has focus. The click shows the keyboard
        // again after the cancel key hid it.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomKeyboard(v);
            }
        });
        edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no input type while the field handles the touch, the system keyboard does
                // not open; the field's own type comes back right after.
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();
                edittext.setInputType(InputType.TYPE_NULL);
                edittext.onTouchEvent(event);
                edittext.setInputType(inType);
                // Returning true stops the view from calling onTouchEvent again. The manual call
                // above has already handled focus, the cursor and the click.
                return true;
            }
        });
        // Keeps the field's own type and adds no-suggestions, so no suggestion text is composed
        // into the field.
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}
