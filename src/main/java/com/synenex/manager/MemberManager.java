/*
 * Keeps track of the signed-in member and sends member-related open API requests. The login record
 * is kept in a local table as a single row under the fixed id 1. Each request method fills a param
 * object with an API method enum and the result type to parse, wraps it in a CommonRequest with
 * the caller's Handler and message code, and loads it through CommonDataLoader. Methods that need
 * a signed-in member first call the static checkLogin, which posts LOGIN_REQUIRED when no row
 * exists. Password, QQ, Weibo and WeChat logins all end by replacing the stored row with the
 * returned member, and profile edits then fetch member info again to refresh that row.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.App;
import com.synenex.bean.member.Member;
import com.synenex.bean.member.MemberBindMobileParam;
import com.synenex.bean.member.MemberChangeLoginPasswordParam;
import com.synenex.bean.member.MemberChangePayPasswordDKeyParam;
import com.synenex.bean.member.MemberChangePayPasswordParam;
import com.synenex.bean.member.MemberCheckNicknameParam;
import com.synenex.bean.member.MemberCollectionParam;
import com.synenex.bean.member.MemberFeedbackParam;
import com.synenex.bean.member.MemberInfoParam;
import com.synenex.bean.member.MemberInfoResult;
import com.synenex.bean.member.MemberInfoUpdateParam;
import com.synenex.bean.member.MemberLoginParam;
import com.synenex.bean.member.MemberLoginResult;
import com.synenex.bean.member.MemberRegDKeyParam;
import com.synenex.bean.member.MemberRegParam;
import com.synenex.bean.member.MemberResetPasswordDKeyParam;
import com.synenex.bean.member.MemberResetPasswordParam;
import com.synenex.bean.member.MemberWeiXinLoginParam;
import com.synenex.bean.member.Open3rdLoginParam;
import com.synenex.bean.member.Open3rdLoginResult;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.mobapi.MobApi;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.core.mobapi.UserAccount;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.dao.LoginMemberDO;
import com.synenex.dao.LoginMemberDao;
import com.synenex.enums.CodeEnum;
import com.synenex.helper.BeanCopyHelper;
import com.synenex.util.CommonUtil;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

/**
 * 用户会员管理类
 * 
 */
public class MemberManager {

    /**
     * Log tag used by the platform authorization listener at the end of the class.
     */
    private static final String TAG = MemberManager.class.getSimpleName();
    
    // 数据库存放登录会员信息的标识ID
    private static final Long DB_LOGIN_MEMBER_ID = 1L;

    /**
     * 判断是否已经登录
     * 
     * @return 如果已经登录，true of false
     */
    public static boolean isLogin() {
        // Counts every row in the table, so any stored row means logged in, whereas checkLogin,
        // getLoginMemberEncode and getLoginMember read only the row with id 1.
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        // 查询库中条数，如果大于0则说明已经登录
        return loginMemberDao.count() > 0;
    }

    /**
     * 判断该操作是否已经登录
     * 
     * @param handler
     * @param handlerMsgCode
     * @return 会员的memberEncode，如果memberEncode为null，则没有登录
     */
    public static String checkLogin(Handler handler, int handlerMsgCode) {
        // Starts as null so that a missing row yields null after LOGIN_REQUIRED has been posted.
        // Callers test the result with StringUtil.isBlank, so a stored but blank memberEncode also
        // stops them, and in that case nothing is posted to the handler.
        String memberEncode = null;
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        LoginMemberDO loginMemberDO = loginMemberDao.loadByRowId(DB_LOGIN_MEMBER_ID);
        if (loginMemberDO != null) {
            memberEncode = loginMemberDO.getMemberEncode();
        } else {
            // The caller is told here, so every method that calls checkLogin simply returns on a
            // blank result and does not post a second message.
            CommonUtil.delivery2Handler(handler, handlerMsgCode,
                    new CommonResponse(CodeEnum.LOGIN_REQUIRED));
        }
        return memberEncode;
    }

