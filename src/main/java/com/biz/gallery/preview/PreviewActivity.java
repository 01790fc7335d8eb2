/*
 * Displays a swipeable gallery of the image paths from the launching intent, opening at the page
 * whose path equals IMAGE_PATH. A ViewPager2 with the nested PhotoAdapter binds each path into a
 * PhotoView. A page-change callback keeps an index label in the form current/total. The pager's
 * layout direction follows the skin kit's isAr flag, and the activity swaps in a skin-aware
 * AppCompat delegate.
 */
package com.biz.gallery.preview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.biz.gallery.R;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.skinlib.SkinKit;
import com.biz.skinlib.Skinable;
import com.biz.utils.ClickValidUtil;
import com.biz.widget.mvp.BaseMvpActivity;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

@Skinable
public class PreviewActivity extends BaseMvpActivity {

    private ImageView back;
    protected TextView previewPosition;
    protected ViewPager2 previewPager;
    private String imagePath;
    private List<String> imageList = new ArrayList<>();
    private int position = 0;
    private PhotoAdapter adapter;

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_photo;
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getExtras().getString("IMAGE_PATH");
        // Clearing first keeps a repeated initData from duplicating entries.
        imageList.clear();
        imageList.addAll(getIntent().getExtras().getStringArrayList("IMAGE_LIST"));
    }

    @Override
    protected void initView() {
        previewPager = findViewById(R.id.preview_pager);
        previewPosition = findViewById(R.id.preview_position);
        back = findViewById(R.id.back);
    }

    @Override
    protected void initEvent() {

        // In right-to-left mode ViewPager2 places the first image at the right and reverses the
        // swipe direction.
        if (SkinKit.getInstance().isAr()) {
            previewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            previewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        adapter = new PhotoAdapter();
        previewPager.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickValidUtil.clickValidShort()) return;
                finish();
            }
        });

        // With zero or one image the label is hidden; otherwise it starts at 1/N, for example 1/5,
        // until a page is selected.
        if (imageList.size() <= 1) {
            previewPosition.setVisibility(View.GONE);
        } else {
            previewPosition.setVisibility(View.VISIBLE);
            previewPosition.setText("1/" + imageList.size());
        }

        // Takes the first index whose path matches; with no match the pager opens at page 0.
        for (int i = 0; i < imageList.size(); i++) {
            if (TextUtils.equals(imagePath, imageList.get(i))) {
                position = i;
                break;
            }
        }

        // Registered before setCurrentItem so the jump to the starting page updates the label; a
        // match at index 2 of 5 shows 3/5.
        previewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                previewPosition.setText((position + 1) + "/" + imageList.size());
            }
        });
        previewPager.setCurrentItem(position, false);
    }

    class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_preview, parent, false);
            // ViewPager2 requires each page to fill the pager, so the inflated row is forced to
            // MATCH_PARENT in both directions.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.update(imageList.get(position));
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * PhotoView lets the user pinch-zoom and pan each image inside its page.
         */
        private PhotoView photoView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.item_photo);
        }

        public void update(String imgUrl) {
            ImageLoaderUtil.loadImageByCrossFade(imgUrl, 0, photoView);
        }
    }

}
