package com.biz.olweb.pre;

/**
 * PreRenderManager's slot for a checker of pre-rendered views that were never taken nor destroyed;
 * nothing fills it.
 */
public class MemoryLeakChecker {
}
