/*
 * Marks the playing state, held once by UserActionStatus and compared by reference.
 */
package com.biz.accountapi.action;

final class PlayingState implements IActionState {

}
