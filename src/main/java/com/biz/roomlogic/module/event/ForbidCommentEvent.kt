/*
 * Empty class with no state, so only its type carries any meaning.
 */
package com.biz.roomlogic.module.event

class ForbidCommentEvent {
}
