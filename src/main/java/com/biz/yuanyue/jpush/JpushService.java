/*
 * Empty subclass of the JPush common service that adds no behaviour of its own.
 */
package com.biz.yuanyue.jpush;

import cn.jpush.android.service.JCommonService;

public class JpushService extends JCommonService {
}
