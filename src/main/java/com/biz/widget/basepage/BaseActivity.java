/*
 * Base screen that orders setup around the framework's onCreate. Orientation and translucency are
 * applied before super.onCreate. After it, the status and navigation bars are styled, the layout
 * from getLayoutId is set, the window background is filled, initDialog is called and the
 * network-weak panel is shown when offline. The activity registers with NetNoticeCentre so that
 * netChange toggles that panel, and onResume re-checks connectivity. Subclasses may plug in a
 * loading Dialog and a ViewStub panel, and every helper here ignores either one while it is null.
 */
package com.biz.widget.basepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.biz.utils.NetUtils;
import com.biz.utils.StatusBarUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.net.NetNotice;
import com.biz.utils.net.NetNoticeCentre;
import com.biz.widget.R;
import com.biz.widget.SimpleViewStubProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements NetNotice {
    /**
     * Set to the runtime subclass's simple name in onCreate; it is null before then.
     */
    protected String TAG;
    /**
     * Intent extra key read by isLandscape; a true value requests landscape.
     */
    public static final String LANDSCAPE = "Landscape";


    /**
     * 當前acitivty的context
     */
    protected Context mContext;
    /**
     * 網絡薄弱提示view
     */
    protected SimpleViewStubProxy<View> mNetWeakPanel;
    /**
     * 通用加載框
     */
    protected Dialog mShowLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, ahead of any content being set on the window.
        if (isChangeOrientationOnCreate()) {
            changeOrientation();
        }
        if (isTranslucent()) {
            convertToTranslucent();
        }
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();
        mContext = this;

        initStatusBar();
        // A layout id of 0 skips setContentView, leaving the subclass to provide content itself.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        if (needSetBgColor()) {
            fillWindowBackground();
        }

        //初始化dialog
        initDialog();

        // The panel only appears if a subclass has already supplied it, because showNetWeakNotice
        // ignores a null panel.
        if (!NetUtils.isNetworkAvailable()) {
            showNetWeakNotice();
        }

        // Registration lets netChange receive connectivity changes; onDestroy removes it again.
        NetNoticeCentre.getInstance().addNotice(this);
    }

    protected void changeOrientation() {
        // Landscape is forced whenever the intent asks for it, while portrait is not requested on
        // the versions that isShitSystemVersion matches.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!isShitSystemVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 是否截取成透明的 主要用于横竖屏的切换上
     *
     * @return false 不进行处理
     */
    protected boolean isTranslucent() {
        // By default, translucency is applied only on the API levels matched by
        // isShitSystemVersion.
        return isShitSystemVersion();
    }

    /**
     * activity的背景换成透明色
     */
    protected void convertToTranslucent() {
        UIUtils.convertActivityToTranslucent(this);
    }

    /**
     * 在该方法中由{@link BaseActivity#setContentView(View view)}实现
     *
     * @see BaseActivity#addNetView()
     */
    @Override
    public void setContentView(int layoutResID) {

        // The plain layout id is used when addNetView is false or when getBaseView returns null,
        // as it does by default. Otherwise the view from getBaseView becomes the whole content and
        // layoutResID is ignored.
        if (!addNetView()) {
            super.setContentView(layoutResID);
            return;
        }

        View contentView = getBaseView();
        if (contentView == null) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(contentView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A loading dialog that is still showing is closed here as part of teardown.
        dismissLoading();
        // Both steps share one try, and any exception is swallowed, so neither step can make
        // onDestroy throw.
        try {
            NetNoticeCentre.getInstance().removeNotice(this);
            swapActivityWithApplicationContext();
        } catch (Exception e) {

        }
    }

    private void swapActivityWithApplicationContext() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // Uses reflection to set a system singleton's mContext field to the Application, so that
        // the singleton no longer holds this Activity. The class used depends on the API level and
        // the manufacturer string. A missing class or field throws, and onDestroy swallows the
        // exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.MANUFACTURER.toLowerCase().equals("samsung")) {
            Class mClass = Class.forName("com.samsung.android.content.clipboard.SemClipboardManager");
            Field sInstance = mClass.getDeclaredField("sInstance");
            sInstance.setAccessible(true);
            Object mObject = sInstance.get(null);
            Field mContext = mClass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(mObject, this.getApplication());
        } else {
            Class mClass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
            Field sInstance = mClass.getDeclaredField("sInstance");
            sInstance.setAccessible(true);
            Object mObject = sInstance.get(null);
            Field mContext = mClass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            mContext.set(mObject, this.getApplication());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume keeps the panel in line with connectivity when the activity
        // returns to the foreground.
        if (!NetUtils.isNetworkAvailable()) {
            showNetWeakNotice();
        } else {
            dismissNetWeakNotice();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtils.i("onSaveInstanceState" + outState.toString());
        // Exceptions from the framework's state saving are logged and dropped instead of
        // propagating.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 构建网络薄弱页面
     *
     * @return true 使用基类网络薄弱页面, false 自定义页面
     */
    protected boolean addNetView() {
        // The default of true routes setContentView through getBaseView.
        return true;
    }

    /**
     * 获取使用基类网络页面的view
     *
     * @return 返回非null 则使用此view设置, 返回null的话使用正常流程该view设置
     */
    public View getBaseView() {
        // The default of null keeps the normal layout inflation path.
        return null;
    }


    /**
     * 获取布局文件
     *
     * @return ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化布局view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 初始化dialog
     */
    protected void initDialog() {

    }

    /**
     * 显示通用加载框
     */
    public void showLoading() {
        // Both show and dismiss check isShowing, so repeated calls do nothing and a null dialog is
        // ignored.
        if (mShowLoading != null && !mShowLoading.isShowing()) {
            mShowLoading.show();
        }
    }

    /**
     * 取消通用加载框显示
     */
    public void dismissLoading() {
        if (mShowLoading != null && mShowLoading.isShowing()) {
            mShowLoading.dismiss();
        }
    }

    /**
     * 显示网络薄弱页面
     */
    public void showNetWeakNotice() {
        if (mNetWeakPanel != null) {
            mNetWeakPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消显示网络薄弱页面
     */
    public void dismissNetWeakNotice() {
        if (mNetWeakPanel != null) {
            mNetWeakPanel.setVisibility(View.GONE);
        }
    }

    public void setNetWeakPanel(@NonNull ViewStub netWeakPanel) {
        // Wraps the stub so visibility can be set through the proxy; the panel helpers do nothing
        // until this has been called.
        this.mNetWeakPanel = new SimpleViewStubProxy<>(netWeakPanel);
    }

    public boolean isValid() {
        return !isFinishing();
    }


    /**************************** 状态栏沉浸处理 start ****************************/

    private void initStatusBar() {
        // The navigation bar colour is applied first. The status bar then becomes either
        // transparent, with dark text by default, or solid white.
        setNavigationBarColor(getNavigationBarColor());

        if (isStatusTrans()) {
            //状态栏背景透明
            StatusBarUtil.setTranslucent(this, 0);
            if (isStatusBarFontDarkColor()) {
                //状态栏文字暗色
                StatusBarUtil.setStatusBarLightMode(this, true);
            }
        } else {
            StatusBarUtil.setColor(this, Color.WHITE);
        }
    }

    /**
     * 是否为透明状态栏
     *
     * @return true:沉浸式状态栏
     */
    protected boolean isStatusTrans() {
        return true;
    }

    /**
     * 状态栏字体是否为深色
     *
     * @return true:暗色
     */
    protected boolean isStatusBarFontDarkColor() {
        return true;
    }

    /**
     * 导航栏背景
     *
     * @return color value
     */
    protected int getNavigationBarColor() {
        return ContextCompat.getColor(this, R.color.bg_activity_color);
    }

    /**
     * 设置导航栏背景颜色
     */
    protected void setNavigationBarColor(@ColorInt int color) {
        // Setting the navigation bar colour needs LOLLIPOP, so earlier versions and a missing
        // window are skipped.
        if (getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        getWindow().setNavigationBarColor(color);
    }

    /**************************** 状态栏沉浸处理 end ****************************/

    public static void convertActivityFromTranslucent(Activity activity) {
        // Calls Activity's hidden convertFromTranslucent by reflection. Any Throwable, including a
        // missing method, is swallowed.
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    protected boolean isLandscape() {
        // Missing extras and a missing LANDSCAPE extra both mean portrait.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        return bundle.getBoolean(LANDSCAPE, false);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // TranslucentActivity only support PORTRAIT
        // Android 8.0 Only fullscreen opaque activities can request orientation

        // TranslucentActivity
        if (isShitSystemVersion() && isTranslucentOrFloating()) {
            // The decor background is filled before translucency is removed, so the window already
            // has an opaque background when it converts; the orientation request then proceeds.
            fillWindowBackground();
            UIUtils.convertActivityFromTranslucent(this);
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array and passes the theme's attributes to
            // ActivityInfo.isTranslucentOrFloating by reflection. Any failure is logged and
            // treated as not translucent.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            if (styleableRes != null) {
                final TypedArray ta = obtainStyledAttributes(styleableRes);
                try {
                    Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                            TypedArray.class);
                    m.setAccessible(true);
                    isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                    m.setAccessible(false);
                } finally {
                    // Recycled in finally so that the TypedArray is released even when the
                    // reflective call throws.
                    ta.recycle();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return isTranslucentOrFloating;
    }


    @Override
    public void netChange(boolean isNet) {
        // A change that arrives while no panel has been set is ignored.
        if (mNetWeakPanel == null) {
            return;
        }

        mNetWeakPanel.setVisibility(isNet ? View.GONE : View.VISIBLE);
    }

    private void fillWindowBackground() {
        Window window = getWindow();
        // Uses the same colour resource as the default navigation bar colour.
        window.getDecorView().setBackgroundResource(R.color.bg_activity_color);
    }

    /**
     * 切换横竖屏的方法在android8.0版本上失效
     */
    protected boolean isShitSystemVersion() {
        // Matches API levels 26 and 27 exactly.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }

    /**
     * 是否一进入activity 就强制横竖屏
     */
    protected boolean isChangeOrientationOnCreate() {
        return true;
    }

    /**
     * The default of true fills the decor background in onCreate; returning false keeps the
     * theme's background.
     */
    protected boolean needSetBgColor() {
        return true;
    }
}
