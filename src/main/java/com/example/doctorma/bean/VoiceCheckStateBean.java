/*
 * Mutable pair of check-state and check-remark strings with a getter and setter each; both stay
 * null until set.
 */
package com.example.doctorma.bean;

public class VoiceCheckStateBean {

    private String checkRemark;
    private String checkState;
    
    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }
	
}
