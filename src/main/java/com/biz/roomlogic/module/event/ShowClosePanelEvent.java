/*
 * Event class with no fields or methods; only its type carries meaning.
 */
package com.biz.roomlogic.module.event;

public class ShowClosePanelEvent {
}
