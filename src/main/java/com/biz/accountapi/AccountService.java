package com.biz.accountapi;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.biz.accountapi.callback.NormalCallBack;

import java.util.Map;

/**
 * Account provider resolved through ARouter at LoginPath.ACCOUNT_SERVICE. LoginRouter looks it up
 * again on every call and forwards to these methods.
 */
public interface AccountService extends IProvider {

    /**
     * 是否已经登录
     *
     * @return true为已登录, false为未登录
     */
    boolean isLogin();

    /**
     * 得到用户uid
     *
     * @return 用户uid
     */
    String getUserId();

    /**
     * 用户头像url (完整路径)
     *
     * @return user head path url
     */
    String getUserAvatar();

    /**
     * 用户的国家代码
     *
     * @return 用户当前的国家代码
     */
    String getCountry();

    /**
     * 获取用户昵称
     *
     * @return 用户昵称
     */
    String getNickname();

    /**
     * 获取im token
     */
    String getImToken();

    /**
     * 获取年龄
     * @return 年龄
     */
    String getAge();

    /**
     * 获取性别
     * @return 性别
     */
    String getSex();

    /**
     * 获取等级
     * @return 等级
     */
    String getLevel();

    /**
     * 获取等级底
     * @param level 等级
     * @return 图片
     */
    int getLevelBg(String level);

    /**
     * Takes the same level string as getLevelBg and likewise returns an int.
     */
    int getLevelSmallIcon(String level);

    /**
     * 获取头像框
     * @return 头像框url
     */
    String getHeadWear();

    /**
     * 获取公用参数
     * @param baseRequests 参数
     * @return 公用参数
     */
    String getParamsUtils(Map baseRequests);

    /**
     * 获取信息
     * @param redId uid
     * @param normalCallBack callback
     */
    void getActorInfo(int redId, NormalCallBack normalCallBack);

    /**
     * 退出当前帐号登录
     *
     * @param bundle bundle
     */
    void logout(Bundle bundle);

    /**
     * 没有Bundle参数的退出接口
     */
    void logout();

    /**
     * 注册时间
     * @return 注册时间
     */
    long getRegisterTime();
}
