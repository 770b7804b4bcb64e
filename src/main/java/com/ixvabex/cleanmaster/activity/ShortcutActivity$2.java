package com.ixvabex.cleanmaster.activity;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Holds the activity, FrameLayout and LayoutInflater passed in; all three are final and set once
 * here.
 */
class ShortcutActivity$2 {
  final ShortcutActivity activity;
  final FrameLayout layout;
  final LayoutInflater inflater;
  ShortcutActivity$2(ShortcutActivity activity, FrameLayout layout, LayoutInflater inflater) {
        this.activity = activity;
        this.layout = layout;
        this.inflater = inflater; }
    }
