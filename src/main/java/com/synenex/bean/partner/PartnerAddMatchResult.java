/*
 * Match-creation result type inheriting all of PartnerMatchDetail with no additions.
 */
package com.synenex.bean.partner;

public class PartnerAddMatchResult  extends PartnerMatchDetail {

}
