/*
 * Sends partner-group OpenAPI requests that create, list and delete groups and their members,
 * record matches and scores, and fetch the top list. Every method follows the same order. It gets
 * the member token from MemberManager.checkLogin and returns early when the token is blank. It
 * then builds or fills a parameter bean, sets its OpenApiMethodEnum and the fastjson TypeReference
 * the reply is parsed into, and wraps it in a CommonRequest for the context's CommonDataLoader. No
 * method attaches a listener, so reply handling is left to CommonRequest. Ids passed as String are
 * converted with Long.valueOf, which throws NumberFormatException for null or non-numeric text.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerAddGroupParam;
import com.synenex.bean.partner.PartnerAddGroupResult;
import com.synenex.bean.partner.PartnerAddMatchParam;
import com.synenex.bean.partner.PartnerAddMatchResult;
import com.synenex.bean.partner.PartnerAddMatchScoreParam;
import com.synenex.bean.partner.PartnerDeleteGroupMemberParam;
import com.synenex.bean.partner.PartnerDeleteGroupParam;
import com.synenex.bean.partner.PartnerDeleteMatchParam;
import com.synenex.bean.partner.PartnerDeleteScoreParam;
import com.synenex.bean.partner.PartnerGetGroupListParam;
import com.synenex.bean.partner.PartnerGetGroupParam;
import com.synenex.bean.partner.PartnerGetGroupResult;
import com.synenex.bean.partner.PartnerGetMemberParam;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.partner.PartnerGroupMemberListParam;
import com.synenex.bean.partner.PartnerJoinGroupParam;
import com.synenex.bean.partner.PartnerMatchDetail;
import com.synenex.bean.partner.PartnerMatchListParam;
import com.synenex.bean.partner.PartnerMatchScore;
import com.synenex.bean.partner.PartnerMatchScoreListParam;
import com.synenex.bean.partner.PartnerMatchTopListParam;
import com.synenex.bean.partner.PartnerMember;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.util.StringUtil;

import java.util.ArrayList;

public class PartnerManager {

	/**
	 * Unlike most methods here, the param comes from the caller and is modified in place. Its
	 * other fields are sent exactly as the caller set them.
	 */
	public void addGroup(Context context, PartnerAddGroupParam param,
			Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		// The token is written only after checkLogin returned a non-blank value, so a logged-out
		// call leaves the caller's param untouched.
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_ADD_GROUP);
		param.setParseTokenType(new TypeReference<PartnerAddGroupResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void deleteGroup(Context context, Long groupid, Handler handler,
			int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerDeleteGroupParam param = new PartnerDeleteGroupParam();
		param.setMemberEncode(memberEncode);
		// A null groupid is skipped, so the bean's field keeps whatever value it had after
		// construction instead of being set explicitly.
		if (groupid != null) {
			param.setGroupid(groupid);
		}
		param.setMethod(OpenApiMethodEnum.PARTNER_DEL_GROUP);
		// The reply is parsed as PartnerGetGroupResult, the same type getGroup uses.
		param.setParseTokenType(new TypeReference<PartnerGetGroupResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void deleteMember(Context context, Long groupid, Long memberid,
			Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerDeleteGroupMemberParam param = new PartnerDeleteGroupMemberParam();
		param.setMemberEncode(memberEncode);
		// memberid and groupid are each set only when non-null, with the same effect as the null
		// check in deleteGroup.
		if (memberid != null) {
			param.setMemberid(memberid);
		}
		if (groupid != null) {
			param.setGroupid(groupid);
		}
		param.setMethod(OpenApiMethodEnum.PARTNER_DEL_MEMBER);
		param.setParseTokenType(new TypeReference<PartnerGetGroupResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void getGroup(Context context, Long groupid, Handler handler,
			int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerGetGroupParam param = new PartnerGetGroupParam();
		param.setMemberEncode(memberEncode);
		// Same null handling as deleteGroup: a null groupid leaves the field as constructed.
		if (groupid != null) {
			param.setGroupid(groupid);
		}
		param.setMethod(OpenApiMethodEnum.PARTNER_GET_GROUP);
		param.setParseTokenType(new TypeReference<PartnerGetGroupResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void loadGroupList(Context context, Integer from, Integer maxnum,
			Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerGetGroupListParam param = new PartnerGetGroupListParam();
		param.setFrom(from);
		param.setMaxnum(maxnum);
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_GROUP_LIST);
		// from and maxnum are passed through unchanged. The reply is parsed directly into an
		// ArrayList of PartnerGroupDetail, with no wrapper object.
		param.setParseTokenType(new TypeReference<ArrayList<PartnerGroupDetail>>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void joinGroup(Context context, String groupid, Handler handler,
			int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerJoinGroupParam param = new PartnerJoinGroupParam();
		// Here groupid arrives as text, unlike deleteGroup and getGroup, which take a Long.
		// Long.valueOf("42") gives 42L, while null or "abc" throws NumberFormatException after the
		// login check but before any request is built.
		param.setGroupid(Long.valueOf(groupid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_JOIN_GROUP);
		// The reply to a join is parsed as a single PartnerMember.
		param.setParseTokenType(new TypeReference<PartnerMember>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void loadGroupMemberList(Context context, Integer from,
			Integer maxnum, String groupid, Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerGroupMemberListParam param = new PartnerGroupMemberListParam();
		param.setFrom(from);
		param.setMaxnum(maxnum);
		// Same String-to-Long conversion as joinGroup, so a bad groupid throws before the request
		// exists.
		param.setGroupid(Long.valueOf(groupid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_GROUP_MEMBER_LIST);
		// Members are parsed as the general Member bean, not as PartnerMember.
		param.setParseTokenType(new TypeReference<ArrayList<Member>>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void addMatch(Context context, String[] teama, String[] teamb,
			String groupid, Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerAddMatchParam param = new PartnerAddMatchParam();
		// Both team arrays are passed as given; neither is checked for null or length here.
		param.setTeama(teama);
		param.setTeamb(teamb);
		param.setGroupid(Long.valueOf(groupid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_ADD_MATCH);
		param.setParseTokenType(new TypeReference<PartnerAddMatchResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void loadMatchList(Context context, String groupid, Handler handler,
			int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerMatchListParam param = new PartnerMatchListParam();
		// A null or non-numeric groupid throws NumberFormatException here.
		param.setGroupid(Long.valueOf(groupid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_MATCH_LIST);
		param.setParseTokenType(new TypeReference<ArrayList<PartnerMatchDetail>>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	/**
	 * groupid and matchid are converted before the scores are set, so a bad id fails first. The
	 * Integer scores are passed through even when null.
	 */
	public void addMatchScore(Context context, String groupid, String matchid,
			Integer teamascore, Integer teambscore, Handler handler,
			int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerAddMatchScoreParam param = new PartnerAddMatchScoreParam();
		param.setGroupid(Long.valueOf(groupid));
		param.setMatchid(Long.valueOf(matchid));
		param.setTeamascore(teamascore);
		param.setTeambscore(teambscore);
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_ADD_MATCH_SCORE);
		// The reply is a single PartnerMatchScore, the same element type that loadMatchScoreList
		// returns in a list.
		param.setParseTokenType(new TypeReference<PartnerMatchScore>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void loadMatchScoreList(Context context, String groupid,
			String matchid, Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerMatchScoreListParam param = new PartnerMatchScoreListParam();
		param.setGroupid(Long.valueOf(groupid));
		param.setMatchid(Long.valueOf(matchid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_MATCH_SCORE_LIST);
		// Both ids must be numeric text. The reply is parsed as an ArrayList of PartnerMatchScore.
		param.setParseTokenType(new TypeReference<ArrayList<PartnerMatchScore>>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	public void loadMatchTopList(Context context, String groupid,
			Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerMatchTopListParam param = new PartnerMatchTopListParam();
		param.setGroupid(Long.valueOf(groupid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_MATCH_TOP_LIST);
		// Entries of the top list are parsed as PartnerMember, the same type joinGroup and
		// getPartnerMember return singly.
		param.setParseTokenType(new TypeReference<ArrayList<PartnerMember>>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	/**
	 * The ids are Long and are set even when null, unlike the null checks in deleteGroup. The
	 * reply is parsed only as an OpenApiSimpleResult.
	 */
	public void deleteMatch(Context context, Long groupid, Long matchid,
			Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerDeleteMatchParam param = new PartnerDeleteMatchParam();
		param.setGroupid(groupid);
		param.setMatchid(matchid);
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_MATCH_DELETE);
		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	/**
	 * All three ids arrive as text and are converted in the order groupid, matchid, scoreid. The
	 * first one that fails to parse throws and stops the call.
	 */
	public void deleteScore(Context context, String groupid, String matchid,
			String scoreid, Handler handler, int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerDeleteScoreParam param = new PartnerDeleteScoreParam();
		param.setGroupid(Long.valueOf(groupid));
		param.setMatchid(Long.valueOf(matchid));
		param.setScoreid(Long.valueOf(scoreid));
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_MATCH_SCORE_DELETE);
		param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}

	/**
	 * groupid is set directly, null included, and the reply is parsed as one PartnerMember.
	 */
	public void getPartnerMember(Context context, Long groupid, Handler handler,
			int handlerMsgCode) {
		String memberEncode = MemberManager.checkLogin(handler, handlerMsgCode);
		if (StringUtil.isBlank(memberEncode)) {
			return;
		}

		PartnerGetMemberParam param = new PartnerGetMemberParam();
		param.setGroupid(groupid);
		param.setMemberEncode(memberEncode);
		param.setMethod(OpenApiMethodEnum.PARTNER_MATCH_GET_PARTNERMEMBER);
		param.setParseTokenType(new TypeReference<PartnerMember>() {
		});

		CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
		CommonDataLoader.getInstance(context).load(request);
	}
}