    /**
     * 获取当前登录会员的memberEncode
     */
    public static String getLoginMemberEncode() {
        // Same row-1 lookup as checkLogin, but with no handler and no message; it just returns
        // null when nobody is logged in.
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        LoginMemberDO loginMemberDO = loginMemberDao.loadByRowId(DB_LOGIN_MEMBER_ID);
        if (loginMemberDO != null) {
            return loginMemberDO.getMemberEncode();
        } else {
            return null;
        }
    }

    /**
     * 判断是否已经登录，如果没有登录则弹出提示
     * 
     * @param context
     */
    public void checkLogin(Context context) {
        // Instance overload that only shows a toast and returns nothing, so it cannot stop the
        // caller from going on.
        if (!isLogin()) {
            CommonUtil.showToast(context, "您还没有登录");
        }
    }

    /**
     * 登录，获取用户登录信息及其memberEncode
     * 
     * @param context
     * @param username
     * @param pwd
     * @param handler
     * @param handlerMsgCode
     */
    public void login(Context context, String username, String pwd, final Handler handler,
            final int handlerMsgCode) {
        // The username and password are sent as given; no local check is made before the request.
        MemberLoginParam param = new MemberLoginParam();
        param.setUsername(username);
        param.setPassword(pwd);
        param.setMethod(OpenApiMethodEnum.MEMBER_LOGIN);
        // The anonymous TypeReference subclass keeps the generic type at runtime so the response
        // can be parsed into MemberLoginResult, which the cast in the listener relies on.
        param.setParseTokenType(new TypeReference<MemberLoginResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        // The listener rewrites the response before posting it: on success its data becomes the
        // Member itself rather than the wrapper result, so the handler receives either a Member or
        // null data.
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                Object data = response.getData();
                if (response.isSuccess() && data != null) {
                    MemberLoginResult result = (MemberLoginResult) data;
                    // saveLoginMember deletes any existing row before inserting, so the new member
                    // replaces whoever was logged in.
                    if (saveLoginMember(result.getMember())) {
                        response.setData(result.getMember());
                    } else {
                        // 保存到缓存库失败
                        clearLoginMember();
                        response.setData(null);
                    }
                } else {
                    // A failed or empty login also deletes the stored row, so a bad attempt signs
                    // out the member who was logged in before.
                    clearLoginMember();
                    response.setData(null);
                }

                // Posted on every path, after the local table has already been updated or cleared.
                CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
            }
        });
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 退出
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void logout(Context context, Handler handler, int handlerMsgCode) {
        CommonResponse response = null;

        // Logout is purely local: it deletes row 1 and makes no server call. The handler gets
        // SUCCESS when clearLoginMember reports true and DB_ERROR otherwise.
        if (clearLoginMember()) {
            response = new CommonResponse(CodeEnum.SUCCESS);
        } else {
            response = new CommonResponse(CodeEnum.DB_ERROR);
        }
        CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
    }

    /**
     * 更新保存在缓存库中的会员信息
     * 
     * @param member 新的会员信息
     */
    private void updateCacheMember(Member member) {
        // A null member leaves the cached row untouched.
        if (member == null) {
            return;
        }
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        LoginMemberDO loginMemberDO = BeanCopyHelper.cast2LoginMemberDO(member);
        // Setting the fixed id makes the update target the single login row instead of a new key.
        loginMemberDO.setId(DB_LOGIN_MEMBER_ID);
        loginMemberDao.update(loginMemberDO);
    }

    /**
     * 查询用户信息(我)
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void getMemberInfo(Context context, final Handler handler, final int handlerMsgCode) {

        // Returns at once when not logged in; checkLogin has already posted LOGIN_REQUIRED to this
        // handler.
        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberInfoParam param = new MemberInfoParam();
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_INFO);
        param.setParseTokenType(new TypeReference<MemberInfoResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                // On success with data, the handler gets the Member and the cached row is
                // overwritten. On failure, or success with null data, the response passes through
                // unchanged.
                if (response.isSuccess()) {
                    Object data = response.getData();
                    if (data != null) {
                        MemberInfoResult result = (MemberInfoResult) response.getData();
                        Member member = result.getMember();
                        // response进行数据转换，转换成Member对象
                        response.setData(member);

                        // 更新缓存库中的会员信息
                        updateCacheMember(member);
                    }
                }

                // updateUserInfo and bindMobile call this method with a null handler and code 0,
                // relying only on the cache update above.
                CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
            }
        });
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 关注场馆
     * 
     * @param context
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void addCollection(Context context, Long merchantId, final Handler handler,
            final int handlerMsgCode) {

        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberCollectionParam param = new MemberCollectionParam();
        // The tag is always "sport" for follow and unfollow requests.
        param.setTag("sport");
        param.setRelatedid(merchantId);
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_ADD_COLLECTION);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });

        // 清除此场馆详情
        SportManager sportManager = new SportManager();
        // The cached merchant detail is dropped before the request is sent, so it is gone even if
        // the follow request later fails.
        sportManager.deleteCacheMerchantDetail(merchantId);

        // No listener is set, so the result goes through whatever CommonRequest does with the
        // handler and code it was given.
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);

        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 取消场馆关注
     * 
     * @param context
     * @param relatedid
     * @param handler
     * @param handlerMsgCode
     */
    public void cancelCollection(Context context, Long relatedid, final Handler handler,
            final int handlerMsgCode) {

        // Same login guard as addCollection. No cached merchant detail is cleared on this path.
        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberCollectionParam param = new MemberCollectionParam();
        param.setTag("sport");
        param.setRelatedid(relatedid);
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_CANCEL_COLLECTION);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);

        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 保存当前已经登录的用户。
     * 
     * @param member 会员对象
     * @return
     */
    private boolean saveLoginMember(Member member) {
        // 先清空已经登录的用户信息，再保存
        clearLoginMember();

        // clearLoginMember has just removed row 1, so inserting under the same fixed id does not
        // clash with an older login.
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        LoginMemberDO loginMemberDO = BeanCopyHelper.cast2LoginMemberDO(member);
        loginMemberDO.setId(DB_LOGIN_MEMBER_ID);
        loginMemberDao.insert(loginMemberDO);

        return true;
    }

    /**
     * 清除已经登录的用户信息。
     */
    private boolean clearLoginMember() {
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        // Deletes only the row with id 1.
        loginMemberDao.deleteByKey(DB_LOGIN_MEMBER_ID);
        return true;
    }

    /**
     * 获取当前已经登录的用户。 还没有登录时，返回null。
     * 
     * @return 会员对象
     */
    public static Member getLoginMember() {
        LoginMemberDao loginMemberDao = App.getDaoSession().getLoginMemberDao();
        LoginMemberDO loginMemberDO = loginMemberDao.loadByRowId(DB_LOGIN_MEMBER_ID);
        // The row may be null when nobody is logged in, and it is passed straight to
        // BeanCopyHelper.cast2Member.
        return BeanCopyHelper.cast2Member(loginMemberDO);
    }

    /**
     * 发送注册时的短信验证码。
     * 
     * @param context
     * @param mobile
     * @param handler
     * @param handlerMsgCode
     */
    public void sendRegDKey(Context context, String mobile, final Handler handler,
            final int handlerMsgCode) {
        // No login is needed: the code is requested for the mobile number alone.
        MemberRegDKeyParam param = new MemberRegDKeyParam();
        param.setMobile(mobile);
        param.setMethod(OpenApiMethodEnum.MEMBER_REG_DKEY);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 账户注册。
     * 
     * @param context
     * @param mobile 手机号
     * @param dkey 短信验证码
     * @param nickname 用户名（昵称）
     * @param password 密码
     * @param handler
     * @param handlerMsgCode
     */
    public void reg(final Context context, final String mobile, final String dkey,
            final String nickname, final String password, final Handler handler,
            final int handlerMsgCode) {
        // Registration takes two requests. The nickname check runs first, and only on its success
        // is the registration request built inside the listener. A failed check is posted as is.
        MemberCheckNicknameParam param = new MemberCheckNicknameParam();
        param.setNickname(nickname);
        param.setMethod(OpenApiMethodEnum.MEMBER_REG_CHECK_NICKNAME);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                // Both requests share the caller's handler and code, so the caller gets one
                // outcome message: either the nickname-check failure or the registration result.
                if (response.isSuccess()) {
                    // 检查用户名，昵称全通过
                    MemberRegParam mParam = new MemberRegParam();
                    mParam.setMobile(mobile);
                    mParam.setDynamicNumber(dkey);
                    mParam.setNickname(nickname);
                    mParam.setPassword(password);
                    // The city code comes from the app's GPS-derived city at the moment the
                    // nickname check returns, not when reg was called.
                    mParam.setCitycode(App.getGpsCityCode());
                    mParam.setMethod(OpenApiMethodEnum.MEMBER_MOBILE_REGISTER);
                    mParam.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
                    });
                    // No listener is set, so registering does not store a login row; a separate
                    // login is needed afterwards.
                    CommonRequest mRequest = new CommonRequest(mParam, handler, handlerMsgCode);
                    CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
                    commonDataLoader.load(mRequest);
                } else {
                    CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
                }
            }
        });
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 发送重置密码的短信验证码。
     * 
     * @param context
     * @param mobile
     * @param handler
     * @param handlerMsgCode
     */
    public void sendResetPasswordDKey(Context context, String mobile, final Handler handler,
            final int handlerMsgCode) {
        // Like sendRegDKey, this works without a logged-in member.
        MemberResetPasswordDKeyParam param = new MemberResetPasswordDKeyParam();
        param.setMobile(mobile);
        param.setMethod(OpenApiMethodEnum.MEMBER_RESET_PASSWORD_DKEY);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 重置密码。
     * 
     * @param context
     * @param mobile 手机号
     * @param dkey 短信验证码
     * @param password 新的密码
     * @param handler
     * @param handlerMsgCode
     */
    public void resetPassword(final Context context, final String mobile, final String dkey,
            final String password, final Handler handler, final int handlerMsgCode) {
        // A single request: the SMS code goes into checkCode and is checked only on the server.
        MemberResetPasswordParam param = new MemberResetPasswordParam();
        param.setMobile(mobile);
        param.setCheckCode(dkey);
        param.setPassword(password);
        param.setMethod(OpenApiMethodEnum.MEMBER_RESET_PASSWORD);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);

        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 修改昵称
     * 
     * @param context
     * @param nickname
     * @param handler
     * @param handlerMsgCode
     */
    public void updateNickname(Context context, String nickname, final Handler handler,
            final int handlerMsgCode) {
        // Passes null for sex and head. updateUserInfo sets only non-blank fields, so this request
        // changes the nickname alone. An empty nickname sends an update with no field set.
        updateUserInfo(context, nickname, null, null, handler, handlerMsgCode);
    }

    /**
     * 修改性别
     * 
     * @param context
     * @param sex
     * @param handler
     * @param handlerMsgCode
     */
    public void updateSex(Context context, String sex, final Handler handler,
            final int handlerMsgCode) {
        // Nickname and head are null here, so only sex is sent.
        updateUserInfo(context, null, sex, null, handler, handlerMsgCode);
    }

    /**
     * 修改头像
     * 
     * @param context
     * @param head
     * @param handler
     * @param handlerMsgCode
     */
    public void updateHead(Context context, String head, final Handler handler,
            final int handlerMsgCode) {
        // Only the head image data is sent; see updateUserInfo for how it is labelled.
        updateUserInfo(context, null, null, head, handler, handlerMsgCode);
    }

    /**
     * Shared by the three update methods. Each field that is null or blank is left off the param,
     * so one call can change any subset of nickname, sex and head.
     */
    private void updateUserInfo(final Context context, final String nickname, final String sex,
            final String head, final Handler handler, final int handlerMsgCode) {

        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberInfoUpdateParam param = new MemberInfoUpdateParam();
        param.setMemberEncode(memberEncode);

        // 只设置非空的属性
        if (StringUtil.isNotBlank(nickname)) {
            param.setNickname(nickname);
        }
        if (StringUtil.isNotBlank(sex)) {
            param.setSex(sex);
        }
        if (StringUtil.isNotBlank(head)) {
            // The head string is sent unchanged as logoHex and is always labelled "jpg", whatever
            // the caller's data is.
            param.setFiletype("jpg");
            param.setLogoHex(head);
        }
        param.setMethod(OpenApiMethodEnum.MEMBER_INFO_UPDATE);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                // On success a second, independent getMemberInfo request refreshes the cached row.
                // Its outcome is not posted to this handler.
                if (response.isSuccess()) {
                    // 因为修改个人信息后需要更新到本地的数据库缓存中，所以再次调用获取个人信息的接口，并更新缓存的个人信息
                    getMemberInfo(context, null, 0);
                }
                // Posted right away, before the refresh request finishes, so reading
                // getLoginMember when this message arrives can still return the old values.
                CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
            }
        });
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 用户意见反馈
     * 
     * @param context
     * @param mobile 手机号
     * @param body 反馈信息内容
     * @param handler
     * @param handlerMsgCode
     */
    public void feedback(Context context, String mobile, String body, final Handler handler,
            final int handlerMsgCode) {

        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberFeedbackParam param = new MemberFeedbackParam();
        // Feedback is always tagged "sport". The mobile argument is stored in the email field of
        // the param.
        param.setTag("sport");
        param.setEmail(mobile);
        param.setBody(body);
        param.setMethod(OpenApiMethodEnum.MEMBER_FEEDBACK);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 绑定手机
     * 
     * @param mobile 需要绑定的手机
     * @param dkey 短信验证码
     * @param handler
     * @param handlerMsgCode
     */
    public void bindMobile(final Context context, String mobile, String dkey, final Handler handler,
            final int handlerMsgCode) {

        // Same login guard; a blank encode returns after checkLogin has notified the handler.
        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberBindMobileParam param = new MemberBindMobileParam();
        param.setMobile(mobile);
        param.setDynamicNumber(dkey);
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_BIND_MOBILE);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                // As in updateUserInfo, success triggers a handler-less getMemberInfo so the
                // cached row picks up the newly bound mobile. The caller's message below is sent
                // without waiting for it.
                if (response.isSuccess()) {
                    // 因为修改个人信息后需要更新到本地的数据库缓存中，所以再次调用获取个人信息的接口，并更新缓存的个人信息
                    getMemberInfo(context, null, 0);
                }
                CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
            }
        });

        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 修改登录密码
     * 
     * @param context
     * @param oldPassword 原密码明文
     * @param newPassword 新密码明文
     * @param handler
     * @param handlerMsgCode
     */
    public void changeLoginPassword(Context context, String oldPassword, String newPassword,
            final Handler handler, int handlerMsgCode) {

        // Both passwords go out in the request as given. Nothing in the local row changes on
        // success.
        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberChangeLoginPasswordParam param = new MemberChangeLoginPasswordParam();
        param.setOldpwd(oldPassword);
        param.setNewpwd(newPassword);
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_CHANGE_LOGIN_PASS);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 发送修改支付密码短信验证码
     * 
     * @param context
     * @param mobile
     * @param handler
     * @param handlerMsgCode
     */
    public void sendChangePayPasswordDKey(Context context, String mobile,
            final Handler handler, int handlerMsgCode) {

        // Requires a logged-in member as well as the mobile number, unlike the registration and
        // reset code requests.
        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        MemberChangePayPasswordDKeyParam param = new MemberChangePayPasswordDKeyParam();
        param.setMobile(mobile);
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_CHANGE_PAY_PASSWORD_DEKY);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 修改支付密码
     * 
     * @param context
     * @param mobile 手机号
     * @param dkey 短信验证码
     * @param newPassword 明文新密码
     * @param handler
     * @param handlerMsgCode
     */
    public void changePayPassword(Context context, String mobile, String dkey, String newPassword,
            final Handler handler, int handlerMsgCode) {

        String memberEncode = checkLogin(handler, handlerMsgCode);
        if (StringUtil.isBlank(memberEncode)) {
            return;
        }

        // The new password and SMS code are sent with the member encode. The mobile argument is
        // not set on this param.
        MemberChangePayPasswordParam param = new MemberChangePayPasswordParam();
        param.setPassword(newPassword);
        param.setCheckCode(dkey);
        param.setMemberEncode(memberEncode);
        param.setMethod(OpenApiMethodEnum.MEMBER_CHANGE_PAY_PASSWORD);
        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(context);
        commonDataLoader.load(request);
    }

    /**
     * 微信登录
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void weixinLogin(Context context, final Handler handler, final int handlerMsgCode) {
        // Only the WeChat authorization request is sent here; nothing in this method waits for the
        // reply. The returned code is later turned into a login by the WEIXIN case of do3rdLogin.
        IWXAPI wxApi = App.getWXApi();
        if (wxApi.isWXAppInstalled()) {
            // 发送登录授权请求
            final SendAuth.Req req = new SendAuth.Req();
            req.openId = "YOUR_WX_APP_ID";
            // The snsapi_userinfo scope asks WeChat for access to the user's profile, not just a
            // silent login.
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        } else {
            // 微信没有安装，提示安装微信客户端
            CommonResponse resp = new CommonResponse();
            // When WeChat is not installed, the handler gets an UNKNOWN code with a message asking
            // the user to install the latest WeChat client.
            resp.setCode(CodeEnum.UNKNOWN.getCode());
            resp.setMsg("请安装最新版微信");
            CommonUtil.delivery2Handler(handler, handlerMsgCode, resp);
        }
    }

    /**
     * QQ 登录
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void qqLogin(Context context, final Handler handler, final int handlerMsgCode) {
        // If getAuthInfo returns an account, login continues at once. With null, nothing more
        // happens here, and the listener passed in is what calls do3rdLogin when authorization
        // completes.
        UserAccount userAccount = MobApi.getAuthInfo(context, PlatformEnum.QQ,
                new MobPlatformActionListener(handler, handlerMsgCode));
        if (userAccount != null) {
            do3rdLogin(userAccount, handler, handlerMsgCode);
        }
    }

    /**
     * 新浪微博登录
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void weiboLogin(Context context, final Handler handler, final int handlerMsgCode) {
        // Same flow as qqLogin, with the Sina Weibo platform.
        UserAccount userAccount = MobApi.getAuthInfo(context, PlatformEnum.SINA_WEIBO,
                new MobPlatformActionListener(handler, handlerMsgCode));
        if (userAccount != null) {
            do3rdLogin(userAccount, handler, handlerMsgCode);
        }
    }

    /**
     * 第三方登录
     * 
     * @param userAccount
     * @param handler
     * @param handlerMsgCode
     */
    public void do3rdLogin(UserAccount userAccount, final Handler handler,
            final int handlerMsgCode) {
        String source;
        // Chooses the backend source name by platform: QQ and QZONE both map to "tencent", and
        // SINA_WEIBO maps to "sina". WEIXIN uses the code-exchange request instead.
        switch (userAccount.getPlatform()) {
            case QQ:
            case QZONE:
                source = "tencent";
                userAccount.setSource(source);
                doNormal3rdLogin(userAccount, handler, handlerMsgCode);
                break;

            case SINA_WEIBO:
                source = "sina";
                userAccount.setSource(source);
                doNormal3rdLogin(userAccount, handler, handlerMsgCode);
                break;

            case WEIXIN:
                doWeiXin3rdLogin(userAccount, handler, handlerMsgCode);
                break;

            // Any other platform is ignored, and the handler never receives a message.
            default:
                break;
        }
    }

    private void doNormal3rdLogin(UserAccount userAccount, final Handler handler,
            final int handlerMsgCode) {
        // Guards against a null account; the handler is not notified in that case.
        if (userAccount == null) {
            return;
        }

        // The platform user id, the source name set by do3rdLogin and the platform access token
        // are sent so the server can link or create the member.
        Open3rdLoginParam param = new Open3rdLoginParam();
        param.setUserid(userAccount.getUserId());
        param.setSource(userAccount.getSource());
        param.setAccessToken(userAccount.getToken());
        param.setMethod(OpenApiMethodEnum.MEMBER_3RD_LOGIN);
        param.setParseTokenType(new TypeReference<Open3rdLoginResult>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                do3rdLoginCallback(response, handler, handlerMsgCode);
            }
        });

        // Uses the application instance as the context because this path can start from the
        // authorization listener, which has no Context.
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(App.getInstance());
        commonDataLoader.load(request);
    }

    private void doWeiXin3rdLogin(UserAccount userAccount, final Handler handler,
            final int handlerMsgCode) {
        MemberWeiXinLoginParam mParam = new MemberWeiXinLoginParam();
        // Only the authorization code is sent; the server exchanges it with WeChat, so no token or
        // user id is read here.
        mParam.setCode(userAccount.getCode());
        mParam.setMethod(OpenApiMethodEnum.MEMBER_WECHAT_LOGIN);
        mParam.setParseTokenType(new TypeReference<Open3rdLoginResult>() {
        });

        CommonRequest mRequest = new CommonRequest(mParam, handler, handlerMsgCode);
        mRequest.setListener(new Response.Listener<CommonResponse>() {

            @Override
            public void onResponse(CommonResponse response) {
                do3rdLoginCallback(response, handler, handlerMsgCode);
            }
        });
        // Flagged raw, unlike every other request in this class.
        mRequest.setRawData(true);
        CommonDataLoader commonDataLoader = CommonDataLoader.getInstance(App.getInstance());
        commonDataLoader.load(mRequest);
    }

    /**
     * Same result handling as the password login listener: on success the returned member replaces
     * row 1 and becomes the response data. Any failure clears the stored login and nulls the data
     * before posting.
     */
    private void do3rdLoginCallback(CommonResponse response, Handler handler, int handlerMsgCode) {
        Object data = response.getData();
        if (response.isSuccess() && data != null) {
            Open3rdLoginResult result = (Open3rdLoginResult) data;
            if (saveLoginMember(result.getMember())) {
                response.setData(result.getMember());
            } else {
                // 保存到缓存库失败
                clearLoginMember();
                response.setData(null);
            }
        } else {
            clearLoginMember();
            response.setData(null);
        }
        CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
    }

    /**
     * sharesdk平台授权状态监听器
     */
    class MobPlatformActionListener implements PlatformActionListener {
        /**
         * The caller's handler and message code, kept so the asynchronous callbacks can report to
         * the screen that started the login.
         */
        Handler mHandler;
        int mWhat;

        public MobPlatformActionListener(Handler handler, int what) {
            mHandler = handler;
            mWhat = what;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Only a completed user-info action with a non-null result map leads to a login. Any
            // other completed action, or a null map, is reported as an authorization failure.
            if (action == Platform.ACTION_USER_INFOR && res != null) {
                UserAccount userAccount = new UserAccount();
                // Token, user id and nickname are read from the platform's stored auth data, not
                // from the result map.
                userAccount.setToken(platform.getDb().getToken());
                userAccount.setUserId(platform.getDb().getUserId());
                userAccount.setNickName(platform.getDb().get("nickname"));
                // The enum is looked up by the platform's name. A platform that do3rdLogin does
                // not handle results in no message at all.
                userAccount.setPlatform(PlatformEnum.getEnumByCode(platform.getName()));
                do3rdLogin(userAccount, mHandler, mWhat);
            } else {
                CommonResponse resp = new CommonResponse(CodeEnum.UNKNOWN);
                resp.setMsg("获取第三方授权失败");
                CommonUtil.delivery2Handler(mHandler, mWhat, resp);
                Log.i(TAG, "获取第三方授权失败");
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // The handler is told only for user-info errors, but the throwable is logged for every
            // action.
            if (action == Platform.ACTION_USER_INFOR) {
                CommonResponse resp = new CommonResponse(CodeEnum.UNKNOWN);
                resp.setMsg("获取第三方授权异常");
                CommonUtil.delivery2Handler(mHandler, mWhat, resp);
                Log.i(TAG, "获取第三方授权异常");
            }
            Log.i(TAG, t.getLocalizedMessage());
            t.printStackTrace();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // A cancel on any other action is ignored silently.
            if (action == Platform.ACTION_USER_INFOR) {
                CommonResponse resp = new CommonResponse(CodeEnum.UNKNOWN);
                resp.setMsg("取消第三方授权");
                CommonUtil.delivery2Handler(mHandler, mWhat, resp);
                Log.i(TAG, "取消第三方授权");
            }
        }
    };
}
