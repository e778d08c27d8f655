package com.example.doctorma.http;

/**
 * Argument of AuthInterface.ViewInterface.reloadView.
 */
public class JSONPersonAll {

}
