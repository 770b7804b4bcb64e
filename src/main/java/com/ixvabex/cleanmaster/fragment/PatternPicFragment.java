/*
 * Lets the user attach a picture to each pattern node, for slots 0 to 9, and choose the node
 * shape. Selecting a node through PatternSlotListener records it in pendingSlot and opens an image
 * chooser. The picked image is cropped by UCrop into the cache directory, loaded scaled down, and
 * saved as p<slot>.jpg in the files directory, and then the presenter reloads that slot. While
 * pendingSlot is not -1, other node selections are ignored, and cancel, error and a finished save
 * each reset it. The menu can delete all saved pictures or open a shape bottom sheet whose taps
 * reach onClick.
 */
package com.ixvabex.cleanmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvabex.cleanmaster.lock.pattern.ModernPatternLock;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.util.AppUtil;
import com.ixvabex.cleanmaster.util.MessageUtil;
import com.ixvabex.cleanmaster.util.UriUtils;
import com.ixvabex.cleanmaster.view.ShapeResources;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public class PatternPicFragment extends Fragment implements View.OnClickListener {

    /**
     * Chooser request code. It must differ from UCrop.REQUEST_CROP because both are case labels in
     * onActivityResult.
     */
    private static final int requestGallery = 111;
    private static final String logTag = PatternPicFragment.class.getSimpleName();
    /**
     * Slot whose picture is in progress; -1 means idle. It names the cache and saved files and
     * blocks new picks until it is reset.
     */
    private int pendingSlot = -1;
    /**
     * Background drawables, indexed by the stored background index. Entry 0 is never read, because
     * index 0 takes the colorPrimary branch.
     */
    private int[] backgroundIds = {R.drawable.s1,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s2,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s3,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s4,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s5,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s6,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s7,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s8,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s9,
            R.drawable.s10, R.drawable.s11,
            R.drawable.s12
    };

    /**
     * Created in setupViews and released in onDestroy.
     */
    ModernPatternLock patternPresenter;

    /**
     * Created on first use of the shape item and then reused with the same listener.
     */
    private ShapePickerDialog shapeDialog;

    public static PatternPicFragment newInstance() {
        PatternPicFragment fragment = new PatternPicFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.change_pic_layout_pattern,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupToolbar();
        // enable menu
        setHasOptionsMenu(true);

        // Any index from 1 picks backgroundIds[index], so index 4 gives s5. Index 0 fills the view
        // with colorPrimary instead.
        if (LockSettings.getBackgroundIndex(getContext()) >= 1) {
            view.setBackground(getResources().getDrawable(backgroundIds[LockSettings.getBackgroundIndex(getContext())]));
        } else {
            view.setBackgroundColor(getResources()
                    .getColor(com.coolermaster.cpumaster.phonecoolermasterpro.R.color.colorPrimary));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.menu.main_menu, menu);
    }

    /**
     * Depends on getView(), which is null outside the view's lifetime.
     */
    private View findView(@IdRes int res) {
        return getView().findViewById(res);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item still ends by returning the superclass result.
        switch (item.getItemId()) {
            case com.coolermaster.cpumaster.phonecoolermasterpro.R.id.action_reset:
                // Images are deleted only when the user presses OK.
                new AlertDialog.Builder(getActivity())
                        .setTitle(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.confirm)
                        .setMessage(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.dialog_01)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> resetImages())
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case com.coolermaster.cpumaster.phonecoolermasterpro.R.id.action_shape:
                if (shapeDialog == null) {
                    shapeDialog = new ShapePickerDialog();
                    shapeDialog.setClickListener(this);
                }
                shapeDialog.show(getFragmentManager(), null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes p0.jpg to p9.jpg from the files directory where present and where they are plain
     * files, then has the presenter reload every slot.
     */
    private void resetImages() {
        for (int i = 0; i <= 9; i++) {
            File file = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        resetPresenter();
    }
    private void resetPresenter()
    {
        // Reloads every slot in one call.
        patternPresenter.reloadAllSlots();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.toolbar);
        toolbar.setTitle(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Navigation taps pop this fragment off the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the presenter created in setupViews before the fragment is destroyed.
        patternPresenter.release();
        super.onDestroy();
    }

    private void setupViews() {
        getView().findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.idicator).setVisibility(View.GONE);
        // Built from the inflated view, so getView() must already be set, which holds inside
        // onViewCreated.
        patternPresenter = new ModernPatternLock(getView());
        if (patternPresenter.getAuxiliaryView() != null) {
            patternPresenter.getAuxiliaryView().setVisibility(View.GONE);
        }
        patternPresenter.setSlotListener(new ModernPatternLock.PatternSlotListener() {
            @Override
            public void onSlotSelected(int slot) {
                // A new pick starts only when no slot is pending.
                if (pendingSlot == -1) {
                    pickImage(slot);
                }
            }
        });
    }

    private void pickImage(int slot) {
        // The slot is recorded before the chooser launches, so another node tap is ignored until
        // the result comes back.
        pendingSlot = slot;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Any app answering ACTION_GET_CONTENT for an image type can supply the picture.
        Intent wrapperIntent = Intent.createChooser(intent,
                getString(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.local_image));
        startActivityForResult(wrapperIntent, requestGallery);
    }

    /**
     * A crop frame that starts square and may be resized freely, with PNG output.
     */
    private UCrop applyCropOptions(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        options.withAspectRatio(1.0f, 1.0f);
        return uCrop.withOptions(options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result clears pendingSlot, and only UCrop.RESULT_ERROR shows an error toast.
        switch (requestCode) {
            // crop request
            case UCrop.REQUEST_CROP:
                // On OK the cropped file is ready for saveCropped.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(logTag, "done cropping");
                    saveCropped(data);
                } else {
                    Log.d(logTag, "cancel cropping image");
                    pendingSlot = -1;
                    // crop error
                    if (resultCode == UCrop.RESULT_ERROR) {
                        MessageUtil.showToast(getActivity(),
                                com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_image);
                    }
                }
                break;
            case requestGallery:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(logTag, "done gallery " + data);
                    // The cache file name uses the pending slot, so slot 7 gives cached7.jpg.
                    File file = new File(getActivity().getCacheDir(), "cached" + pendingSlot + ".jpg");
                    Uri resultUri = Uri.fromFile(file);
                    // The picked image URI from data.getData() is the crop source.
                    UCrop uCrop = UCrop.of(data.getData(), resultUri);
                    uCrop = applyCropOptions(uCrop);
                    // Starting UCrop with this fragment brings the crop result back to this method
                    // as UCrop.REQUEST_CROP.
                    uCrop.start(getActivity(), this);
                } else {
                    Log.d(logTag, "cancel picking image");
                    pendingSlot = -1;
                }
                break;
        }
    }

    private void saveCropped(Intent data) {
        // With no pending slot there is no target file, so the method returns.
        if (pendingSlot == -1) return;
        // Kept as a final local so the callback reloads the slot that was picked.
        final int slot = pendingSlot;
        Resources resources = getResources();
        int size = resources.getDimensionPixelSize(com.coolermaster.cpumaster.phonecoolermasterpro.R.dimen.icon_size_xlarge);
        Uri resultUri = UCrop.getOutput(data);
        Log.d(logTag, "resultURi = " + resultUri.getPath());
        String path = UriUtils.getPath(getActivity(), resultUri);
        // The scale target is the smaller of icon_size_xlarge in pixels and 200. A 256 px
        // dimension gives 200, and a 96 px dimension gives 96.
        Bitmap bitmap = new ScaledBitmapLoader(getActivity()).loadScaled(path, Math.min(size, 200));
        // A failed load frees the slot and shows an error toast.
        if (bitmap == null) {
            pendingSlot = -1;
            MessageUtil.showToast(getActivity(), com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_image);
        } else {
            // Written at quality 90 to p<slot>.jpg, the names resetImages removes. The callback
            // reloads only this slot and then clears pendingSlot.
            AppUtil.saveBitmap(bitmap, 90, new File(getActivity().getFilesDir(), "p" + slot + ".jpg").getPath(), new Runnable() {
                @Override
                public void run() {
                    patternPresenter.reloadSlot(slot);
                    pendingSlot = -1;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The view tag is the shape item's position, stored as the new shape index and applied
        // through refreshShape.
        LockSettings.setShapeIndex((Integer) v.getTag(), getActivity());
        refreshPresenter();
    }

    private void refreshPresenter() {
        patternPresenter.refreshShape();
    }

    /**
     * Bottom sheet of shape icons in a six-column grid, all cells sharing the fragment's click
     * listener.
     */
    public static class ShapePickerDialog extends BottomSheetDialogFragment {
        View.OnClickListener clickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.dialog_choose_shape,
                    container, false);
        }

        /**
         * Must be set before the sheet is shown so each bound cell gets the listener.
         */
        private void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            RecyclerView rv = (RecyclerView) getView()
                    .findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.recycler_view);
            rv.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            rv.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.item_shape, parent, false);
                    ImageView imageView = (ImageView) v.findViewById(R.id.icon);
                    ViewGroup.LayoutParams iconParams = imageView.getLayoutParams();
                    // Icons are 3/5 of the item's declared size. A 90 px item gives a 54 px icon,
                    // rounded down by integer division.
                    iconParams.width = v.getLayoutParams().width * 3 / 5;
                    iconParams.height = v.getLayoutParams().height * 3 / 5;
                    imageView.setLayoutParams(iconParams);
                    return new RecyclerView.ViewHolder(v) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((ImageView) holder.itemView.findViewById(R.id.icon))
                            .setImageResource(ShapeResources.SHAPE_ICONS[position]);
                    // The position is stored as the tag for onClick to read as the shape index.
                    holder.itemView.setTag(position);
                    holder.itemView.setOnClickListener(clickListener);
                }

                @Override
                public int getItemCount() {
                    // One cell for each entry in SHAPE_ICONS.
                    return ShapeResources.SHAPE_ICONS.length;
                }
            });
        }
    }
}
