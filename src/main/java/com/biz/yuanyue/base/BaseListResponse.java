/*
 * Response bean carrying a status code, an item list and a message.
 */
package com.biz.yuanyue.base;

import java.util.List;

public class BaseListResponse<T> extends BaseBean {
    public int m_istatus;

    public List<T> m_object;

    public String m_strMessage;

}
