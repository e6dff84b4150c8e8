/*
 * Task event of kind 1, or 2 when progressive, whose operation is teg@RS: or pteg@RS: followed by
 * the task type, which also serves as its name.
 */
package com.zoho.wms.common.pex;

import java.util.Hashtable;

public class PEXTask extends PEXEvent {

	private String tasktype;
	private String operation;

	public PEXTask(PEXTaskTypes taskType, Hashtable teargs) {
		super(1, teargs);
		tasktype = taskType.toString();
		operation = "teg@RS:" + taskType;
	}

	public PEXTask(PEXTaskTypes taskType, Hashtable teargs, boolean progressive) {
		super(progressive ? 2 : 1, teargs);
		tasktype = taskType.toString();
		if (progressive) {
			operation = "pteg@RS:" + taskType;
		}
		else {
			operation = "teg@RS:" + taskType;
		}
	}

	protected String getName() {
		return tasktype;
	}

	protected String getOperation() {
		return operation;
	}
}
