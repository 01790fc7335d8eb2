/*
 * Serializable base type for data beans, with a fixed serialVersionUID.
 */
package com.biz.yuanyue.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = -3487370318362864922L;

}
