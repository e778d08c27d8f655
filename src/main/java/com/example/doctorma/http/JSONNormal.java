/*
 * Declares an empty class with no fields or methods.
 */
package com.example.doctorma.http;

public class JSONNormal {
    
}
