package com.synenex.bean.member;

import com.synenex.util.StringUtil;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会员对象, 会员登录之后返回的对象信息
 */
@Root
public class Member implements Serializable {
    /**
     * Fixed at 1L so that a Member serialized earlier still deserializes after fields are added or
     * removed. Changing this value makes those stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * <pre>
     * 是否登录的类型  1 蛙蛙帐号 2 新浪微博 3 QQ 4 微信
     * </pre>
     */
    private int loginType;
    /**
     * <pre>
     * 头像地址
     * </pre>
     */
    @Element(required = false)
    private String headpic;

    /**
     * <pre>
     * 是否绑定手机号
     * </pre>
     */
    @Element(required = false)
    private String bindMobile;
    /**
     * 注册时间
     */
    @Element(required = false)
    private String addtime;
    /**
     * 会员登录后产生的串
     */
    @Element
    private String memberEncode;
    /**
     * 会员注册来源渠道
     */
    @Element(required = false)
    private String source;
    /**
     * 会员ID
     */
    @Element
    private String memberid;
    /**
     * 邮箱地址
     */
    @Element(required = false)
    private String email;
    /**
     * 昵称
     */
    @Element(required = false)
    private String nickname;
    /**
     * 会员名, 验证方式有多种则返回最后注册的会员名
     */
    @Element(required = false)
    private String membername;
    /**
     * 其他信息, 第3方登录后返回的accesstoken,openid
     */
    @Element(required = false)
    private String otherinfo;
    /**
     * 绑定手机
     */
    @Element(required = false)
    private String mobile;
    /**
     * 会员头像，存储图片位置，若空，则为客户端会员默认头像
     */
    @Element(required = false)
    private String position;
    /**
     * 看过的电影数量
     */
    @Element(required = false)
    private Integer collMovieCount;
    /**
     * 性别 m 男 f 女
     */
    @Element(required = false)
    private String sex;
    /**
     * 帐户余额 (单位分)
     */
    @Element(name = "banlance", required = false)
    private Integer balance;
    /**
     * 专车积分
     */
    @Element(required = false)
    private Integer pointvalue;
    /**
     * 签名
     */
    @Element(required = false)
    private String sign;
    /**
     * 蛙币
     */
    @Element(required = false)
    private Integer wabi;
    /**
     * 收藏的影院个数
     */
    @Element(required = false)
    private Integer collCinemaCount;
    /**
     * 是否包含支付密码 1 是 0 否
     */
    @Element(required = false)
    private Integer bankcharge;
    /**
     * 会员真实姓名
     */
    @Element(required = false)
    private String realname;
    /**
     * accountintegrity 完整度
     */
    @Element(required = false)
    private Integer accountintegrity;

    /**
     * @return the loginType 是否登录的类型 <br/>
     *         1 蛙蛙帐号 2 新浪微博 3 QQ 4 微信
     */
    public int getLoginType() {
        // loginType has no @Element, so Simple XML never fills it from a response. It stays 0,
        // which is outside the 1 to 4 range, until setLoginType is called.
        return loginType;
    }

    /**
     * @param loginType
     *            the loginType to set
     */
    public void setLoginType(int loginType) {
        // Only 1 to 4 are named in the field comment, but nothing here rejects other values.
        this.loginType = loginType;
    }

    /**
     * @return the headpic
     */
    public String getHeadpic() {
        return headpic;
    }

    /**
     * @param headpic
     *            the headpic to set
     */
    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    /**
     * @return the bindMobile
     */
    public String getBindMobile() {
        // This is the raw string from the response. isBindMobile gives the boolean reading of it.
        return bindMobile;
    }

    /**
     * @param bindMobile
     *            the bindMobile to set
     */
    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    /**
     * @return the addtime
     */
    public String getAddtime() {
        return addtime;
    }

    /**
     * @param addtime
     *            the addtime to set
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source
     *            the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the memberEncode
     */
    public String getMemberEncode() {
        // memberEncode is a required @Element. Parsing fails when the member element lacks it,
        // instead of leaving the field null.
        return memberEncode;
    }

    /**
     * @param memberEncode
     *            the memberEncode to set
     */
    public void setMemberEncode(String memberEncode) {
        this.memberEncode = memberEncode;
    }

    /**
     * @return the memberid
     */
    public String getMemberid() {
        // memberid is also required, so every Member parsed from a response has this element.
        return memberid;
    }

    /**
     * @param memberid
     *            the memberid to set
     */
    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname
     *            the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * @return the membername
     */
    public String getMembername() {
        return membername;
    }

    /**
     * @param membername
     *            the membername to set
     */
    public void setMembername(String membername) {
        this.membername = membername;
    }

    /**
     * @return the otherinfo
     */
    public String getOtherinfo() {
        return otherinfo;
    }

    /**
     * @param otherinfo
     *            the otherinfo to set
     */
    public void setOtherinfo(String otherinfo) {
        this.otherinfo = otherinfo;
    }

