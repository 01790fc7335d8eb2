/*
 * Common Serializable base for the bean classes, with a fixed version id.
 */
package com.biz.roomlogic.entity.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    /**
     * Fixed so Java serialization does not compute an id from the class shape.
     */
    private static final long serialVersionUID = -3487370318362864922L;
}
