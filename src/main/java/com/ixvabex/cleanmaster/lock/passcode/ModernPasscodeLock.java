/*
 * Keypad lock whose keys each take as background either a stored JPEG for that key or the shape
 * chosen in LockSettings. The constructor sets every key through refreshShape, which calls
 * reloadSlot for each index of the inherited keys array; reloadSlot is also the call to make after
 * one key's picture file changes. Picker mode sends key presses to the listener instead of the
 * inherited passcode handling.
 */
package com.ixvabex.cleanmaster.lock.passcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.view.ShapeResources;

import java.io.File;

/**
 * Passcode style 2: the modern keypad. Each key shows the user's picture for it (files/p<key>.jpg)
 * when pictures are loaded, else the chosen shape.
 */
public class ModernPasscodeLock extends PasscodeController {

    /**
     * Fixed at construction; when false, pictures on disk are ignored and every key shows the
     * shape.
     */
    private final boolean loadPictures;
    private boolean pickerMode;

    public ModernPasscodeLock(View view) {
        this(view, false, true);
    }

    public ModernPasscodeLock(View view, boolean lockMode, boolean loadPictures) {
        super(view, lockMode);
        this.loadPictures = loadPictures;
        refreshShape();
    }

    /** In picker mode a key press only reports the key, as onDigitEntered. */
    public void setPickerMode(boolean pickerMode) {
        this.pickerMode = pickerMode;
    }

    @Override
    protected void onKey(int digit) {
        if (pickerMode) {
            listener.onDigitEntered(digit);
        } else {
            super.onKey(digit);
        }
    }

    public void reloadSlot(int slot) {
        File picture = new File(view.getContext().getFilesDir(), "p" + slot + ".jpg");
        // Pictures turned off, a missing file, or a file that fails to decode all fall back to the
        // shape, so a key never ends up without a background.
        Bitmap bitmap = loadPictures && picture.isFile() ? BitmapFactory.decodeFile(picture.getPath()) : null;
        if (bitmap != null) {
            keys[slot].setBackground(new BitmapDrawable(view.getResources(), bitmap));
        } else {
            keys[slot].setBackgroundResource(ShapeResources.SHAPE_ICONS[LockSettings.getShapeIndex(view.getContext())]);
        }
    }

    /**
     * Call this after the chosen shape changes; keys with a readable picture keep their picture.
     */
    public void refreshShape() {
        for (int slot = 0; slot < keys.length; slot++) {
            reloadSlot(slot);
        }
    }
}
