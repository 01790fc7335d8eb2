/*
 * Holds the language list array resource id and the ILocalNet network implementation, both filled
 * in through build's configuration lambda.
 */
package com.biz.language

import androidx.annotation.ArrayRes
import com.biz.language.net.ILocalNet

class LanguageConfig {

    // 语言列表资源id
    @ArrayRes
    var languageList = 0

    // 接口网络请求实现
    var net: ILocalNet? = null

    fun build(config: (LanguageConfig) -> Unit): LanguageConfig {
        config(this)
        return this
    }

}
