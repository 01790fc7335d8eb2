/*
 * Shows album photos in a grid and keeps a single selected position, marking an item's checkbox
 * view when its adapter position matches. Each bind loads the photo path with Glide, tags the item
 * view with its position and Photo, and attaches one shared click listener, which reads those tags
 * to find the tapped item.
 */
package com.biz.gallery.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.biz.gallery.R;
import com.biz.gallery.bean.Photo;
import com.biz.imageloader.module.GlideApp;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

public class AlbumPhotoGridAdapter extends BaseAdapter<Photo> {
    /**
     * A value of -1 means nothing is selected, since no adapter position is negative.
     */
    private int currSelPositino = -1;


    public AlbumPhotoGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_album_photo_grid;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View item) {
        return new AlbumPhotoGridViewHolder(item);
    }

    public void updateSelected(int posi) {
        currSelPositino = posi;
        // notifyDataSetChanged rebinds every item, so the old mark is cleared and the new one
        // drawn in one pass; passing -1 clears the selection.
        notifyDataSetChanged();
    }

    class AlbumPhotoGridViewHolder extends BaseViewHolder<Photo> {
        View cb;
        ImageView corverIv;
        View cameraContainer;
        View contentContainer;

        public AlbumPhotoGridViewHolder(View itemView) {
            super(itemView);
            cb = findViewById(R.id.v_item_album_cb);
            corverIv = (ImageView) findViewById(R.id.iv_item_image);
            cameraContainer = findViewById(R.id.rl_camera_container);
            contentContainer = findViewById(R.id.fl_content_container);
        }

        @Override
        public void update(Photo bean) {
            if (getAdapterPosition() == currSelPositino)
                cb.setSelected(true);
            else
                cb.setSelected(false);
            // Visibility is reset on every bind because holders are recycled, and this bind always
            // hides the camera cell.
            contentContainer.setVisibility(View.VISIBLE);
            cameraContainer.setVisibility(View.GONE);
            cb.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.path)) {
                GlideApp.with(AlbumPhotoGridAdapter.this.getContext()).load(bean.path)
                        .centerCrop()
                        .into(corverIv);
            } else {
                // For an empty path, clearing the view cancels any pending load so a recycled cell
                // does not keep the previous photo.
                GlideApp.with(AlbumPhotoGridAdapter.this.getContext()).clear(corverIv);
            }
            itemView.setTag(R.id.tag_photo_position, getAdapterPosition());
            itemView.setTag(R.id.tag_photo_bean, bean);
            // The listener is read at bind time, so setOnClickListener must be called before items
            // bind if they are all to get it.
            itemView.setOnClickListener(onClickListener);
        }
    }

    public View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
