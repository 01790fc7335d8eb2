/*
 * Turns the raw query pairs of one goto host into a GotoAction.
 */
package com.biz.gotoannotation

interface GotoHost<T> {

    fun build(params: List<String>): GotoAction<T>
}
