/*
 * Holds one integer error code, fixed at construction and only readable afterwards.
 */
package com.example.doctorma.bean;

public class BusWXBean {
	
	private int errCode;

	public BusWXBean(int errCode) {
		super();
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}


	
}
