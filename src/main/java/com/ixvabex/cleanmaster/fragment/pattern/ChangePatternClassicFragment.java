/*
 * Classic-style variant of the pattern change screen. It supplies fragment_change_pattern_classic
 * as the layout and a ClassicPatternLock as the controller, while BaseChangePatternFragment runs
 * the steps, the toolbar and the saving.
 */
package com.ixvabex.cleanmaster.fragment.pattern;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PatternController;
import com.ixvabex.cleanmaster.lock.pattern.ClassicPatternLock;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public class ChangePatternClassicFragment extends BaseChangePatternFragment {

    private int[] backgroundIds={R.drawable.s1,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s2,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s3,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s4,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s5,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s6,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s7,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s8,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s9,
            R.drawable.s10, R.drawable.s11,
            R.drawable.s12};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.fragment_change_pattern_classic,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup, using this class's own list with the same rule: an index of 2
        // gives s3, while 0 or less leaves the background as it was already set.
        if (LockSettings.getBackgroundIndex(getContext()) >= 1){
            view.setBackground(getResources().getDrawable(backgroundIds[LockSettings.getBackgroundIndex(getContext())]));
        }
    }

    @Override

    protected PatternController createController() {
        // The base calls this from onViewCreated, after onCreateView has returned, so getView()
        // holds the classic layout inflated above.
        return new ClassicPatternLock(getView());
    }
}
