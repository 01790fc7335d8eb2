package com.biz.chatapi.event;

/**
 * <pre>
 *     desc   : Im投稿认证成功事件，此消息代表可以与Im进行交互了，发离线消息要等下一次
 * </pre>
 */
public class AuthIMSucEvent {

}
