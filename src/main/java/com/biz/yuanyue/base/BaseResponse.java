/*
 * Generic response wrapper holding an int status, a payload of caller-chosen type T and a message
 * string.
 */
package com.biz.yuanyue.base;

public class BaseResponse<T> extends BaseBean {
    public int m_istatus;
    public T m_object;
    public String m_strMessage;
}
