/*
 * Turns key taps into a digit string of up to four digits, shows one dot per digit and reports
 * each change to a PasscodeListener. A fourth digit ends the entry. Outside lock mode it is
 * reported as completed; in lock mode it is compared with the passcode given to setPasscode and
 * reported as matched or mismatched. A mismatch clears the input first.
 */
package com.ixvabex.cleanmaster.base;

import android.view.View;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

/**
 * Drives a keypad found in the given view: keys key0 to key9, del_btn, the indicator idicator
 * (one dot per digit) and the hint line. Four digits make an entry. In lock mode an entry is
 * compared with the passcode set here; otherwise it is reported as completed.
 */
public class PasscodeController implements View.OnClickListener {

    public static final int LENGTH = 4;
    private static final int[] KEY_IDS = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
            R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};

    protected final View view;
    /**
     * keys[i] is the key for digit i, so a key's index is its digit.
     */
    protected final View[] keys = new View[KEY_IDS.length];
    private final boolean lockMode;
    private final TextView indicator;
    private final TextView auxiliaryView;
    private final StringBuilder input = new StringBuilder();
    private String passcode;
    /**
     * All listener methods are empty defaults, so a controller that never gets a listener still
     * has one to call.
     */
    protected PasscodeListener listener = new PasscodeListener() {
    };

    public PasscodeController(View view) {
        this(view, false);
    }

    /**
     * Every key id and del_btn must exist in the view, or setOnClickListener is called on null.
     */
    public PasscodeController(View view, boolean lockMode) {
        this.view = view;
        this.lockMode = lockMode;
        for (int i = 0; i < KEY_IDS.length; i++) {
            keys[i] = view.findViewById(KEY_IDS[i]);
            keys[i].setOnClickListener(this);
        }
        view.findViewById(R.id.del_btn).setOnClickListener(this);
        indicator = (TextView) view.findViewById(R.id.idicator);
        auxiliaryView = (TextView) view.findViewById(R.id.text_hint);
    }

    public void setPasscodeListener(PasscodeListener listener) {
        // The listener is called without a null check, so it must not be null.
        this.listener = listener;
    }

    /** The passcode an entry is compared with in lock mode. */
    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public View getAuxiliaryView() {
        return auxiliaryView;
    }

    public void setMessage(String message) {
        auxiliaryView.setText(message);
    }

    public void clearInput() {
        // Does not notify the listener.
        input.setLength(0);
        showInput();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del_btn) {
            // Delete on an empty entry does nothing and sends no callback.
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
                showInput();
                listener.onPasscodeCleared(input.toString());
            }
            return;
        }
        for (int digit = 0; digit < keys.length; digit++) {
            if (keys[digit] == v) {
                onKey(digit);
            }
        }
    }

    protected void onKey(int digit) {
        // Once four digits are in, further taps are ignored; outside lock mode, for example, the
        // entry stays full after onPasscodeCompleted until the caller calls clearInput.
        if (input.length() >= LENGTH) {
            return;
        }
        input.append(digit);
        showInput();
        listener.onDigitEntered(digit);
        String code = input.toString();
        listener.onPasscodeChanged(code);
        if (code.length() < LENGTH) {
            return;
        }
        // Callbacks come in order: onDigitEntered, onPasscodeChanged, then one of completed,
        // matched or mismatched; a match keeps the input on screen.
        if (!lockMode) {
            listener.onPasscodeCompleted(code);
        } else if (code.equals(passcode)) {
            listener.onPasscodeMatched(code);
        } else {
            clearInput();
            listener.onPasscodeMismatched(code);
        }
    }

    private void showInput() {
        StringBuilder dots = new StringBuilder();
        // One dot per digit entered; for example, "35" shows two dots.
        for (int i = 0; i < input.length(); i++) {
            dots.append('\u25CF');
        }
        indicator.setText(dots);
    }

    public interface PasscodeListener {
        /** A key was pressed. */
        default void onDigitEntered(int digit) {
        }

        default void onPasscodeChanged(String passcode) {
        }

        /** The last digit was deleted. */
        default void onPasscodeCleared(String passcode) {
        }

        /** Four digits were entered outside lock mode. */
        default void onPasscodeCompleted(String passcode) {
        }

        default void onPasscodeMatched(String passcode) {
        }

        default void onPasscodeMismatched(String passcode) {
        }
    }
}
