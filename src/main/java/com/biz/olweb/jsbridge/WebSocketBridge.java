/*
 * Registers an empty class under the "websocket" namespace, which offers no methods for pages.
 */
package com.biz.olweb.jsbridge;

import com.biz.olweb.annotation.OLSubscribe;

@OLSubscribe(nameSpace = "websocket")
public class WebSocketBridge {
}
