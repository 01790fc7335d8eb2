package com.biz.gift.giftlib.filter.base;

/**
 * Stand-in for the gift effect renderer's pass-through filter.
 */
public class NormalFilter extends BasicFilter {
}
