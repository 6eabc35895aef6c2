/*
 * Common Serializable parent for the data beans, with a fixed serialVersionUID.
 */
package com.fenvatec;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1728L;
}
