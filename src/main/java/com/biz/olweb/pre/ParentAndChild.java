/*
 * Holds a pre-rendered child web view together with the parent view it was saved under.
 */
package com.biz.olweb.pre;

import com.biz.olweb.widget.OLWebView;

public class ParentAndChild {
    public OLWebView parent;
    public OLWebView child;
}
