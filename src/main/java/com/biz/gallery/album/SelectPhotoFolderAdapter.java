/*
 * Binds album directories to rows that show a cover, a name and a media count, and routes every
 * row click to one listener set from outside. Each bound row stores its directory as the view tag,
 * so the listener reads the clicked directory from the view it receives.
 */
package com.biz.gallery.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.gallery.R;
import com.biz.gallery.bean.AlbumDirectory;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.utils.UIUtils;
import com.biz.widget.basepage.BaseAdapter;
import com.biz.widget.basepage.BaseViewHolder;

/**
 * @Description: 选择相册目录适配器
 */
public class SelectPhotoFolderAdapter extends BaseAdapter<AlbumDirectory> {

    private View.OnClickListener onClickListener;

    public SelectPhotoFolderAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_select_photo_folder;
    }

    @Override
    protected BaseViewHolder getViewHolder(int viewType, View view) {
        return new ViewHolder(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    class ViewHolder extends BaseViewHolder<AlbumDirectory> {

        /**
         * Field initializers run after the BaseViewHolder constructor, so this lookup happens at
         * the same point as the two in the constructor body.
         */
        ImageView ivCover = findViewById(R.id.iv_folder_cover);
        TextView tvName;
        TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = findViewById(R.id.tv_folder_name);
            tvCount = findViewById(R.id.tv_folder_count);
        }

        @Override
        public void update(AlbumDirectory albumDirectory) {
            ImageLoaderUtil.loadImage(albumDirectory.getCoverPath(),0,ivCover, UIUtils.getPixels(15.0F), false, 0);
            tvName.setText(albumDirectory.getName());
            tvCount.setText(String.valueOf(albumDirectory.getMedias().size()));
            itemView.setTag(albumDirectory);
            // The listener is attached at bind time, so a listener set after rows are bound
            // reaches only rows bound later.
            itemView.setOnClickListener(onClickListener);
        }
    }
}
