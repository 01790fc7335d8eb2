/*
 * Declares no members of its own, so it carries only what BaseInsertBean defines.
 */
package com.biz.widget.svga.bean;

public class InsertClickBean extends BaseInsertBean {
}
