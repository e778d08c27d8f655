package com.example.doctorma.bean;

/**
 * Argument of SelectPatientInterface.getIsFirstVisit.
 */
public class InquiryBean {

}
