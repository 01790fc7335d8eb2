/*
 * An empty public class with no fields or methods.
 */
package com.biz.media.moengine;

public class MomoEngineHelper {
}
