/*
 * Shows a preview of the configured app lock screen over a background chosen by the pager
 * position, and pops itself off the back stack once the user unlocks it. setupView, reached
 * through initView, first reads fingerprint support and creates the helper. It then builds a
 * passcode or pattern lock from LockSettings and stacks a fingerprint overlay above it in the same
 * frame. A corner icon swaps between the two views, starting or stopping fingerprint listening to
 * match. A matched passcode, a valid pattern and fingerprint authentication all end in unlock,
 * which releases the sensor and notifies the UnlockCallback.
 */
package com.ixvabex.cleanmaster.fragment;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvabex.cleanmaster.lock.passcode.ClassicPasscodeLock;
import com.ixvabex.cleanmaster.lock.passcode.ClassicPatternLayout;
import com.ixvabex.cleanmaster.lock.passcode.DigitPasscodeLock;
import com.ixvabex.cleanmaster.lock.passcode.LovePasscodeLock;
import com.ixvabex.cleanmaster.lock.passcode.ModernPasscodeLock;
import com.ixvabex.cleanmaster.lock.passcode.ModernPatternLayout;
import com.ixvabex.cleanmaster.lock.pattern.ClassicPatternLock;
import com.ixvabex.cleanmaster.lock.pattern.ModernPatternLock;
import com.ixvabex.cleanmaster.base.BaseFragment;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.base.PatternController;
import com.ixvabex.cleanmaster.fingerprint.FingerprintCallback;
import com.ixvabex.cleanmaster.fingerprint.FingerprintChecker;
import com.ixvabex.cleanmaster.fingerprint.FingerprintHelper;
import com.ixvabex.cleanmaster.util.MessageUtil;
import com.ixvabex.cleanmaster.view.SwirlView;

