/*
 * Converts between in-memory beans and their database records by copying fields one by one. The
 * pairs are Member and LoginMemberDO, SportProject and SportProjectDO, and SportMerchant and
 * SportMerchantMapDO. Every method builds new objects and shares no state. Only the fields listed
 * here cross over, so a field added to a bean must be added to both directions of its pair.
 */
package com.synenex.helper;

import com.synenex.bean.member.Member;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportProject;
import com.synenex.dao.LoginMemberDO;
import com.synenex.dao.SportMerchantMapDO;
import com.synenex.dao.SportProjectDO;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务对象与数据库对象之间逐字段复制
 */
public class BeanCopyHelper {

	/**
	 * Copies the same 23 fields that cast2Member copies back. A null member throws
	 * NullPointerException at the first getter.
	 */
	public static LoginMemberDO cast2LoginMemberDO(Member member) {
		LoginMemberDO record = new LoginMemberDO();
		record.setLoginType(member.getLoginType());
		record.setHeadpic(member.getHeadpic());
		record.setBindMobile(member.getBindMobile());
		record.setAddtime(member.getAddtime());
		record.setMemberEncode(member.getMemberEncode());
		record.setSource(member.getSource());
		record.setMemberid(member.getMemberid());
		record.setEmail(member.getEmail());
		record.setNickname(member.getNickname());
		record.setMembername(member.getMembername());
		record.setOtherinfo(member.getOtherinfo());
		record.setMobile(member.getMobile());
		record.setPosition(member.getPosition());
		record.setCollMovieCount(member.getCollMovieCount());
		record.setSex(member.getSex());
		record.setBalance(member.getBalance());
		record.setPointvalue(member.getPointvalue());
		record.setSign(member.getSign());
		record.setWabi(member.getWabi());
		record.setCollCinemaCount(member.getCollCinemaCount());
		record.setBankcharge(member.getBankcharge());
		record.setRealname(member.getRealname());
		record.setAccountintegrity(member.getAccountintegrity());
		return record;
	}

	/**
	 * null 返回 null
	 */
	public static Member cast2Member(LoginMemberDO record) {
		// Lets a missing record pass straight through as a missing member instead of throwing.
		if (record == null) {
			return null;
		}
		// The field list must match cast2LoginMemberDO, or a value saved there is lost on the way
		// back.
		Member member = new Member();
		member.setLoginType(record.getLoginType());
		member.setHeadpic(record.getHeadpic());
		member.setBindMobile(record.getBindMobile());
		member.setAddtime(record.getAddtime());
		member.setMemberEncode(record.getMemberEncode());
		member.setSource(record.getSource());
		member.setMemberid(record.getMemberid());
		member.setEmail(record.getEmail());
		member.setNickname(record.getNickname());
		member.setMembername(record.getMembername());
		member.setOtherinfo(record.getOtherinfo());
		member.setMobile(record.getMobile());
		member.setPosition(record.getPosition());
		member.setCollMovieCount(record.getCollMovieCount());
		member.setSex(record.getSex());
		member.setBalance(record.getBalance());
		member.setPointvalue(record.getPointvalue());
		member.setSign(record.getSign());
		member.setWabi(record.getWabi());
		member.setCollCinemaCount(record.getCollCinemaCount());
		member.setBankcharge(record.getBankcharge());
		member.setRealname(record.getRealname());
		member.setAccountintegrity(record.getAccountintegrity());
		return member;
	}

	/**
	 * Rebuilds each project from itemid, status and name only, and drops any other record column.
	 * List order is kept. An empty list gives an empty list, and a null list throws.
	 */
	public static ArrayList<SportProject> cast2SportProject(List<SportProjectDO> recordList) {
		ArrayList<SportProject> list = new ArrayList<SportProject>();
		for (SportProjectDO record : recordList) {
			list.add(new SportProject(record.getItemid(), record.getStatus(), record.getName()));
		}
		return list;
	}

	/**
	 * Only itemid, status and name are set; every other record field keeps what the no-argument
	 * constructor gives it.
	 */
	public static SportProjectDO cast2SportProjectDO(SportProject project) {
		SportProjectDO record = new SportProjectDO();
		record.setItemid(project.getItemid());
		record.setStatus(project.getStatus());
		record.setName(project.getName());
		return record;
	}

	/**
	 * Copies ten fields per merchant, the same ten that cast2SportMerchantMapDO writes, and keeps
	 * the list order. Unlike that method, a null list throws here.
	 */
	public static ArrayList<SportMerchant> cast2SportMerchant(List<SportMerchantMapDO> recordList) {
		ArrayList<SportMerchant> list = new ArrayList<SportMerchant>();
		for (SportMerchantMapDO record : recordList) {
			SportMerchant merchant = new SportMerchant();
			merchant.setSportid(record.getSportid());
			merchant.setName(record.getName());
			merchant.setLogo(record.getLogo());
			merchant.setGeneralmark(record.getGeneralmark());
			merchant.setAddress(record.getAddress());
			merchant.setPointx(record.getPointx());
			merchant.setPointy(record.getPointy());
			merchant.setOtherinfo(record.getOtherinfo());
			merchant.setBooking(record.getBooking());
			merchant.setStatus(record.getStatus());
			list.add(merchant);
		}
		return list;
	}

	/**
	 * null 返回 null
	 */
	public static ArrayList<SportMerchantMapDO> cast2SportMerchantMapDO(ArrayList<SportMerchant> list) {
		if (list == null) {
			return null;
		}
		// The result is a new list of new records, so changing it leaves the merchant beans
		// untouched.
		ArrayList<SportMerchantMapDO> recordList = new ArrayList<SportMerchantMapDO>();
		for (SportMerchant merchant : list) {
			SportMerchantMapDO record = new SportMerchantMapDO();
			record.setSportid(merchant.getSportid());
			record.setName(merchant.getName());
			record.setLogo(merchant.getLogo());
			record.setGeneralmark(merchant.getGeneralmark());
			record.setAddress(merchant.getAddress());
			record.setPointx(merchant.getPointx());
			record.setPointy(merchant.getPointy());
			record.setOtherinfo(merchant.getOtherinfo());
			record.setBooking(merchant.getBooking());
			record.setStatus(merchant.getStatus());
			recordList.add(record);
		}
		return recordList;
	}
}
