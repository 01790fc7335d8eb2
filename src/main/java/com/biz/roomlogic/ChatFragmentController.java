/*
 * Fragment controller for the chat screen. The constructor sets custom enter and pop-exit
 * animations, and each showSubFragment overload fills in the container and flags for the base
 * class's showSubFragment.
 */
package com.biz.roomlogic;

import androidx.fragment.app.FragmentActivity;

import com.biz.widget.fragment.AnimResId;
import com.biz.widget.fragment.FragmentController;
import com.biz.widget.fragment.NavigationFragment;

class ChatFragmentController extends FragmentController {

    public ChatFragmentController(FragmentActivity activity) {
        super(activity);
        AnimResId anim = new AnimResId();
        anim.mEnter = R.anim.anim_fragment_bottom_top;
        anim.mPopExit = R.anim.anim_fragment_top_bottom;
        setCustomAnimations(anim);
    }

    public void showSubFragment(NavigationFragment showFragment, int fragmentResId){
         // Uses the caller's container id and always adds the fragment to the back stack.
         super.showSubFragment(fragmentResId, showFragment, true, false);
    }

    public void showSubFragment(NavigationFragment showFragment, boolean addToBackStack) {
        // The container defaults to R.id.fragment.
        super.showSubFragment(R.id.fragment, showFragment, addToBackStack, false);
    }

    public void showSubFragment(NavigationFragment showFragment, AnimResId animResId, boolean addToBackStack) {
        // A null animResId makes the same call as the two-argument overload. Otherwise the
        // per-call animations go to the base class's longer form.
        if (animResId == null) {
            super.showSubFragment(R.id.fragment, showFragment, addToBackStack, false);
        } else {
            super.showSubFragment(R.id.fragment, showFragment, addToBackStack, animResId, false, true);
        }
    }

}
