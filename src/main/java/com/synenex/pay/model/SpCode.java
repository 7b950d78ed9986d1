/*
 * Plain holder for one code entry's text fields: remark, time range, send time and pass.
 */
package com.synenex.pay.model;

public class SpCode {
	public String sdid;
	public String remark;
	public String timefrom;
	public String timeto;
	public String sendtime;
	public String pass;
}