    /**
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @param mobile
     *            the mobile to set
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @return the position
     */
    public String getPosition() {
        return position;
    }

    /**
     * @param position
     *            the position to set
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @return the collMovieCount
     */
    public Integer getCollMovieCount() {
        // Like the other Integer fields, this is null when the element is absent. Unboxing it to
        // int without a check throws NullPointerException.
        return collMovieCount;
    }

    /**
     * @param collMovieCount
     *            the collMovieCount to set
     */
    public void setCollMovieCount(Integer collMovieCount) {
        this.collMovieCount = collMovieCount;
    }

    /**
     * @return the sex
     */
    public String getSex() {
        return sex;
    }

    /**
     * @param sex
     *            the sex to set
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * @return the balance 帐户余额 (单位分)
     */
    public Integer getBalance() {
        // This is read from the XML element named "banlance", not "balance". Renaming the
        // annotation breaks parsing of responses that use that tag. The value is in fen, so 1250
        // means 12.50 yuan. It is null when the element is absent.
        return balance;
    }

    /**
     * @param balance
     *            the balance to set
     */
    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    /**
     * @return the pointvalue
     */
    public Integer getPointvalue() {
        return pointvalue;
    }

    /**
     * @param pointvalue
     *            the pointvalue to set
     */
    public void setPointvalue(Integer pointvalue) {
        this.pointvalue = pointvalue;
    }

    /**
     * @return the sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * @param sign
     *            the sign to set
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * @return the wabi
     */
    public Integer getWabi() {
        return wabi;
    }

    /**
     * @param wabi
     *            the wabi to set
     */
    public void setWabi(Integer wabi) {
        this.wabi = wabi;
    }

    /**
     * @return the collCinemaCount
     */
    public Integer getCollCinemaCount() {
        return collCinemaCount;
    }

    /**
     * @param collCinemaCount
     *            the collCinemaCount to set
     */
    public void setCollCinemaCount(Integer collCinemaCount) {
        this.collCinemaCount = collCinemaCount;
    }

    /**
     * @return the bankcharge
     */
    public Integer getBankcharge() {
        // This is null when the element is absent, which is neither the 1 case nor the 0 case.
        return bankcharge;
    }

    /**
     * @param bankcharge
     *            the bankcharge to set
     */
    public void setBankcharge(Integer bankcharge) {
        this.bankcharge = bankcharge;
    }

    /**
     * @return the realname
     */
    public String getRealname() {
        return realname;
    }

    /**
     * @param realname
     *            the realname to set
     */
    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * @return the accountintegrity
     */
    public Integer getAccountintegrity() {
        return accountintegrity;
    }

    /**
     * @param accountintegrity
     *            the accountintegrity to set
     */
    public void setAccountintegrity(Integer accountintegrity) {
        this.accountintegrity = accountintegrity;
    }

    /**
     * Title: 是否绑定手机
     */
    public boolean isBindMobile() {
        // Returns true only when bindMobile is exactly "1". Null, blank, "0" and "1 " with padding
        // all give false.
        return StringUtil.isNotBlank(this.bindMobile) && "1".equals(this.bindMobile);
    }

    @Override
    public String toString() {
        // Fields print in declaration order as name=value pairs. Null fields, including unset
        // Integer counts, print as the text "null".
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append("loginType=").append(this.loginType).append(",");
        buf.append("headpic=").append(this.headpic).append(",");
        buf.append("bindMobile=").append(this.bindMobile).append(",");
        buf.append("addtime=").append(this.addtime).append(",");
        buf.append("memberEncode=").append(this.memberEncode).append(",");
        buf.append("source=").append(this.source).append(",");
        buf.append("memberid=").append(this.memberid).append(",");
        buf.append("email=").append(this.email).append(",");
        buf.append("nickname=").append(this.nickname).append(",");
        buf.append("membername=").append(this.membername).append(",");
        buf.append("otherinfo=").append(this.otherinfo).append(",");
        buf.append("mobile=").append(this.mobile).append(",");
        buf.append("position=").append(this.position).append(",");
        buf.append("collMovieCount=").append(this.collMovieCount).append(",");
        buf.append("sex=").append(this.sex).append(",");
        buf.append("balance=").append(this.balance).append(",");
        buf.append("pointvalue=").append(this.pointvalue).append(",");
        buf.append("sign=").append(this.sign).append(",");
        buf.append("wabi=").append(this.wabi).append(",");
        buf.append("collCinemaCount=").append(this.collCinemaCount).append(",");
        buf.append("bankcharge=").append(this.bankcharge).append(",");
        buf.append("realname=").append(this.realname).append(",");
        // The last field has no trailing comma, so the output ends like "accountintegrity=80]".
        buf.append("accountintegrity=").append(this.accountintegrity);
        buf.append("]");
        return buf.toString();
    }

}
