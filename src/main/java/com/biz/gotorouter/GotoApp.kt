package com.biz.gotorouter

import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.gotoannotation.GotoAction
import com.biz.gotoannotation.GotoHost
import java.net.URI

/**
 * 跳转APP相关的工具类
 */
object GotoApp {
    private val tag = "GotoApp"
    /**
     * Global hook, consulted after the per-call interceptor and also given the query Bundle by
     * error when resolving fails.
     */
    var interceptor: ((String, Postcard) -> Boolean)? = null

    private val hostMap = HashMap<String, GotoHost<Bundle>>()

    /**
     * 跳转指定的页面；路径格式为：
     * goto://host/module/page?k1=v1&k2=v2
     * @param path 跳转路径 示例：goto://boss/mineinfo/MineThemeListPage
     */
    @JvmStatic
    fun navigate(path: String, interceptor: ((String, Postcard) -> Boolean)? = null) {
        if (!path.startsWith("goto://")) {
            println("$tag ---> path is not start with goto://")
            return
        }
        val uri = URI(path)
        val host = uri.host

        val action = try {
            val query = uri.rawQuery
            val params = query?.split("&") ?: emptyList()
            var gotoHost = hostMap[host]
            if (gotoHost == null) {
                val firstChar = host[0]
                val className = firstChar.uppercaseChar() + host.substring(1)
                // 按约定的类名反射加载对应 host 的 GotoHost 实现
                val clazz = Class.forName("com.biz.gotohost.${className}Host")
                gotoHost = clazz.getConstructor().newInstance() as GotoHost<Bundle>
                hostMap[host] = gotoHost
            }
            gotoHost.build(params)
        } catch (e: Throwable) {
            e.printStackTrace()
            error(uri)
            null
        }

        action ?: return
        val withBundle = ARouter.getInstance().build(action.path).with(action.bundle)
        // A true from the per-call interceptor skips the global one, and a true from either stops
        // navigation.
        var realIntercept = interceptor?.invoke(host, withBundle) ?: false
        if (!realIntercept) {
            val realInterceptor = GotoApp.interceptor
            realIntercept = realInterceptor?.invoke(host, withBundle) ?: false
        }
        if (realIntercept) {
            return
        }
        withBundle.navigation()
    }

    @JvmStatic
    fun navigate(path: String) {
        navigate(path, null)
    }

    @JvmStatic
    private fun error(uri: URI) {
        try {
            val query = uri.rawQuery
            val parms = query?.split("&") ?: emptyList()
            val bundle = Bundle()
            parms.forEach {
                val pair = it.split("=")
                bundle.putString(pair[0], pair[1])
            }
            interceptor?.invoke(uri.host, Postcard().with(bundle))
        } catch (e: Throwable) {
        }
    }
}
