/*
 * Displays friends in two sections, selected first and unselected second, each headed by a title
 * row whose uiType is 1. Loaded pages accumulate in originData, and every load or tap goes through
 * sortList, which regroups them into mData, applies the nine-selection limit and redraws the whole
 * list. Selection is kept twice: isSelect on each bean drives the grouping and check state, while
 * selectList holds the chosen user ids the activity reads. A click in ViewHolder toggles both and
 * then invokes selectCallback.
 */
package com.biz.roomlogic.share

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.biz.accountapi.profile.ProfileRouter
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class RoomShareAdapter(context: Context) : BaseAdapter<ShareUserBean>(context) {
    /**
     * Invoked after each selection toggle, once selectList is up to date.
     */
    var selectCallback: (() -> Unit)? = null
    /**
     * User ids in the order they were picked; removing an id drops its first occurrence.
     */
    private var selectList: MutableList<String> = mutableListOf()
    /**
     * Unsectioned friends from all loaded pages; mData is rebuilt from it and never edited
     * directly.
     */
    private var originData = mutableListOf<ShareUserBean>()
    override fun getLayoutResId(viewType: Int): Int {
        // viewType 1 marks a section title row; every other type uses the friend row layout.
        if (viewType == 1) {
            return R.layout.room_share_item_title
        }
        return R.layout.room_share_item
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<ShareUserBean> {
        if (viewType == 1) {
            return TitleViewHolder(view)
        }
        return ViewHolder(view)
    }

    override fun refreshList(list: MutableList<ShareUserBean>?) {
        // A null list leaves originData empty, so the list shows no rows.
        originData.clear()
        list?.run { originData.addAll(list) }
        sortList()
    }

    override fun addList(list: MutableList<ShareUserBean>?) {
        list?.run { originData.addAll(list) }
        sortList()
    }

    override fun getItemViewType(position: Int): Int {
        // Positions outside mData fall back to the base adapter's type.
        if (position >= mData.size || position < 0) {
            return super.getItemViewType(position)
        }
        return mData[position].uiType
    }

    fun getSelectList(): List<String> {
        return selectList
    }

    /**
     * Example: with 9 selected and 3 unselected, each unselected bean gets isCanSelect false and
     * is drawn at half opacity, so no tenth friend can be picked; with 8 selected all stay
     * selectable. Resetting isCanSelect to true first lifts the limit again once someone is
     * deselected.
     */
    private fun sortList() {
        var select = mutableListOf<ShareUserBean>()
        var unselect = mutableListOf<ShareUserBean>()
        originData.forEach {
            it.isCanSelect = true
            if (it.isSelect) {
                select.add(it)
            } else {
                unselect.add(it)
            }
        }
        if (select.size >= 9 && unselect.isNotEmpty()) {
            unselect.forEach {
                it.isCanSelect = false
            }
        }
        mData.clear()
        // A section gets its title only when it has entries; the title is a bare bean carrying
        // only uiTitle and uiType.
        if (select.isNotEmpty()) {
            mData.add(0, ShareUserBean().apply {
                uiTitle = LanguageController.getInstance().getString(R.string.room_share_title_select)
                uiType = 1
            })
            mData.addAll(select)
        }

        if (unselect.isNotEmpty()) {
            mData.add(ShareUserBean().apply {
                uiTitle = LanguageController.getInstance().getString(R.string.room_share_title_unselect)
                uiType = 1
            })
            mData.addAll(unselect)
        }
        notifyDataSetChanged()
    }

    inner class TitleViewHolder(view: View) : BaseViewHolder<ShareUserBean>(view) {
        private val title: TextView = itemView.findViewById(R.id.title)
        override fun update(bean: ShareUserBean) {
            title.text = bean.uiTitle
        }
    }

    inner class ViewHolder(view: View) : BaseViewHolder<ShareUserBean>(view) {
        private val avatar: ImageView = itemView.findViewById(R.id.avatar)
        private val nickname: TextView = itemView.findViewById(R.id.nickname)
        private val countryFlag: ImageView = itemView.findViewById(R.id.country_flag)
        private val gender: ImageView = itemView.findViewById(R.id.gender)
        private val status: ImageView = itemView.findViewById(R.id.status)
        init {
            itemView.setOnClickListener {
                if (!ClickValidUtil.clickValidShort()) {
                    return@setOnClickListener
                }
                // The bean comes from the tag set in update; a missing or foreign tag ignores the
                // click.
                val bean = it.getTag() as? ShareUserBean? ?: return@setOnClickListener
                if (!bean.isCanSelect) {
                    return@setOnClickListener
                }
                // sortList reads only isSelect, so regrouping before selectList changes is enough;
                // the callback runs last so the activity sees the new count.
                bean.isSelect = !bean.isSelect
                sortList()
                if (bean.isSelect) {
                    selectList.add(bean.userId)
                } else {
                    selectList.remove(bean.userId)
                }
                selectCallback?.invoke()
            }
        }
        override fun update(bean: ShareUserBean) {
            // Half opacity marks rows blocked by the selection limit.
            if (bean.isCanSelect) {
                itemView.alpha = 1f
            } else {
                itemView.alpha = 0.5f
            }
            itemView.tag = bean
            ImageLoaderUtil.loadImage(bean.photo, 0, avatar, UIUtils.getPixels(50f), true, R.drawable.icon_def_avatar)
            ImageLoaderUtil.loadImage(ProfileRouter.getCountryFlagByShort(bean.country), 0, countryFlag, UIUtils.getPixels(2f), false, 0)
            status.isSelected = bean.isSelect
            nickname.text = bean.nickName
            // Only the exact value "M" gets the male icons; any other value, null included, shows
            // the female ones.
            if (TextUtils.equals(bean.gender, "M")) {
                gender.setImageResource(R.drawable.icon_gender_sex_male)
                gender.setBackgroundResource(R.drawable.bg_gender_sex_male)
            } else {
                gender.setImageResource(R.drawable.icon_gender_sex_female)
                gender.setBackgroundResource(R.drawable.bg_gender_sex_female)
            }
        }
    }
}
