/*
 * Shows a drop-down list of OLMenu entries under an anchor view and reports the tapped entry to a
 * listener. Callers set the layout and background through the chained setters and then call
 * build(), which creates the ListView and PopupWindow from the values set so far, so setters
 * called after build() no longer change the popup. show() and dismiss() need build() to have run
 * first, since they use listView and mPopupWindow. Each show() makes a new adapter over the list
 * last passed to setMenus, and does nothing once the weakly held Context has been collected.
 */
package com.biz.olweb.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.olweb.OLKit;
import com.biz.olweb.R;
import com.biz.olweb.entity.OLMenu;
import com.biz.olweb.listener.OLMenuItemClickListener;
import com.biz.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OLMenuPopup {
    private ListView listView;
    private ArrayList<OLMenu> menus;
    private PopupWindow mPopupWindow;
    private OLMenuItemClickListener menuItemClickListener;
    /**
     * Held weakly so the popup does not keep its Context alive; initPopupWindow reads it without a
     * null check, so build() has to run while the Context is still reachable.
     */
    private WeakReference<Context> ctxRef;
    /**
     * Read by the adapter's getView each time a row is inflated, so any replacement layout must
     * contain views with the ids mk_menu_item_icon and mk_menu_item_text.
     */
    private int menuItemLayoutResId = R.layout.mk_default_menu_item;

    private class MKMenuListAdapter extends BaseAdapter {

        private ArrayList<OLMenu> menus;
        private Context mContext;

        public MKMenuListAdapter(Context ctx, ArrayList<OLMenu> menus) {
            this.mContext = ctx;
            this.menus = menus;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public OLMenu getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder = null;
            // A null convertView means no recycled row is available; the new row keeps its holder
            // as a tag so that later reuse skips the findViewById lookups.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(menuItemLayoutResId, null);
                holder = new MenuItemHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.mk_menu_item_icon);
                holder.tvText = (TextView) convertView.findViewById(R.id.mk_menu_item_text);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }
            OLMenu menu = getItem(position);
            holder.tvText.setText(menu.text);
            // Runs on every bind, recycled rows included, with the icon_url of the row's current
            // position.
            OLKit.getImageLoader().loadImage(menu.icon_url, holder.iconView, 0);
            return convertView;
        }

        private class MenuItemHolder {
            public TextView tvText;
            public ImageView iconView;
        }
    }

    private int popupBackgroundResId = R.drawable.mk_bg_dialog_rounditem_normal;

    public OLMenuPopup(Context ctx) {
        ctxRef = new WeakReference<Context>(ctx);
    }

    public OLMenuPopup build() {
        initPopupWindow();
        return this;
    }

    public OLMenuPopup setMenuItemLayoutResId(int resId) {
        this.menuItemLayoutResId = resId;
        return this;
    }

    public OLMenuPopup setPopupBackgroundResId(int resId) {
        this.popupBackgroundResId = resId;
        return this;
    }

    private void initPopupWindow() {
        Context ctx = ctxRef.get();
        listView = new ListView(ctx);

        // A one-pixel divider in the devideline colour, and a transparent selector so a tapped row
        // shows no highlight.
        listView.setDivider(new ColorDrawable(ctx.getResources().getColor(R.color.devideline)));
        listView.setDividerHeight(1);
        listView.setSelector(R.color.transparent);
        int popup_width = UIUtils.getPixels(160.0F);
        mPopupWindow = new PopupWindow(listView, popup_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with a background drawable, let a touch
        // outside the popup or the back key dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(popupBackgroundResId));
    }

    public void setMenus(ArrayList<OLMenu> menus) {
        this.menus = menus;
    }

    public void show(View anchorView) {
        if (null == ctxRef.get()) {
            return;
        }
        // Repeated calls while the popup is visible are ignored, and a null or empty menu list
        // shows nothing.
        if (mPopupWindow.isShowing()) {
            return;
        }
        if (null == this.menus || this.menus.size() == 0) {
            return;
        }
        MKMenuListAdapter adapter = new MKMenuListAdapter(ctxRef.get(), this.menus);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the outer menus field at click time; a null entry or no listener set makes
                // the click do nothing.
                OLMenu menu = menus.get(position);
                if (menu == null || null == menuItemClickListener) {
                    return;
                }
                menuItemClickListener.onMenuClicked(view, menu);
            }
        });
        // The -40 y offset pulls the popup 40 pixels up so it overlaps the bottom edge of the
        // anchor.
        mPopupWindow.showAsDropDown(anchorView, 0, -40);
    }

    public void setMenuItemClickListener(OLMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void dismiss(){
        // Does nothing when the popup is hidden; like show(), it needs build() to have run first.
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
}
