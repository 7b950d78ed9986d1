/*
 * Team-creation result type that inherits everything from PartnerGroupDetail and adds nothing.
 */
package com.synenex.bean.partner;

public class PartnerAddGroupResult extends PartnerGroupDetail {

}