import locker.android.lockpattern.widget.LockPatternView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public class PreviewAppFragment extends BaseFragment implements FingerprintCallback {

    /**
     * Position used when no arguments were set; position 0 also selects the plain primary-colour
     * background instead of a drawable.
     */
    public static final int DEFAULT_POSITION = 0;
    private LayoutInflater inflater;

    private FrameLayout contentView;

    private View lockView;

    /**
     * Lock kind read from LockSettings: 10 builds a passcode lock, 20 a pattern lock, and any
     * other value builds neither.
     */
    private int lockType;

    private int lockOption;

    /**
     * Style number within the chosen lock kind; the setup methods switch on it to pick the layout
     * and controller class.
     */
    private int lockStyle;

    private Toolbar toolbar;
    private Toolbar secondaryToolbar;
    private PasscodeController passcodeLock;
    private PatternController patternLock;
    private int position;
    private Intent intent;
    private UnlockCallback listener;
    /**
     * True when FingerprintChecker reports support; fingerprintHelper is only created while this
     * is true, so every call on the helper is guarded by it.
     */
    private boolean fingerprintAvailable;
    private FingerprintHelper fingerprintHelper;
    private TextView titleText;
    private SwirlView swirlView;
    private TextView countDownText;
    /**
     * Set when a lockout help event arrives and never cleared in this class, so the delayed reset
     * after an unrecognised finger cannot overwrite the lockout message.
     */
    private boolean tooManyAttempts;
    /**
     * Fingerprint overlay inflated from slide_to_unlock; it is added after lockView, so it draws
     * on top of it in contentView.
     */
    private View unlockView;
    private View passLayout;
    private boolean fingerprintEnrolled;

    /**
     * Stores the pager position in the arguments so it survives fragment recreation; onCreateView
     * reads it back.
     */
    public static PreviewAppFragment newInstance(int position) {
        PreviewAppFragment fragment = new PreviewAppFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments and a missing key both fall back to DEFAULT_POSITION.
        if (getArguments() != null) {
            position = getArguments().getInt("position", DEFAULT_POSITION);
        } else {
            position = DEFAULT_POSITION;
        }
        return inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.fragment_preview_app, container, false);
    }

    @Override
    protected int getPreviewType() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        setupView(view);
    }

    /**
     * Order matters: the inflater and fingerprint flags must exist before setupLockLayout, which
     * inflates the lock layouts and uses fingerprintHelper.
     */
    public void setupView(View view) {
        inflater = LayoutInflater.from(context);
        initFingerprint();
        setupLockLayout(view);
    }

    /**
     * fingerprintHelper is created only when FingerprintChecker.isAvailable is true.
     */
    private void initFingerprint() {
        fingerprintAvailable = FingerprintChecker.isAvailable(context);
        fingerprintEnrolled = FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
        if (fingerprintAvailable) {
            fingerprintHelper = FingerprintHelper.create(context, this);
        }
    }

    /**
     * Builds parameters that fill the parent in both directions.
     */
    private ViewGroup.LayoutParams createFullLayoutParams() {
        ViewGroup.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    private void setupLockLayout(View view) {
        // Persists the previewed position before the background for it is applied.
        LockSettings.savePreviewPosition(position, context);
        contentView = (FrameLayout) view.findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.viewContent);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.viewAppLock);
        //set background
        int backgroundResIds[] = {R.drawable.s1,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s2,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s3,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s4,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s5,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s6,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s7,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s8,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s9,
                R.drawable.s10,
                R.drawable.s11,
                R.drawable.s12};
        // Position 0 uses the primary colour; any higher position indexes the drawable table
        // directly, so position 3 shows s4.
        if (position >= 1) {
            linearLayout.setBackground(getResources().getDrawable(backgroundResIds[position]));
        } else {
            linearLayout.setBackgroundColor(getResources().getColor(com.coolermaster.cpumaster.phonecoolermasterpro.R.color.colorPrimary));
        }

        lockType = LockSettings.getLockType(context);
        unlockView = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.slide_to_unlock, null);
        titleText = (TextView) unlockView.findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.text_unlock);
        countDownText = (TextView) unlockView.findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.count_down_view);
        countDownText.setText(null);
        // swirlView is looked up only on Lollipop and later, and stays null on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            swirlView = (SwirlView) unlockView.findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.icon_finger);
            swirlView.setState(SwirlView.FingerprintState.ON);
        }
        ImageView styleIcon = (ImageView) getView().findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.change_style_icon);
        // The switch icon appears only when fingerprint unlock is fully usable: the hardware is
        // available, a finger is enrolled and the setting is enabled.
        if (fingerprintEnrolled && fingerprintAvailable && LockSettings.isFingerprintEnabled(context)) {
            styleIcon.setBackground(getResources().getDrawable(R.drawable.ic_keypad));
        } else {
            styleIcon.setVisibility(View.GONE);
        }
        // Toggles between the overlay and the lock view. lockView is read at click time, after the
        // switch below has assigned it. The icon shows the keypad while the overlay is up and the
        // fingerprint symbol while the keypad is up.
        styleIcon.setOnClickListener(v -> {
            if (unlockView.getVisibility() != View.VISIBLE) {
                unlockView.setVisibility(View.VISIBLE);
                styleIcon.setBackground(getResources().getDrawable(R.drawable.ic_keypad));
                lockView.setVisibility(View.INVISIBLE);
                if (fingerprintEnrolled && fingerprintAvailable && LockSettings.isFingerprintEnabled(context)) {
                    // Listening restarts only under the same three conditions that showed the
                    // icon, while stopping on the other branch needs only the helper to exist.
                    fingerprintHelper.startListening();
                }
            } else {
                unlockView.setVisibility(View.INVISIBLE);
                lockView.setVisibility(View.VISIBLE);
                styleIcon.setBackground(getResources().getDrawable(R.drawable.ic_fingerprint));
                if (fingerprintAvailable) {
                    fingerprintHelper.stopListening();
                }
            }
        });
        // lockStyle is read from the setting that matches the lock kind before the setup method
        // switches on it.
        switch (lockType) {
            case 10:
                this.lockStyle = LockSettings.getPasscodeType(getContext());
                setupPasscodeLock();
                break;
            case 20:
                this.lockStyle = LockSettings.getPatternStyle(getContext());
                setupPatternLock();
                break;
            default:
                break;
        }

        // Both views share the frame; the visibility settings below decide which one the user
        // sees.
        contentView.addView(lockView);
        contentView.addView(unlockView);
        // When fingerprint is usable and enabled, the overlay is shown and listening starts at
        // once; otherwise the lock view is shown. When fingerprint is unavailable or not enrolled,
        // only the overlay is hidden and lockView keeps its inflated visibility.
        if (fingerprintEnrolled && fingerprintAvailable) {
            if (LockSettings.isFingerprintEnabled(context)) {
                unlockView.setVisibility(View.VISIBLE);
                lockView.setVisibility(View.INVISIBLE);
                fingerprintHelper.startListening();
            } else {
                lockView.setVisibility(View.VISIBLE);
                unlockView.setVisibility(View.INVISIBLE);
            }
        } else {
            unlockView.setVisibility(View.INVISIBLE);
        }

        // Tells a registered callback that the views are built and attached.
        if (listener != null) {
            listener.onViewReady();
        }
    }

    /**
     * Style 1 builds the classic pattern lock and style 2 the modern one, each bound to the layout
     * just inflated for it.
     */
    private void setupPatternLock() {
        switch (this.lockStyle) {
            case 1:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_pattern_layout_classic, null);
                patternLock = new ClassicPatternLock(passLayout, true);
                break;
            case 2:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_pattern_layout_modern, null);
                patternLock = new ModernPatternLock(passLayout, true);
                break;
            default:
                break;
        }
        // The saved pattern is handed to the controller before the listener. A valid pattern
        // unlocks; an invalid one signals an error and shows the incorrect-pass message while the
        // lock stays in place.
        patternLock.setPattern(LockSettings.getSavedPattern(getContext()));
        patternLock.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternValid(LockPatternView view) {
                unlock();
            }

            @Override
            public void onPatternInvalid(LockPatternView view) {
                MessageUtil.signalError(getContext());
                MessageUtil.showMessage(getContext(), getString(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.incorrect_pass));
            }
        });

        // lockView points at the same layout the controller drives, so setupLockLayout can add it
        // to the frame.
        lockView = passLayout;
    }

    /**
     * Listening restarts on each resume while the fingerprint overlay is shown, and is paired with
     * stopListening in onStop, so the sensor is not held while the fragment is stopped.
     */
    @Override
    public void onResume() {
        // Listening resumes only if the overlay is the view currently showing and fingerprint
        // unlock is still enabled in settings.
        if (fingerprintEnrolled && fingerprintAvailable && unlockView.getVisibility() == View.VISIBLE) {
            if (LockSettings.isFingerprintEnabled(context)){
                fingerprintHelper.startListening();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // The check on fingerprintAvailable matches the condition under which fingerprintHelper was
        // created.
        if (fingerprintAvailable) {
            fingerprintHelper.stopListening();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getLockOption() {
        return lockOption;

    }

    public void setLockOption(int lockOption) {
        this.lockOption = lockOption;
    }

    /**
     * Styles 1 to 6 each pair a layout with a controller class; styles 2 and 3 share one layout,
     * as do styles 4 and 5. Every controller receives the stored passcode and the same listener.
     */
    private void setupPasscodeLock() {
        switch (this.lockStyle) {
            case 1:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_passcode_layout_classic, null);
                passcodeLock = new ClassicPasscodeLock(passLayout,
                        true, true);
                break;
            case 2:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_passcode_layout, null);
                passcodeLock = new ModernPasscodeLock(passLayout, true, true);
                break;
            case 3:
                // With a null root the attach flag is ignored, so this still returns the inflated
                // layout itself.
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_passcode_layout, null, true);
                passcodeLock = new DigitPasscodeLock(passLayout, true, true);
                break;
            case 4:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_pass_layout, null, true);
                passcodeLock = new ClassicPatternLayout(passLayout, true);
                break;
            case 5:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_pass_layout, null, true);
                passcodeLock = new ModernPatternLayout(passLayout, true);
                break;
            case 6:
                passLayout = inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.core_love_layout, null, true);
                passcodeLock = new LovePasscodeLock(passLayout, true);
                break;
            default:
                break;
        }
        passcodeLock.setPasscode(LockSettings.getPasscode(getContext()));
        // Only a match or a mismatch has an effect; the digit-entry and completion callbacks do
        // nothing here.
        passcodeLock.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onDigitEntered(int newLength) {
            }

            @Override
            public void onPasscodeMatched(String passcode) {
                unlock();
            }

            @Override
            public void onPasscodeMismatched(String passcode) {
                MessageUtil.signalError(getContext());
                MessageUtil.showMessage(getContext(), getString(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.incorrect_pass));
            }

            @Override
            public void onPasscodeCompleted(String passcode) {
            }
        });
        lockView = passLayout;
    }

    /**
     * Stops the sensor before popping the back stack, so listening does not outlive the preview.
     * Without an activity only the pop is skipped; the callback is still notified.
     */
    private void unlock() {
        if (getActivity() != null) {
            if (fingerprintAvailable) {
                fingerprintHelper.stopListening();
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
        if (listener != null) {
            listener.onUnlocked();
        }
    }

    public int getLockType() {
        return lockType;
    }

    @Override
    public void onDeviceNotSupported() {
        MessageUtil.showMessage(context, com.coolermaster.cpumaster.phonecoolermasterpro.R.string.device_not_sp);
    }

    @Override
    public void onNotRegistered() {
        MessageUtil.showMessage(context, com.coolermaster.cpumaster.phonecoolermasterpro.R.string.not_registered);
    }

    @Override
    public void onAuthStopped() {
    }

    /**
     * A successful fingerprint match takes the same path as a correct passcode or pattern.
     */
    @Override
    public void onAuthenticated(FingerprintManager.CryptoObject cryptoObject) {
        unlock();
    }

    @Override
    public void onAuthHelp(int helpId, int errorCode, String errString) {
        // Events arriving after the fragment is detached are ignored.
        if (isAdded()) {
            switch (errorCode) {
                // Help code 456 shows the not-recognised text and error state. Half a second later
                // it restores the prompt, unless a lockout arrived in the meantime.
                case 456:
                    titleText.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.fingerprint_not_recognized);
                    swirlView.setState(SwirlView.FingerprintState.ERROR, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!tooManyAttempts) {
                                swirlView.setState(SwirlView.FingerprintState.ON, true);
                                titleText.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.use_finger);
                            }
                        }
                    }, 500L); //This runs after a 0.5 second (500 milliseconds) delay
                    break;
                // For code 566, helpId is compared with the platform lockout constant: a lockout
                // shows the too-many-attempts text and sets tooManyAttempts, and any other helpId
                // just restores the prompt.
                case 566:
                    if (helpId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                        titleText.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.too_many_attemts);
                        tooManyAttempts = true;
                        swirlView.setState(SwirlView.FingerprintState.ERROR, true);
                    } else {
                        titleText.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.use_finger);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Implemented by the host: onViewReady fires at the end of setupLockLayout, and onUnlocked
     * fires after any successful unlock.
     */
    public interface UnlockCallback {
        void onUnlocked();

        void onViewReady();
    }
}
