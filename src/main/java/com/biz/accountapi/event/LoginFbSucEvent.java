/*
 * Declares no data or behaviour, so only its type distinguishes an instance.
 */
package com.biz.accountapi.event;

public class LoginFbSucEvent {
}
