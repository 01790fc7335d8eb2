/*
 * Marks the matching state; UserActionStatus keeps one instance and checks it by reference.
 */
package com.biz.accountapi.action;

final class MatchState implements IActionState {


}
