package com.example.doctorma.bean;

/**
 * Type of the argument of SelectPatientInterface.getIsFirstVisit; nothing reads a field of it.
 */
public class InquiryBean {

}
