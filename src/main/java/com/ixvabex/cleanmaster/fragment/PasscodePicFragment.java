/*
 * Lets the user put a picture on each passcode key, for slots 0 to 9, and choose the key shape.
 * Tapping a key stores its number in pendingSlot and opens a system image chooser. The picked
 * image is cropped with UCrop into the cache directory, loaded scaled down, and saved as
 * p<slot>.jpg in the app files directory, after which the presenter reloads that key. pendingSlot
 * also acts as a busy flag: while it is not -1, further key taps are ignored, and success, cancel
 * and error each set it back to -1. The options menu either deletes all saved key pictures or
 * opens a bottom sheet of shapes whose taps come back to onClick.
 */
package com.ixvabex.cleanmaster.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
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

import com.ixvabex.cleanmaster.lock.passcode.ModernPasscodeLock;
import com.ixvabex.cleanmaster.base.BaseFragment;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.util.AppUtil;
import com.ixvabex.cleanmaster.util.MessageUtil;
import com.ixvabex.cleanmaster.util.UriUtils;
import com.ixvabex.cleanmaster.view.ShapeResources;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public class PasscodePicFragment extends BaseFragment implements View.OnClickListener, PasscodeController.PasscodeListener {

    /**
     * Request code for the image chooser. It must differ from UCrop.REQUEST_CROP because both are
     * case labels in onActivityResult.
     */
    private static final int requestGallery = 111;
    private static final String logTag = PasscodePicFragment.class.getSimpleName();
    /**
     * Key number whose picture is being picked; -1 means no pick is in progress. pickImage sets
     * it, onActivityResult uses it to name the cache file, saveCropped uses it to name the saved
     * file, and each way the flow ends resets it to -1.
     */
    private int pendingSlot = -1;

    /**
     * Created in setupViews from the inflated view, so it stays null until onViewCreated has run.
     */
    private ModernPasscodeLock passcodePresenter;
    boolean needToReset = false;
    /**
     * Built the first time the shape item is chosen, then reused with the same listener on later
     * opens.
     */
    private ShapePickerDialog shapeDialog = null;

    public static PasscodePicFragment newInstance() {
        PasscodePicFragment fragment = new PasscodePicFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.change_pic_layout_passcode,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews and setupToolbar both read getView(), which is already set when onViewCreated
        // runs.
        setupViews();
        setupToolbar();
        // enable menu
        setHasOptionsMenu(true);
        // Background drawables, indexed by the stored background index.
        int[] ids = {R.drawable.s1,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s2,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s3,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s4,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s5,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s6,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s7,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s8,
                com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s9,
                R.drawable.s10,R.drawable.s11,
                R.drawable.s12
        };
        // Index 0 keeps the layout's own background. Any index from 1 selects ids[index], so index
        // 2 gives s3. The array has 12 entries, so the usable indexes are 1 to 11.
        if(LockSettings.getBackgroundIndex(getContext())>=1) {
            view.setBackground(getResources().getDrawable(ids[LockSettings.getBackgroundIndex(getContext())]));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.menu.change_pic_menu, menu);
    }

    /**
     * Works only while the fragment view exists, because getView() is null before onCreateView
     * returns.
     */
    private View findView(@IdRes int res)
    {
        return getView().findViewById(res);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still end by returning the superclass result rather than true.
        switch (item.getItemId()) {
            case com.coolermaster.cpumaster.phonecoolermasterpro.R.id.action_reset:
                // Images are deleted only after the user confirms; cancel just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.confirm)
                        .setMessage(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.dialog_reset)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetImages();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case com.coolermaster.cpumaster.phonecoolermasterpro.R.id.action_shape:
                if (shapeDialog == null) {
                    shapeDialog = new ShapePickerDialog();
                    shapeDialog.setClickListener(this);
                }
                // A null tag is passed, so the sheet is shown without a fragment tag.
                shapeDialog.show(getFragmentManager(), null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes p0.jpg to p9.jpg from the files directory, skipping names that are missing or are
     * not plain files. It then asks the presenter to reload every key so the removed pictures stop
     * showing.
     */
    private void resetImages() {
        for (int i = 0; i <= 9; i++) {
            File file = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        clearSlots();
    }

    private void clearSlots() {
        // Reloads slots 0 to 9, the same ten whose files resetImages deletes.
        for (int i = 0; i < 10; i++) {
            passcodePresenter.reloadSlot(i);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.toolbar);
        toolbar.setTitle(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The back arrow pops this fragment off the back stack.
        toolbar.setNavigationOnClickListener(view -> {
            getFragmentManager().popBackStack();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {
        findView(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.idicator).setVisibility(View.GONE);
        findView(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.del_btn).setVisibility(View.GONE);
        // The cast holds because createPresenter always returns a ModernPasscodeLock.
        passcodePresenter = (ModernPasscodeLock) createPresenter();
        passcodePresenter.setPickerMode(true);

        if (passcodePresenter.getAuxiliaryView() != null) {
            passcodePresenter.getAuxiliaryView().setVisibility(View.GONE);
        }
        passcodePresenter.setMessage(null);
        // Key taps arrive through onDigitEntered. The other listener callbacks are left empty.
        passcodePresenter.setPasscodeListener(this);
    }

    @Override
    protected PasscodeController createPresenter() {
        // Wraps the fragment's current view, so it may only be called once that view exists.
        return new ModernPasscodeLock(getView());
    }

    @Override
    public void onClick(View v) {
        // The tag is the shape item's adapter position. It is saved as the shape index, and
        // refreshShape then applies it to the keys.
        LockSettings.setShapeIndex((Integer) v.getTag(), getActivity());
        refreshPresenter();
    }

    private void refreshPresenter() {
        passcodePresenter.refreshShape();
    }

    private void pickImage(int slot) {
        // The slot is marked as pending before launch, so a second key tap is ignored until a
        // result comes back.
        pendingSlot = slot;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Wraps an ACTION_GET_CONTENT request for any image type in a chooser titled with
        // local_image.
        Intent wrapperIntent = Intent.createChooser(intent,
                getString(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.local_image));
        startActivityForResult(wrapperIntent, requestGallery);
    }

    /**
     * The crop frame starts at a 1:1 ratio so the picture fills a key, and the user may resize it
     * freely; the crop output is PNG.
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
        // Any non-OK crop result other than UCrop.RESULT_ERROR is treated as a plain cancel. Both
        // paths clear pendingSlot so keys accept taps again.
        switch (requestCode) {
            // crop request
            case UCrop.REQUEST_CROP:
                // RESULT_OK means UCrop wrote the cropped file, and saveCropped takes over from
                // here.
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
                    // The crop output goes to the cache as cached<slot>.jpg, so slot 3 gives
                    // cached3.jpg. pendingSlot must therefore still hold the slot at this point.
                    File file = new File(getActivity().getCacheDir(), "cached" + pendingSlot + ".jpg");
                    Uri resultUri = Uri.fromFile(file);
                    // data.getData() is the URI of the chosen image, which becomes the crop
                    // source.
                    UCrop uCrop = UCrop.of(data.getData(), resultUri);
                    uCrop = applyCropOptions(uCrop);
                    // Starting UCrop with this fragment sends its result back to this method under
                    // UCrop.REQUEST_CROP.
                    uCrop.start(getActivity(), this);
                } else {
                    Log.d(logTag, "cancel picking image");
                    pendingSlot = -1;
                }
                break;
        }
    }

    private void saveCropped(Intent data) {
        // If no slot is pending there is nowhere to save, so the method returns.
        if (pendingSlot == -1) return;
        // Copied into a final local so the save callback below reloads the slot that was picked.
        final int slot = pendingSlot;
        Resources resources = getResources();
        int size = resources.getDimensionPixelSize(com.coolermaster.cpumaster.phonecoolermasterpro.R.dimen._200sdp);
        Uri resultUri = UCrop.getOutput(data);
        Log.d(logTag, "resultURi = " + resultUri.getPath());
        String path = UriUtils.getPath(getActivity(), resultUri);
        // The target size is the smaller of _200sdp in pixels and 200. A 300 px dimension gives
        // 200, and a 150 px dimension gives 150.
        Bitmap bitmap = new ScaledBitmapLoader(getContext()).loadScaled(path, Math.min(size, 200));
        // If loading fails, the flow ends here: the slot is freed and an error toast is shown.
        if (bitmap == null) {
            pendingSlot = -1;
            MessageUtil.showToast(getActivity(), com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_image);
        } else {
            // Saves at quality 90 as p<slot>.jpg, the same names resetImages deletes. The Runnable
            // reloads only this key and only then clears pendingSlot, so key taps stay blocked
            // until the save reports back.
            AppUtil.saveBitmap(bitmap, 90, new File(getActivity().getFilesDir(), "p" + slot + ".jpg").getPath(), new Runnable() {
                @Override
                public void run() {
                    passcodePresenter.reloadSlot(slot);
                    pendingSlot = -1;
                }
            });
        }
    }

    @Override
    public void onPasscodeCompleted(String pin) {

    }

    @Override
    public void onDigitEntered(int slot) {
        // Starts a pick only when none is in flight; otherwise the tap is dropped.
        if (pendingSlot == -1) {
            pickImage(slot);
        }
    }

    @Override
    public void onPasscodeChanged(String pin) {

    }

    @Override
    public void onPasscodeCleared(String pin) {

    }

    /**
     * Bottom sheet with one cell per shape icon in a six-column grid. Every cell gets the click
     * listener the fragment supplied.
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
         * Must be called before the sheet is shown so that bound cells get the listener. It is
         * private but still callable from the enclosing fragment.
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
                    // The icon takes 3/5 of the item's declared width and height. A 100 px item
                    // gives a 60 px icon, and integer division rounds down, so 101 px also gives
                    // 60.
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
                    // The position stored here is read back by onClick as an Integer shape index.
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
