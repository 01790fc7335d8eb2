/*
 * Callback contract that hands back a result as a map from string keys to arbitrary values.
 */
package com.biz.roomapi.interview

interface GeneralInterfaceview {


    fun getResultCallBack(resultMap: Map<String,Any>)
}
