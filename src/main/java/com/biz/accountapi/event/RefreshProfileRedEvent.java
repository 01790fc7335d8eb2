/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package com.biz.accountapi.event;

public class RefreshProfileRedEvent {
}
