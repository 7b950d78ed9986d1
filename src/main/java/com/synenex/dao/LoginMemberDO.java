/*
 * Plain data holder for a member record kept locally after login: a flat copy of the member bean's
 * fields plus an id and a loginType. It holds no logic, and every field is read and written
 * through its own getter and setter.
 */
package com.synenex.dao;

/**
 * The logged-in member as stored locally, with the fields of bean.member.Member.
 */
public class LoginMemberDO {

    /**
     * Boxed, so a record whose id was never set reports null rather than 0.
     */
    private Long id;
    /**
     * Primitive int, so it can never be null and stays 0 until set, unlike the Integer fields
     * below.
     */
    private int loginType;
    private String headpic;
    private String bindMobile;
    private String addtime;
    private String memberEncode;
    private String source;
    /**
     * A String kept apart from id; this class never keeps the two in step.
     */
    private String memberid;
    private String email;
    private String nickname;
    private String membername;
    private String otherinfo;
    private String mobile;
    private String position;
    /**
     * The numeric fields from here on are Integer, so each may be null; code that unboxes one into
     * an int without checking first gets a NullPointerException.
     */
    private Integer collMovieCount;
    private String sex;
    private Integer balance;
    private Integer pointvalue;
    private String sign;
    private Integer wabi;
    private Integer collCinemaCount;
    private Integer bankcharge;
    private String realname;
    private Integer accountintegrity;

    public LoginMemberDO() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns 0 for a member whose loginType was never set.
     */
    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMemberEncode() {
        return memberEncode;
    }

    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Integer getCollMovieCount() {
        return collMovieCount;
    }

    public void setCollMovieCount(Integer collMovieCount) {
        this.collMovieCount = collMovieCount;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * May return null as well as a number; no default is applied here or in the other Integer
     * getters.
     */
    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Integer getPointvalue() {
        return pointvalue;
    }

    public void setPointvalue(Integer pointvalue) {
        this.pointvalue = pointvalue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Integer getWabi() {
        return wabi;
    }

    public void setWabi(Integer wabi) {
        this.wabi = wabi;
    }

    public Integer getCollCinemaCount() {
        return collCinemaCount;
    }

    public void setCollCinemaCount(Integer collCinemaCount) {
        this.collCinemaCount = collCinemaCount;
    }

    public Integer getBankcharge() {
        return bankcharge;
    }

    public void setBankcharge(Integer bankcharge) {
        this.bankcharge = bankcharge;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getAccountintegrity() {
        return accountintegrity;
    }

    /**
     * Stores the value as given, null included, with no range check.
     */
    public void setAccountintegrity(Integer accountintegrity) {
        this.accountintegrity = accountintegrity;
    }
}
