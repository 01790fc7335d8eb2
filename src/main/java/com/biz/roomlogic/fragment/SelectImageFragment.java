/*
 * Shows a full-screen picker of device photos in a three-column grid, with a dropdown list of
 * album folders for switching which folder's photos appear. The static show method asks for
 * storage permissions and, once they are granted, puts a new instance into a container under a
 * fixed tag; dismiss later finds it by that tag and removes it. The fragment loads folders through
 * GalleryRouter.getAlbum and feeds the photo grid and the folder list from that one result.
 * Tapping a photo passes its path to the callback. The back button passes null and closes the
 * picker. The visibility of the intercept overlay serves as the open or closed state of the folder
 * dropdown.
 */
package com.biz.roomlogic.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.gallery.GalleryRouter;
import com.biz.gallery.bean.AlbumDirectory;
import com.biz.gallery.bean.Photo;
import com.biz.gallery.service.AlbumCallback;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.language.LanguageController;
import com.biz.permission.BizPermission;
import com.biz.roomlogic.R;
import com.biz.utils.ClickValidUtil;
import com.biz.utils.JumpSettingUtil;
import com.biz.utils.UIUtils;
import com.biz.widget.GridDividerItemDecoration;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;
import com.biz.widget.dialog.CommonTipsDialog;
import com.biz.widget.mvp.BaseViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectImageFragment extends BaseViewPagerFragment {

    /**
     * The same tag is used by show to add the fragment and by dismiss to find it, so both must
     * stay in step.
     */
    private static final String TAG_SELECT_FRAGMENT = "tag_select_fragment";
    /**
     * Set by onAttach when the host implements the interface, or by setCallback. Every use checks
     * for null, so a picker with no listener simply reports nothing.
     */
    private SelectImageCallback callback;

    protected ImageView back;
    protected TextView title;
    protected RecyclerView photos;
    protected RecyclerView files;
    protected TextView emptyView;
    protected View bgView;

    /**
     * Overlay shown together with the folder list. Tapping it closes the list. The title and back
     * handlers read its visibility to decide whether the dropdown is open.
     */
    private View intercept;
    private View rootLayout;
    private Adapter adapter;
    private FileAdapter fileAdapter;
    private Drawable bottomDrawable;
    private Drawable topDrawable;
    private int currentPosition = 0;

    /**
     * Fragment-owned copy of the last loaded folders, refilled on each load rather than kept as a
     * reference to the loader's list.
     */
    private List<AlbumDirectory> directories = new ArrayList<>();

    public static SelectImageFragment getInstance() {
        return new SelectImageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectImageCallback) {
            callback = (SelectImageCallback) context;
        }
    }

    @Override
    protected void refreshData() {
        // The loaded folders drive both views. The first folder fills the grid and names the
        // title, and the whole list fills the dropdown.
        GalleryRouter.getAlbum(1, new AlbumCallback() {
            @Override
            public void callback(List<AlbumDirectory> albumDirectories) {
                // Results can arrive after the fragment's views are gone, so the work is dropped
                // when isValid reports false.
                if (!isValid()) {
                    return;
                }
                directories.clear();
                directories.addAll(albumDirectories);
                if (directories.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    AlbumDirectory albumDirectory = directories.get(0);
                    // A folder with this id gets the localized "btn_album" label instead of its
                    // own name. The dropdown rows apply the same rule.
                    if (TextUtils.equals(albumDirectory.getId(), "*#ALL#*")) {
                        title.setText(LanguageController.getInstance().getString("btn_album", R.string.btn_album));
                    } else {
                        title.setText(albumDirectory.getName());
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.refreshList(directories.get(0).getMedias());
                }
                // The dropdown is refreshed even when the result is empty, so a reload that finds
                // no folders also clears old rows.
                fileAdapter.refreshList(albumDirectories);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_fragment_select_image;
    }

    @Override
    protected void initData() {
        adapter = new Adapter(getContext());
        fileAdapter = new FileAdapter(getContext());
        // setCompoundDrawablesRelative draws a drawable at its existing bounds, so both arrows get
        // their intrinsic size here before the title uses them.
        topDrawable = ContextCompat.getDrawable(getContext(), R.drawable.room_icon_arrow_top);
        if (topDrawable != null) {
            topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());
        }

        bottomDrawable = ContextCompat.getDrawable(getContext(), R.drawable.room_icon_arrow_bottom);
        if (bottomDrawable != null) {
            bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void initView() {
        bgView = findViewById(R.id.bg_view);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        photos = findViewById(R.id.photos);
        files = findViewById(R.id.files);
        emptyView = findViewById(R.id.empty_view);
        intercept = findViewById(R.id.intercept);
        rootLayout = findViewById(R.id.root_layout);
    }

    @Override
    protected void initEvent() {
        int padding = UIUtils.getPixels(15);
        int width = UIUtils.getScreenWidth();
        // Three 103-unit cells plus 15-unit margins on each side leave two gaps between columns.
        // For example, a width of 1080 with getPixels returning 45 and 309 gives (1080 - 90 - 927)
        // / 2 = 31 by integer division.
        int itemSpace = (width - 2 * padding - 3 * UIUtils.getPixels(103)) / 2;
        photos.addItemDecoration(new GridDividerItemDecoration(itemSpace, 0, -1).setHasHeader(false).setHeaderCount(0));
        title.setText(LanguageController.getInstance().getString("select_avatar", R.string.select_avatar));
        // The column count here must match the three cells assumed in the itemSpace formula above.
        photos.setLayoutManager(new GridLayoutManager(mContext, 3));
        photos.setAdapter(adapter);
        // Tapping outside the list closes the dropdown and turns the title arrow back to pointing
        // down.
        intercept.setOnClickListener(view -> {
            if (!ClickValidUtil.clickValidShort()) return;
            files.setVisibility(View.GONE);
            intercept.setVisibility(View.GONE);
            title.setCompoundDrawablesRelative(null, null, bottomDrawable, null);
        });
        back.setOnClickListener(view -> {
            if (!ClickValidUtil.clickValidShort()) return;
            // With the dropdown open, back only closes it. Otherwise the callback gets null and
            // the picker finishes.
            if (intercept.getVisibility() == View.VISIBLE){
                files.setVisibility(View.GONE);
                intercept.setVisibility(View.GONE);
                title.setCompoundDrawablesRelative(null, null, bottomDrawable, null);
            }else {
                if (callback != null) {
                    callback.selectImage(null);
                }
                finish();
            }
        });

        files.setLayoutManager(new LinearLayoutManager(getContext()));
        files.setAdapter(fileAdapter);
        // Toggles the dropdown. When it opens, the arrow points up and the back icon switches to a
        // close icon.
        title.setOnClickListener(view -> {
            if (!ClickValidUtil.clickValidShort()) return;
            if (intercept.getVisibility() == View.VISIBLE) {
                files.setVisibility(View.GONE);
                intercept.setVisibility(View.GONE);
                title.setCompoundDrawablesRelative(null, null, bottomDrawable, null);
            } else {
                files.setVisibility(View.VISIBLE);
                intercept.setVisibility(View.VISIBLE);
                title.setCompoundDrawablesRelative(null, null, topDrawable, null);
                back.setImageResource(R.drawable.room_icon_back_close);
            }
        });
    }

    /**
     * Returns this so it can be chained after getInstance. A host that implements the interface
     * overrides it again in onAttach.
     */
    public SelectImageFragment setCallback(SelectImageCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Asks for read and write external storage first. The fragment is added only on grant. On
     * denial, a bottom dialog is shown instead.
     */
    public static void show(AppCompatActivity activity, int containerId){
        BizPermission.with(activity)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onDeied(data -> {
                    // The OK button opens the app's permission settings through JumpSettingUtil.
                    // Both buttons close the dialog.
                    CommonTipsDialog dialog = new CommonTipsDialog(activity);
                    dialog.setCancelListener(view -> {
                        dialog.dismiss();
                        return null;
                    });
                    dialog.setOkListener(view -> {
                        JumpSettingUtil.gotoPermissionManager(activity);
                        dialog.dismiss();
                        return null;
                    });
                    dialog.setGravity(Gravity.BOTTOM);
                    dialog.setOkTxt(LanguageController.getInstance().getString(R.string.getit));
                    dialog.setCancelTxt(LanguageController.getInstance().getString(R.string.account_cancel));
                    dialog.setTitleTxt(LanguageController.getInstance().getString(R.string.per_apply));
                    dialog.setTipsTxt(LanguageController.getInstance().getString(R.string.per_apply_storage_hnit));
                    dialog.show();
                })
                .onGranted(data -> {
                    // Skips the transaction when the activity is already finishing, because the
                    // grant can arrive late.
                    if (activity.isFinishing()) return;
                    // Replacing rather than adding means the container holds at most this one
                    // fragment. It slides in from the bottom. commitAllowingStateLoss avoids the
                    // exception a plain commit throws after the state has been saved.
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_fragment_bottom_top, 0)
                            .replace(containerId, getInstance(), TAG_SELECT_FRAGMENT).commitAllowingStateLoss();
                }).start();

    }

    /**
     * Returns true only when a tagged picker was found and its removal was committed, with a
     * downward exit animation. Otherwise it returns false, so the caller can handle back presses
     * itself.
     */
    public static boolean dismiss(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG_SELECT_FRAGMENT);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.anim_fragment_top_bottom)
                    .remove(fragment)
                    .commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Photo grid adapter. It is a non-static inner class so that its holders can reach the
     * fragment's callback.
     */
    class Adapter extends BaseAdapter<Photo> {

        public Adapter(Context context){
            super(context);
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_select_image;
        }

        @Override
        protected BaseViewHolder getViewHolder(int viewType, View view) {
            return new ViewHolder(view);
        }
    }

    /**
     * One photo cell. It loads the image with 5-unit rounded corners and a placeholder.
     */
    class ViewHolder extends BaseViewHolder<Photo> {

        private ImageView photo;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = findViewById(R.id.photo);
        }

        @Override
        public void update(Photo bean) {
            ImageLoaderUtil.loadImage(bean.path, 0, photo, UIUtils.getPixels(5), true, R.drawable.def_image_round);
            // The listener is set again on each bind so that it captures the current bean. A tap
            // reports the path but does not close the picker.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickValidUtil.clickValidShort()) return;
                    if (callback != null) {
                        callback.selectImage(bean.path);
                    }
                }
            });
        }
    }

    /**
     * Folder list adapter for the dropdown. Its rows change the grid, the title and the overlay of
     * the enclosing fragment.
     */
    class FileAdapter extends BaseAdapter<AlbumDirectory> {

        public FileAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_file_adapter;
        }

        @Override
        protected BaseViewHolder getViewHolder(int viewType, View view) {
            return new FileViewHolder(view);
        }
    }

    class FileViewHolder extends BaseViewHolder<AlbumDirectory> {

        private ImageView thumb;
        private TextView fileName;
        private TextView fileCount;

        public FileViewHolder(View itemView) {
            super(itemView);
            thumb = findViewById(R.id.thumb);
            fileName = findViewById(R.id.file_name);
            fileCount = findViewById(R.id.file_count);
        }

        @Override
        public void update(final AlbumDirectory file) {
            ImageLoaderUtil.loadImage(file.getCoverPath(), 0, thumb, UIUtils.getPixels(5), true, R.drawable.def_image_round);
            // The count is written only when the folder has a media list.
            if (file.getMedias() != null) {
                fileCount.setText(file.getMedias().size() + "");
            }
            if (TextUtils.equals(file.getId(), "*#ALL#*")) {
                fileName.setText(LanguageController.getInstance().getString("btn_album", R.string.btn_album));
            } else {
                fileName.setText(file.getName());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickValidUtil.clickValidShort()) return;
                    // Choosing a folder closes the dropdown, shows that folder's media in the
                    // grid, sets the title from the folder and turns the arrow back down.
                    files.setVisibility(View.GONE);
                    intercept.setVisibility(View.GONE);
                    // Records the tapped row index in the fragment.
                    currentPosition = getAdapterPosition();
                    adapter.refreshList(file.getMedias());
                    if (TextUtils.equals(file.getId(), "*#ALL#*")) {
                        title.setText(LanguageController.getInstance().getString("btn_album", R.string.btn_album));
                    } else {
                        title.setText(file.getName());
                    }
                    title.setCompoundDrawablesRelative(null, null, bottomDrawable, null);
                }
            });

        }
    }
}
