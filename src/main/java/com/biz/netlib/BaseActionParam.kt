/*
 * Serializable base type that makes each subclass supply a nullable, mutable action string.
 */
package com.biz.netlib

import java.io.Serializable

abstract class BaseActionParam : Serializable {

    abstract var action: String?

}
