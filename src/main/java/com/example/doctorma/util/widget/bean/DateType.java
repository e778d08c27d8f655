package com.example.doctorma.util.widget.bean;

/**
 * Which wheels DatePicker1 shows. Both show year, month and day here.
 */
public enum DateType {
    TYPE_ALL,
    TYPE_YMD
}
