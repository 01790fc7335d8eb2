package com.biz.yuanyue.fragment;

import com.biz.roomlogic.rank.fragment.RankFragment;

/** The ranking page's content: the room rank lists (day, week, month) of roomlogic's RankFragment. */
public class RankGroupFragment extends RankFragment {
}
