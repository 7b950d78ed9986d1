/*
 * Declares OfficialActivity as an empty class with no fields or methods.
 */
package com.synenex.activitycenter.bean;

public class OfficialActivity {
}
