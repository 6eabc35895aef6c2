/*
 * Holds a list of ColumnNodeBean entries and the id of the selected node. The list starts empty
 * rather than null, and stays non-null unless a setter passes null.
 */
package com.fenvatec;

import java.util.ArrayList;
import java.util.List;

public class ColumnListsBean extends BaseBean {
	private String selectNodeId;
	private List<ColumnNodeBean> nodeList = new ArrayList<ColumnNodeBean>();

	public String getSelectNodeId() {
		return selectNodeId;
	}

	public void setSelectNodeId(String selectNodeId) {
		this.selectNodeId = selectNodeId;
	}

	public List<ColumnNodeBean> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<ColumnNodeBean> nodeList) {
		this.nodeList = nodeList;
	}
}
