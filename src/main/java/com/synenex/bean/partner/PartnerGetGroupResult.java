/*
 * Single-team lookup result that inherits all fields from PartnerGroupDetail unchanged.
 */
package com.synenex.bean.partner;

public class PartnerGetGroupResult extends PartnerGroupDetail {

}
