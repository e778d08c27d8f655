/*
 * Callback that passes a newly selected Date to a listener.
 */
package com.example.doctorma.util.widget;

import java.util.Date;

public interface OnChangeLisener {

     void onChanged( Date date);

}
