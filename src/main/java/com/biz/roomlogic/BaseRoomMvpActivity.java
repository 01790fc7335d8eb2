/*
 * Base activity for room screens. It wraps the subclass layout in a shared room frame with a
 * network-warning stub and uses a skin-aware AppCompat delegate. It also plays the same room enter
 * and stay transition after every activity start and after finish.
 */
package com.biz.roomlogic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.biz.skinlib.Skinable;
import com.biz.widget.mvp.BaseMvpActivity;
import com.biz.widget.mvp.BasePresenter;

/**
 * @Description: 聊天界面的基类
 */
@Skinable
public abstract class BaseRoomMvpActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    public BaseRoomMvpActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hasAnim is cleared only after this call returns, so the base class's onCreate still runs
        // with its earlier value.
        super.onCreate(savedInstanceState);
        //房间不需要动画
        hasAnim = false;
    }

    @Override
    public View getBaseView() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_room_base, null);
        // With attachToRoot true, the subclass layout is added as a child of the room frame, after
        // any views the frame already holds.
        LayoutInflater.from(mContext).inflate(getLayoutId(), contentView, true);


        //加载网络弱
        ViewStub stub = (ViewStub) LayoutInflater.from(mContext).inflate(R.layout.layout_room_net_error, null, false);
        // The stub is inflated with no parent, added last to the room frame, and passed to
        // setNetWeakPanel still uninflated.
        contentView.addView(stub);
        setNetWeakPanel(stub);

        return contentView;
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Returns the skin library's delegate for this activity instead of the default AppCompat
        // one.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.room_activity_enter, R.anim.room_activity_stay);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.room_activity_enter, R.anim.room_activity_stay);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so this pair replaces the default exit transition; it is the
        // same pair used when starting activities.
        overridePendingTransition(R.anim.room_activity_enter, R.anim.room_activity_stay);
    }
}
