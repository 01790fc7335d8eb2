/*
 * Declares RoomState, a class with no body that implements IActionState.
 */
package com.biz.accountapi.action

class RoomState : IActionState
