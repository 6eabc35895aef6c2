/*
 * Declares a BaseBean subclass that adds no fields or methods of its own.
 */
package com.fenvatec;

public class ColumnNodeBean extends BaseBean {
}
