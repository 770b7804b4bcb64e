/*
 * Pattern lock that places nine ImageView slots, found as three rows of three under R.id.slots,
 * beneath the pattern grid. The constructor fills each slot from its picture file or the chosen
 * shape, and reloadSlot, reloadAllSlots and refreshShape repeat that after the files or the shape
 * change. With a slot listener set, a drawn pattern is not passed on for checking; its first cell
 * is turned into a slot index and reported. release detaches and recycles the decoded pictures, so
 * the slots show nothing until they are reloaded.
 */
package com.ixvabex.cleanmaster.lock.pattern;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PatternController;
import com.ixvabex.cleanmaster.view.ShapeResources;

import java.io.File;
import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;

/**
 * Pattern style 2: the pattern grid over a picture slot for each cell, 0 to 8 (files/p<slot>.jpg,
 * else the chosen shape). With a slot listener, touching a cell selects its slot instead.
 */
public class ModernPatternLock extends PatternController {

    /**
     * Filled in row-major order by the constructor: slot 5 is row 1, column 2 of R.id.slots.
     */
    private final ImageView[] slots = new ImageView[9];
    private PatternSlotListener slotListener;

    public ModernPatternLock(View view) {
        this(view, false);
    }

    public ModernPatternLock(View view, boolean lockMode) {
        super(view, lockMode);
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.slots);
        for (int slot = 0; slot < slots.length; slot++) {
            slots[slot] = (ImageView) ((ViewGroup) rows.getChildAt(slot / 3)).getChildAt(slot % 3);
        }
        reloadAllSlots();
    }

    public void setSlotListener(PatternSlotListener slotListener) {
        this.slotListener = slotListener;
    }

    @Override
    protected void onPatternDrawn(List<LockPatternView.Cell> cells) {
        if (slotListener == null) {
            super.onPatternDrawn(cells);
            return;
        }
        // Only the first cell of the stroke counts; any further cells are dropped.
        LockPatternView.Cell cell = cells.get(0);
        // Clears the drawn stroke before the listener runs, so the grid is empty again whatever
        // the listener does next.
        reset();
        slotListener.onSlotSelected(cell.row * LockPatternView.SIZE + cell.column);
    }

    public View getAuxiliaryView() {
        return view.findViewById(R.id.text_hint);
    }

    public void reloadSlot(int slot) {
        File picture = new File(view.getContext().getFilesDir(), "p" + slot + ".jpg");
        // There is no switch to turn pictures off here; an existing file always takes the slot's
        // place over the shape.
        if (picture.isFile()) {
            slots[slot].setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
        } else {
            slots[slot].setImageResource(ShapeResources.SHAPE_ICONS[LockSettings.getShapeIndex(view.getContext())]);
        }
    }

    public void reloadAllSlots() {
        for (int slot = 0; slot < slots.length; slot++) {
            reloadSlot(slot);
        }
    }

    public void refreshShape() {
        reloadAllSlots();
    }

    /** Frees the slots' pictures. */
    public void release() {
        for (ImageView slot : slots) {
            Drawable drawable = slot.getDrawable();
            // The drawable is detached before its bitmap is recycled, so the view is not left
            // holding a recycled bitmap.
            slot.setImageDrawable(null);
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
        }
    }

    /**
     * Receives the index of the touched cell, computed as row * LockPatternView.SIZE + column.
     */
    public interface PatternSlotListener {
        void onSlotSelected(int slot);
    }
}
