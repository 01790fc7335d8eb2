/*
 * An empty public class: it has no fields, constructors or methods.
 */
package com.biz.media.audio.record;

public class RecordManager {
}
