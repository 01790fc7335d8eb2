/*
 * Gives other modules static entry points to login and profile features through ARouter. Each
 * account query resolves the AccountService provider at ACCOUNT_SERVICE on every call and forwards
 * to it, so nothing is cached here. Page methods build a route, optionally attach a Bundle, and
 * navigate. The static googlePaymentDiamond flag gates store navigation and must be set elsewhere
 * before gotoStore will open the store.
 */
package com.biz.accountapi;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.biz.accountapi.callback.NormalCallBack;
import com.biz.language.LanguageController;
import com.biz.utils.toast.ToastUtils;

import java.util.Map;

public class LoginRouter {

    /**
     * Defaults to false, so gotoStore only shows the disabled message until some caller sets this
     * to true.
     */
    public static boolean googlePaymentDiamond;

    /**
     * Navigates with no extras; the settings route sits under /profile, not /login.
     */
    public static void gotoSetting() {
        ARouter.getInstance().build(LoginPath.PAGE_SETTING).navigation();
    }

    public static Fragment getSelectImage() {
        // navigation() for a fragment route returns an Object, which is cast to Fragment only when
        // non-null, so callers must handle a null result.
        Object object = ARouter.getInstance().build(LoginPath.FRAGMENT_SELECTIMAGE).navigation();
        return object == null ? null : (Fragment) object;
    }

    public static boolean isLogin() {
        // Looks the provider up afresh on each call rather than holding a reference, and every
        // getter below repeats this same lookup and cast.
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        return iLoginModuleService.isLogin();
    }

    public static String getUserId() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        return iLoginModuleService.getUserId();
    }

    public static String getUserAvatar() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        return iLoginModuleService.getUserAvatar();
    }

    public static String getCountry() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        return iLoginModuleService.getCountry();
    }

    public static String getNickName() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        return iLoginModuleService.getNickname();
    }

    public static String getToken() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getImToken();
    }


    public static String getSex() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getSex();
    }

    public static String getLevel() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getLevel();
    }

    /**
     * Passes the level string through unchanged and returns whatever int the service maps it to.
     */
    public static int getLevelBg(String level) {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getLevelBg(level);
    }

    public static int getLevelSmallIcon(String level) {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getLevelSmallIcon(level);
    }


    public static String getHeadWear() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getHeadWear();
    }

    public static boolean isMale() {
        // A null or empty sex counts as male; otherwise only "m" in any case returns true, so "M"
        // gives true while "f" or "female" gives false.
        if (TextUtils.isEmpty(getSex())) {
            return true;
        } else {
            // getSex() is called a second time here, which repeats the service lookup; lowercasing
            // makes the match case-insensitive.
            return TextUtils.equals(getSex().toLowerCase(), "m");
        }
    }


    public static String getAge() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getAge();
    }

    public static String getParamsUtils(Map baseRequests) {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();

        return iLoginModuleService.getParamsUtils(baseRequests);
    }

    /**
     * Forwards the id and callback; any result reaches the caller through normalCallBack, since
     * this method returns nothing.
     */
    public static void getActorInfo(int redId, NormalCallBack normalCallBack) {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        iLoginModuleService.getActorInfo(redId, normalCallBack);
    }

    public static long getRegisterTime() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        return iLoginModuleService.getRegisterTime();
    }

    public static void gotoLogin() {
        // Opens the login page with -1 passed for both transition arguments and no extras.
        ARouter.getInstance().build(LoginPath.PAGE_LOGIN).withTransition(-1, -1).navigation();
    }

    public static void gotoLoginForBanned(Bundle bundle) {
        // Same route and transition as gotoLogin, except that the bundle's extras go along with
        // it.
        ARouter.getInstance().build(LoginPath.PAGE_LOGIN).with(bundle).withTransition(-1, -1).navigation();
    }

    public static void gotoOtherProfile(Bundle bundle) {
        ARouter.getInstance().build(LoginPath.PAGE_OTHER_PROFILE).with(bundle).navigation();
    }

    public static void gotoStore(Bundle bundle) {
        // Without the flag the user sees the localized store_fun_disable message and no navigation
        // happens.
        if (!googlePaymentDiamond) {
            ToastUtils.show(LanguageController.getInstance().getString(R.string.store_fun_disable));
            return;
        }
        ARouter.getInstance().build(LoginPath.PAGE_IN_STORE)
                .with(bundle)
                .navigation();
    }

    public static void gotoProfileActivity(Bundle bundle){
        ARouter.getInstance().build(LoginPath.PAGE_PROFILE)
                .with(bundle)
                .navigation();
    }

    /**
     * Uses the service's no-Bundle logout; the overload below hands the bundle to the service's
     * logout(Bundle) instead.
     */
    public static void logout() {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        iLoginModuleService.logout();
    }



    public static void logout(Bundle bundle) {
        AccountService iLoginModuleService = (AccountService) ARouter.getInstance().build
                (LoginPath.ACCOUNT_SERVICE).navigation();
        iLoginModuleService.logout(bundle);
    }


    public static Fragment getProfileFragment(Bundle bundle) {
        // The bundle is attached before navigation, and a null result is returned as null instead
        // of being cast.
        Object object = ARouter.getInstance().build(LoginPath.PAGE_PROFILE_FRAGMENT).with(bundle).navigation();
        return object == null ? null : (Fragment) object;
    }
}
