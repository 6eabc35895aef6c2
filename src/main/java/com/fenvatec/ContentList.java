/*
 * Another BaseBean subclass with no members beyond what BaseBean gives it.
 */
package com.fenvatec;

public class ContentList extends BaseBean {
}
