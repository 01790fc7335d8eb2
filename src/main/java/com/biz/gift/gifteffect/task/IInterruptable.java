/*
 * Something that can be stopped early, such as a task or an animation.
 */
package com.biz.gift.gifteffect.task;

/**
 * 是否打断对象，如任务，动画
 */
public interface IInterruptable {
    void interrupt();
}
