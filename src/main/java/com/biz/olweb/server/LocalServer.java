/*
 * Empty class; its only use here is as the type of the server field in LocalServerHandler.
 */
package com.biz.olweb.server;

public class LocalServer {

}
