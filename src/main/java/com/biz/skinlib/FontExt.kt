/*
 * Adds four typeface getters to a nullable AssetManager; each access passes the receiver and a
 * fixed font asset path to TypefaceUtils.load.
 */
package com.biz.skinlib

import android.content.res.AssetManager

import com.biz.utils.TypefaceUtils

val AssetManager?.fontGilroyRegular
    get() = TypefaceUtils.load(this, "fonts/gilroy.otf")

val AssetManager?.fontGilroyMedium
    get() = TypefaceUtils.load(this, "fonts/gilroy_medium.otf")

val AssetManager?.fontGilroyBold
    get() = TypefaceUtils.load(this, "fonts/gilroy_bold.otf")

val AssetManager?.fontGilroyHeavy
    get() = TypefaceUtils.load(this, "fonts/gilroy_heavy.otf")
