/*
 * A manual test screen for the app's service managers. onCreate inflates the layout and registers
 * a broadcast receiver. Each button press goes through onClick, which reads the screen's input
 * fields, builds the arguments and hands a new manager the activityHandler together with a
 * HandlerMsg code. Results come back to activityHandler as Messages carrying that code; its switch
 * routes each one to a callback that logs the CommonResponse. A static flag controls a background
 * thread that posts location text to the info view every five seconds. Pressing Back twice within
 * two seconds ends the process.
 */
package com.synenex.testcode;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.common.Picture;
import com.synenex.bean.member.MemberLoginParam;
import com.synenex.bean.order.OrderAddResult;
import com.synenex.bean.order.OrderDetail;
import com.synenex.bean.order.OrderDetailResult;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportMerchantListParam;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.sport.SportOttListParam;
import com.synenex.bean.sport.SportProject;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.bean.wala.WalaListParam;
import com.synenex.bean.wala.WalaReply;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.enums.TicketTypeEnum;
import com.synenex.manager.AdManager;
import com.synenex.manager.ChargeManager;
import com.synenex.manager.ConfigManager;
import com.synenex.manager.ImageManager;
import com.synenex.manager.MemberManager;
import com.synenex.manager.OrderManager;
import com.synenex.manager.SportManager;
import com.synenex.manager.SysManager;
import com.synenex.manager.UpgradeManager;
import com.synenex.manager.WalaManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Every request started here comes back through activityHandler, so the code a button sends and
 * the case in handleMessage that receives it must match. The callbacks only log; they never change
 * the screen, except showLocation.
 */
public class testMainActivity extends testBaseActivity {

	/**
	 * Log tag for every line this screen writes. It takes the simple class name, so the log lines
	 * show as testMainActivity.
	 */
	private final String TAG = testMainActivity.class.getSimpleName();
	/**
	 * Receiver created and registered in onCreate. The field keeps a reference to it after
	 * registration.
	 */
	private BroadcastReceiver brr;

	/** 再按一次退出程序 */
	private static final int EXIT_DOUBLE_CLICK_DIFF_TIME = 2000;// 两次点击退出时间间隔,
																// 毫秒
	/* 最后一次点击退出时时间戳信息 */
	private long exitClickTimestamp = 0;

	/**
	 * Text view that shows location lines. It is set in onCreate after setContentView;
	 * showLocation dereferences it, so no SHOW_LOCATION message may be handled before onCreate has
	 * run.
	 */
	private TextView info = null;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds it. This
	 * field initialiser runs while the activity is being constructed on the main thread, so
	 * handleMessage runs there too, including for messages posted by the location thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dispatch on msg.what, using the HandlerMsg codes. Every case except SHOW_LOCATION
			// and HANDLER_SHARESDK casts msg.obj to CommonResponse. The sender of each code
			// therefore has to put that type in obj, or the cast throws ClassCastException on the
			// main thread.
			switch (msg.what) {
			// This code is accepted but produces no action or log line.
			case HandlerMsg.HANDLER_SHARESDK:
				break;
			case HandlerMsg.LOAD_LUNCH_AD:
				loadedLunchAd((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_SPORT_PROJECT_LIST:
				loadedSportProjectList((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_SPORT_MERCHANT_LIST:
				loadedSportMerchantList((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_SPORT_MERCHANT_DETAIL:
				loadedSportMerchantDetail((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_SPORT_OTT_LIST:
				loadedSportOttList((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_SPORT_OTT_DETAIL:
				loadedSportOttDetail((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_WALA_LIST:
				loadedWalaList((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_WALA_DETAIL:
				loadedWalaDetail((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_WALA_REPLY_LIST:
				loadedWalaReplyList((CommonResponse) msg.obj);
				break;
			case HandlerMsg.WALA_SEND:
				walaSendCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.WALA_REPLY:
				walaReplyCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.WALA_ADD_FLOWER:
				walaAddFlowerCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_LOGIN:
				memberLoginCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_LOGOUT:
				memberLogoutCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_REG_DKEY:
				memberRegDKeyCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_REG:
				memberRegCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_FORGET_DKEY:
				memberForgetDKeyCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_FORGET:
				memberForgetCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_WEIBO_LOGIN:
				memberWeiBoLoginCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_QQ_LOGIN:
				memberQQLoginCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_WEIXIN_LOGIN:
				memberWeiXinLoginCallback((CommonResponse) msg.obj);
				break;
			// The location thread puts a String in obj for this code, not a CommonResponse, so
			// this is the one case cast to String.
			case HandlerMsg.SHOW_LOCATION:
				showLocation((String) msg.obj);
				break;
			case HandlerMsg.LOAD_SPORT_MERCHANT_PIC:
				loadedMerchantPic((CommonResponse) msg.obj);
				break;
			case HandlerMsg.DOWNLOAD_PIC:
				downloadedPic((CommonResponse) msg.obj);
				break;
			case HandlerMsg.ORDER_ADD:
				addedOrder((CommonResponse) msg.obj);
				break;
			case HandlerMsg.ORDER_DETAIL:
				loadedOrderDetail((CommonResponse) msg.obj);
				break;
			case HandlerMsg.ORDER_LIST:
				loadedOrderList((CommonResponse) msg.obj);
				break;
			case HandlerMsg.ORDER_CANCEL:
				cancelOrderCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.CHARGE_WABI:
				chargeWaBiCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.BIND_TICKET:
				bindTicketCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_DUIHUAN_TICKET:
				loadedDuiHuanTicket((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_ACTIVITY_TICKET:
				loadedActivityTicket((CommonResponse) msg.obj);
				break;
			case HandlerMsg.LOAD_DIZHI_TICKET:
				loadedDiZhiTicket((CommonResponse) msg.obj);
				break;

			case HandlerMsg.SYS_CLEAR_CACHE:
				clearCacheCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.SYS_APP_UPDATE:
				appUpdateCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_ADD_COLLECTION:
				memberAddCollectionCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_CANCEL_COLLECTION:
				memberCancelCollectionCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_FEEDBACK:
				feedbackCallback((CommonResponse) msg.obj);
				break;
			case HandlerMsg.MEMBER_INFO:
				memberInfoCallback((CommonResponse) msg.obj);
				break;
			// Unknown codes are dropped silently, so a button that sends a code with no case here
			// shows nothing in the log.
			default:
				break;
			}
		}
	};

	/**
	 * Manager fields are reassigned with a new instance on each matching click. They keep the last
	 * instance used, but no callback reads them.
	 */
	AdManager adManager = null;

	/**
	 * Logs the response code and message, then the data cast to OpenApiSimpleResult. A data object
	 * of another type would throw here.
	 */
	private void loadedLunchAd(CommonResponse resposne) {
		Log.i(TAG, "loadedLunchAd");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		// No null check is needed before logging, because string concatenation prints a null
		// reference as "null".
		OpenApiSimpleResult lunchAd = (OpenApiSimpleResult) resposne.getData();
		Log.i(TAG, "lunchAd=" + lunchAd);
	}

	/**
	 * Shared by the sport buttons: sportMerchantParam is rebuilt on every merchant-list click, and
	 * ottQuery is declared but never assigned in this class.
	 */
	SportManager sportManager = null;
	SportMerchantListParam sportMerchantParam = null;
	SportOttListParam ottQuery = null;

	/**
	 * Logs the response header, then either the count and each project's toString, or a not-found
	 * line.
	 */
	private void loadedSportProjectList(CommonResponse resposne) {
		Log.i(TAG, "loadedSportProjectList");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		// Unchecked cast: generics are erased, so this only checks that the data is an ArrayList.
		// A wrong element type would fail later, in the loop, when each element is used as
		// SportProject.
		ArrayList<SportProject> list = (ArrayList<SportProject>) resposne
				.getData();
		// A null list and an empty list are treated alike; both log the not-found line instead of
		// a count of zero.
		if (list != null && list.size() > 0) {
			Log.i(TAG, "共找到运动项目" + list.size() + "条");
			for (SportProject item : list) {
				Log.i(TAG, item.toString());
			}
		} else {
			Log.i(TAG, "没有找到任何运动项目列表");
		}
	}

	/**
	 * Same pattern as the project list, for SportMerchant entries. For example, three merchants
	 * give one count line saying 3 followed by three toString lines.
	 */
	private void loadedSportMerchantList(CommonResponse resposne) {
		Log.i(TAG, "loadedSportMerchantList");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		ArrayList<SportMerchant> list = (ArrayList<SportMerchant>) resposne
				.getData();
		if (list != null && list.size() > 0) {
			Log.i(TAG, "共找到运动场馆" + list.size() + "条");
			for (SportMerchant item : list) {
				Log.i(TAG, item.toString());
			}
		} else {
			Log.i(TAG, "没有找到任何运动场馆");
		}
	}

	/**
	 * Single-object variant: a null data object logs the not-found line instead of throwing on
	 * toString.
	 */
	private void loadedSportMerchantDetail(CommonResponse resposne) {
		Log.i(TAG, "loadedSportMerchantDetail");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		SportMerchant sportMerchant = (SportMerchant) resposne.getData();
		if (sportMerchant != null) {
			Log.i(TAG, sportMerchant.toString());
		} else {
			Log.i(TAG, "没有找到场馆详情");
		}
	}

	/**
	 * List variant for SportOtt entries; null or empty data logs the not-found line.
	 */
	private void loadedSportOttList(CommonResponse resposne) {
		Log.i(TAG, "loadedSportOttList");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		ArrayList<SportOtt> list = (ArrayList<SportOtt>) resposne.getData();
		if (list != null && list.size() > 0) {
			Log.i(TAG, "共找到场次列表" + list.size() + "条");
			for (SportOtt item : list) {
				Log.i(TAG, item.toString());
			}
		} else {
			Log.i(TAG, "没有找到任何场次列表");
		}
	}

	/**
	 * Detail variant for one SportOtt; a null data object logs the not-found line.
	 */
	private void loadedSportOttDetail(CommonResponse resposne) {
		Log.i(TAG, "loadedSportOttDetail");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		SportOtt sportOtt = (SportOtt) resposne.getData();
		if (sportOtt != null) {
			Log.i(TAG, sportOtt.toString());
		} else {
			Log.i(TAG, "没有找到场次详情");
		}
	}

	/**
	 * walaParam is declared here but is never assigned in this class; the WALA buttons pass their
	 * arguments straight to walaManager.
	 */
	WalaManager walaManager = null;
	WalaListParam walaParam = null;

	/**
	 * Same list logging as the other loaders, plus a reply-count line after each item that has
	 * replies.
	 */
	@SuppressWarnings("unchecked")
	private void loadedWalaList(CommonResponse resposne) {
		Log.i(TAG, "loadedWalaList");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		ArrayList<WalaDetail> list = (ArrayList<WalaDetail>) resposne.getData();
		if (list != null && list.size() > 0) {
			Log.i(TAG, "共找到WALA" + list.size() + "条");
			for (WalaDetail item : list) {
				Log.i(TAG, item.toString());
				// Items with zero replies get no extra line. An item reporting 4 replies adds one
				// line with the count 4.
				if (item.getReplycount() > 0) {
					Log.i(TAG, "回复:" + item.getReplycount() + "条");
				}
			}
		} else {
			Log.i(TAG, "没有找到任何WALA");
		}
	}

	/**
	 * Detail variant: logs the WalaDetail's toString, or the not-found line when data is null.
	 */
	private void loadedWalaDetail(CommonResponse resposne) {
		Log.i(TAG, "loadedWalaDetail");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		WalaDetail walaDetail = (WalaDetail) resposne.getData();
		if (walaDetail != null) {
			Log.i(TAG, walaDetail.toString());
		} else {
			Log.i(TAG, "没有找到WALA详情");
		}
	}

	/**
	 * List variant for WalaReply; a null or empty list logs the not-found line.
	 */
	@SuppressWarnings("unchecked")
	private void loadedWalaReplyList(CommonResponse resposne) {
		Log.i(TAG, "loadedWalaReplyList");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		ArrayList<WalaReply> list = (ArrayList<WalaReply>) resposne.getData();
		if (list != null && list.size() > 0) {
			Log.i(TAG, "共找到WALA回复" + list.size() + "条");
			for (WalaReply item : list) {
				Log.i(TAG, item.toString());
			}
		} else {
			Log.i(TAG, "没有找到任何WALA回复");
		}
	}

	/**
	 * Result-only callback: it logs code, message and raw data and draws no conclusion from them.
	 * The reply, like, member, order-cancel, charge, ticket, feedback, cache and update callbacks
	 * below follow the same shape.
	 */
	private void walaSendCallback(CommonResponse resposne) {
		Log.i(TAG, "walaSendCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the WALA_REPLY result the same way as walaSendCallback.
	 */
	private void walaReplyCallback(CommonResponse resposne) {
		Log.i(TAG, "walaReplyCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the WALA_ADD_FLOWER result, which the like request in onClick produces.
	 */
	private void walaAddFlowerCallback(CommonResponse resposne) {
		Log.i(TAG, "walaAddFlowerCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the response and then MemberManager's static login state. This lets the server's answer
	 * be compared with what the client stored for the session after the login call.
	 */
	private void memberLoginCallback(CommonResponse resposne) {
		Log.i(TAG, "memberLoginCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
		// These three static calls are made when the callback runs, so they show the state after
		// MemberManager has handled the response and posted this message.
		Log.i(TAG, "isLogin()=" + MemberManager.isLogin());
		Log.i(TAG,
				"checkLogin()="
						+ MemberManager.checkLogin(activityHandler, 0));
		Log.i(TAG, "getLoginMember()=" + MemberManager.getLoginMember());
	}

	/**
	 * Logs the member-info response as code, message and raw data.
	 */
	private void memberInfoCallback(CommonResponse resposne) {
		Log.i(TAG, "memberInfoCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Mirrors memberLoginCallback. After a successful logout, the three state lines show the
	 * cleared session, so they can be compared with the post-login output.
	 */
	private void memberLogoutCallback(CommonResponse resposne) {
		Log.i(TAG, "memberLogoutCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
		Log.i(TAG, "isLogin()=" + MemberManager.isLogin());
		Log.i(TAG,
				"checkLogin()="
						+ MemberManager.checkLogin(activityHandler, 0));
		Log.i(TAG, "getLoginMember()=" + MemberManager.getLoginMember());
	}

	/**
	 * Logs the reply to the registration verification-code request.
	 */
	private void memberRegDKeyCallback(CommonResponse resposne) {
		Log.i(TAG, "memberRegDKeyCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the registration result. The fields sent are read in the HCTest_RegBtn case of onClick.
	 */
	private void memberRegCallback(CommonResponse resposne) {
		Log.i(TAG, "memberRegCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the reply to the reset-password verification-code request.
	 */
	private void memberForgetDKeyCallback(CommonResponse resposne) {
		Log.i(TAG, "memberForgetDKeyCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the reset-password result.
	 */
	private void memberForgetCallback(CommonResponse resposne) {
		Log.i(TAG, "memberForgetCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * The three third-party login callbacks each use the password login's log sequence, including
	 * the static state queries, so all four can be compared line by line.
	 */
	private void memberWeiBoLoginCallback(CommonResponse resposne) {
		Log.i(TAG, "memberWeiBoLoginCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
		Log.i(TAG, "isLogin()=" + MemberManager.isLogin());
		Log.i(TAG,
				"checkLogin()="
						+ MemberManager.checkLogin(activityHandler, 0));
		Log.i(TAG, "getLoginMember()=" + MemberManager.getLoginMember());
	}

	/**
	 * Same sequence as memberWeiBoLoginCallback, for the QQ login code.
	 */
	private void memberQQLoginCallback(CommonResponse resposne) {
		Log.i(TAG, "memberQQLoginCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
		Log.i(TAG, "isLogin()=" + MemberManager.isLogin());
		Log.i(TAG,
				"checkLogin()="
						+ MemberManager.checkLogin(activityHandler, 0));
		Log.i(TAG, "getLoginMember()=" + MemberManager.getLoginMember());
	}

	/**
	 * Same sequence again, for the WeiXin login code.
	 */
	private void memberWeiXinLoginCallback(CommonResponse resposne) {
		Log.i(TAG, "memberWeiXinLoginCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
		Log.i(TAG, "isLogin()=" + MemberManager.isLogin());
		Log.i(TAG,
				"checkLogin()="
						+ MemberManager.checkLogin(activityHandler, 0));
		Log.i(TAG, "getLoginMember()=" + MemberManager.getLoginMember());
	}

	/**
	 * Unlike most callbacks, this logs neither code nor message; only the data cast to
	 * OpenApiSimpleResult is printed.
	 */
	private void memberAddCollectionCallback(CommonResponse resposne) {
		OpenApiSimpleResult result = (OpenApiSimpleResult) resposne.getData();
		Log.i(TAG, "memberAddCollectionCallback");
		Log.i(TAG, "result=" + result);
	}

	/**
	 * Same as memberAddCollectionCallback, for the cancel-collection code.
	 */
	private void memberCancelCollectionCallback(CommonResponse resposne) {
		OpenApiSimpleResult result = (OpenApiSimpleResult) resposne.getData();
		Log.i(TAG, "memberCancelCollectionCallback");
		Log.i(TAG, "result=" + result);
	}

	/**
	 * loginParam is declared but never assigned in this class; the login button passes mobile and
	 * password to MemberManager.login directly.
	 */
	MemberManager memberManager = null;
	MemberLoginParam loginParam = null;

	/**
	 * Replaced by a new ImageManager on each download-picture click.
	 */
	ImageManager imageManager = null;

	/**
	 * List variant without the code and message lines; a null or empty picture list logs the
	 * not-found line.
	 */
	@SuppressWarnings("unchecked")
	private void loadedMerchantPic(CommonResponse resposne) {
		Log.i(TAG, "loadedMerchantPic");
		ArrayList<Picture> list = (ArrayList<Picture>) resposne.getData();
		if (list != null && list.size() > 0) {
			Log.i(TAG, "共找到图片信息" + list.size() + "条");
			for (Picture item : list) {
				Log.i(TAG, item.toString());
			}
		} else {
			Log.i(TAG, "没有找到任何图片信息");
		}
	}

	/**
	 * Logs only the data of a DOWNLOAD_PIC response, as OpenApiSimpleResult.
	 */
	private void downloadedPic(CommonResponse resposne) {
		OpenApiSimpleResult result = (OpenApiSimpleResult) resposne.getData();
		Log.i(TAG, "downloadedPic");
		Log.i(TAG, "result=" + result);
	}

	/**
	 * Replaced by a new OrderManager on each order button click.
	 */
	OrderManager orderManager = null;

	/**
	 * Logs the response header and then the data cast to OrderAddResult. Both add-order buttons
	 * use the same ORDER_ADD code, so they land here.
	 */
	private void addedOrder(CommonResponse resposne) {
		Log.i(TAG, "addedOrder");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());

		OrderAddResult result = (OrderAddResult) resposne.getData();
		Log.i(TAG, "result=" + result);
	}

	/**
	 * Logs only the data, cast to OrderDetail. A non-OrderDetail payload throws at the cast.
	 */
	private void loadedOrderDetail(CommonResponse resposne) {
		Log.i(TAG, "loadedOrderDetail");

		OrderDetail result = (OrderDetail) resposne.getData();
		Log.i(TAG, "result=" + result);
	}

	/**
	 * Logs the whole list through ArrayList.toString, as a single line, rather than one line per
	 * item.
	 */
	@SuppressWarnings("unchecked")
	private void loadedOrderList(CommonResponse resposne) {
		Log.i(TAG, "loadedOrderList");

		ArrayList<OrderDetailResult> result = (ArrayList<OrderDetailResult>) resposne
				.getData();
		Log.i(TAG, "result=" + result);
	}

	/**
	 * Logs the cancel-order result as code, message and raw data.
	 */
	private void cancelOrderCallback(CommonResponse resposne) {
		Log.i(TAG, "cancelOrderCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Shared by the recharge, bind-ticket and three ticket-list buttons, each of which creates a
	 * new ChargeManager.
	 */
	ChargeManager chargeManager = null;

	/**
	 * Logs the recharge result.
	 */
	private void chargeWaBiCallback(CommonResponse resposne) {
		Log.i(TAG, "chargeWaBiCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the bind-ticket result.
	 */
	private void bindTicketCallback(CommonResponse resposne) {
		Log.i(TAG, "bindTicketCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * The three ticket-list callbacks differ only in their log label. Each matches one
	 * TicketTypeEnum value requested in onClick.
	 */
	private void loadedDuiHuanTicket(CommonResponse resposne) {
		Log.i(TAG, "loadedDuiHuanTicket");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Receives LOAD_DIZHI_TICKET, requested with TICKET_TYPE_DIZHI.
	 */
	private void loadedDiZhiTicket(CommonResponse resposne) {
		Log.i(TAG, "loadedDiZhiTicket");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Receives LOAD_ACTIVITY_TICKET, requested with TICKET_TYPE_SPCODE.
	 */
	private void loadedActivityTicket(CommonResponse resposne) {
		Log.i(TAG, "loadedActivityTicket");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the feedback submission result.
	 */
	private void feedbackCallback(CommonResponse resposne) {
		Log.i(TAG, "feedbackCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * configManager is declared but never assigned in this class; systemManager is set by the
	 * clear-cache button.
	 */
	ConfigManager configManager = null;
	SysManager systemManager = null;

	/**
	 * Logs the clear-cache result.
	 */
	private void clearCacheCallback(CommonResponse resposne) {
		Log.i(TAG, "clearCacheCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Logs the result of UpgradeManager.checkNewVersion.
	 */
	private void appUpdateCallback(CommonResponse resposne) {
		Log.i(TAG, "appUpdateCallback");
		Log.i(TAG, "resposne code=" + resposne.getCode());
		Log.i(TAG, "resposne msg=" + resposne.getMsg());
		Log.i(TAG, "resposne data=" + resposne.getData());
	}

	/**
	 * Created on each app-update click with this activity passed to its constructor.
	 */
	UpgradeManager upgradeManager = null;

	/**
	 * Static, so the flag belongs to the class rather than one screen instance. The polling thread
	 * started in onClick reads it on every loop, and the stop branch clears it to end that loop.
	 */
	private static boolean runningLocationUtil = false;

	/**
	 * Takes over the Back key so that one press cannot close the screen; every other key goes to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the Back event as consumed, so the default finish-on-back never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doubleTouchToExit();
			return true;
		}
		// Other keys keep their normal behaviour.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Two-press exit. The first press starts a two-second window; a second press inside it ends
	 * the process.
	 */
	public void doubleTouchToExit() {
		// Wall-clock time is used, so a system clock change between presses can widen or shrink
		// the window.
		long clickTime = System.currentTimeMillis();
		// Example: the timestamp starts at 0, so the first press always falls outside the window
		// and shows the toast. A press at 10000 ms then stores 10000; a press at 11500 ms gives
		// 1500 < 2000 and exits, while a press at 12500 ms gives 2500 and opens a new window.
		if ((clickTime - exitClickTimestamp) < EXIT_DOUBLE_CLICK_DIFF_TIME) {
			// Umeng analytics is told before the process is killed, then the activity is finished,
			// and finally this process's own PID is killed. Calls placed after killProcess would
			// not run.
			MobclickAgent.onKillProcess(testMainActivity.this);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());

		} else {
			// Storing the time here is what opens the window; the next press is measured against
			// this value.
			exitClickTimestamp = clickTime;
			CommonUtil.showToast(testMainActivity.this,
					R.string.press_more_times_for_exit);
		}

	}

	/**
	 * 消息事件
	 */
	private class HandlerMsg {
		// 显示分享内容协议
		private static final int HANDLER_SHARESDK = 105;
		// 启动广告
		private static final int LOAD_LUNCH_AD = 10;
		// 查询运动项目
		private static final int LOAD_SPORT_PROJECT_LIST = 21;
		// 查询运动场馆列表
		private static final int LOAD_SPORT_MERCHANT_LIST = 22;
		// 查询场馆详情
		private static final int LOAD_SPORT_MERCHANT_DETAIL = 23;
		// 查询场馆场次列表
		private static final int LOAD_SPORT_OTT_LIST = 24;
		// 查询场次详情
		private static final int LOAD_SPORT_OTT_DETAIL = 25;
		// 查询WALA列表
		private static final int LOAD_WALA_LIST = 41;
		// 查询WALA详情
		private static final int LOAD_WALA_DETAIL = 42;
		// 查询WALA回复列表
		private static final int LOAD_WALA_REPLY_LIST = 43;
		// 发表WALA
		private static final int WALA_SEND = 44;
		// 回复WALA
		private static final int WALA_REPLY = 45;
		// 支持WALA
		private static final int WALA_ADD_FLOWER = 46;
		// 用户登录
		private static final int MEMBER_LOGIN = 31;
		// 用户登出
		private static final int MEMBER_LOGOUT = 32;
		// 获取注册验证码
		private static final int MEMBER_REG_DKEY = 33;
		// 用户注册
		private static final int MEMBER_REG = 34;
		// 获取忘记验证码
		private static final int MEMBER_FORGET_DKEY = 35;
		// 重置密码
		private static final int MEMBER_FORGET = 36;
		// 微博登录
		private static final int MEMBER_WEIBO_LOGIN = 37;
		// QQ登录
		private static final int MEMBER_QQ_LOGIN = 38;
		// 微信登录
		private static final int MEMBER_WEIXIN_LOGIN = 39;
		// 显示当前位置
		private static final int SHOW_LOCATION = 51;
		// 加载商户图片
		private static final int LOAD_SPORT_MERCHANT_PIC = 52;
		// 下载图片
		private static final int DOWNLOAD_PIC = 53;
		// 添加订单
		private static final int ORDER_ADD = 61;
		// 根据订单号获取订单详情
		private static final int ORDER_DETAIL = 62;
		// 获取订单列表
		private static final int ORDER_LIST = 63;
		// 取消订单
		private static final int ORDER_CANCEL = 64;
		// 充值
		private static final int CHARGE_WABI = 71;
		// 绑定兑换劵
		private static final int BIND_TICKET = 72;
		// 查询兑换劵
		private static final int LOAD_DUIHUAN_TICKET = 73;
		// 查询抵值劵
		private static final int LOAD_DIZHI_TICKET = 74;
		// 查询活动劵
		private static final int LOAD_ACTIVITY_TICKET = 75;

		// 清空缓存
		private static final int SYS_CLEAR_CACHE = 81;
		// 应用更新
		private static final int SYS_APP_UPDATE = 82;
		// 加入收藏
		private static final int MEMBER_ADD_COLLECTION = 391;
		// 取消收藏
		private static final int MEMBER_CANCEL_COLLECTION = 392;

		// 反馈
		private static final int MEMBER_FEEDBACK = 393;
		// 会员信息
		private static final int MEMBER_INFO = 394;
	}

	/**
	 * Must finish before any button or message is handled, because it inflates the layout that
	 * supplies every view looked up later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before every findViewById call here and in onClick; without it the lookups
		// return null.
		setContentView(R.layout.activity_test_main);

		// Cached once. The buttons look up their input fields on every click instead.
		info = (TextView) findViewById(R.id.HCTest_LocationInfo);

		Log.i(TAG, "MainActivity is creating.");

		// Reacts only to the action string added to the filter below. The case-insensitive check
		// also accepts the same action in another letter case.
		brr = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Comparing the constant against getAction() means a null action gives false
				// rather than a NullPointerException.
				if ("AUTH_SUCCESS_FROM_WX".equalsIgnoreCase(intent
						.getAction())) {
					intent.getStringExtra("AUTH_RESPONSE_CODE");
				}
			}
		};
		// The filter matches exactly one action, so this receiver sees no other broadcast.
		IntentFilter iff = new IntentFilter();
		iff.addAction("AUTH_SUCCESS_FROM_WX");
		// Not exported: only this app's own broadcast (from WXEntryActivity) may hand in a code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(brr, iff, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33 the receiver is registered with a broadcast permission built from this
			// package's name, so only senders holding that permission reach it. A null scheduler
			// makes onReceive run on the main thread.
			this.registerReceiver(brr, iff, getPackageName() + ".permission.WX_AUTH", null);
		}
	}

	/**
	 * Click handler for all test buttons, presumably wired from the layout since it takes a View.
	 * It switches on the view id; each case except the location test builds a new manager and
	 * passes activityHandler plus the HandlerMsg code that the matching callback handles.
	 */
	public void onClick(View view) {
		EditText idInput = null;
		// Each id variable is overwritten by parsing a field before any call uses it, so these
		// initial values never reach a manager.
		Long projectId = 1l;
		Long merchantId = 1l;
		Long ottId = 1l;
		Long walaId = 1l;

		EditText mobileInput = null;
		String mobile = "";

		// The try wraps the entire switch, so a bad number in any field stops that click before
		// its request is sent and only logs a line.
		try {
		switch (view.getId()) {
		// 启动广告
		case R.id.HCTest_LunchAdBtn:
			// The launch-ad request needs no input; its result arrives as LOAD_LUNCH_AD.
			adManager = new AdManager();
			adManager.loadLunchAd(this, activityHandler,
					HandlerMsg.LOAD_LUNCH_AD);
			break;
		// 加载运动项目列表
		case R.id.HCTest_loadSportProjectBtn:
			sportManager = new SportManager();
			sportManager.loadSportProjectList(this, activityHandler,
					HandlerMsg.LOAD_SPORT_PROJECT_LIST);
			break;
		// 加载场馆列表
		case R.id.HCTest_loadSportMerchantListBtn:
			idInput = (EditText) findViewById(R.id.HCTest_loadSportMerchantList_ProjectId);
			// Long.parseLong throws NumberFormatException on an empty field or non-numeric text.
			// onClick catches it around the whole switch, so the same holds for every parse here.
			projectId = Long.parseLong(idInput.getText().toString());

			// The project id typed in the field becomes the item id of the merchant query, which
			// asks for 10 results starting from 1.
			sportManager = new SportManager();
			sportMerchantParam = new SportMerchantListParam();
			sportMerchantParam.setFrom(1);
			sportMerchantParam.setMaxnum(10);
			sportMerchantParam.setItemid(projectId);

			sportManager.loadSportMerchantList(this, sportMerchantParam,
					activityHandler, HandlerMsg.LOAD_SPORT_MERCHANT_LIST);
			break;
		// 加载场馆详情
		case R.id.HCTest_loadSportMerchantDetailBtn:
			idInput = (EditText) findViewById(R.id.HCTest_loadSportMerchantDetail_MerchantId);
			merchantId = Long.parseLong(idInput.getText().toString());

			sportManager = new SportManager();
			sportManager.loadSportMerchantDetail(this, merchantId,
					activityHandler, HandlerMsg.LOAD_SPORT_MERCHANT_DETAIL);

			break;
		// 加载场次列表
		case R.id.HCTest_loadSportOttListBtn:
			EditText projectIdInput = (EditText) findViewById(R.id.HCTest_loadSportOttList_ProjectId);
			projectId = Long.parseLong(projectIdInput.getText().toString());

			EditText merchantIdInput = (EditText) findViewById(R.id.HCTest_loadSportOttList_MerchantId);
			merchantId = Long.parseLong(merchantIdInput.getText().toString());

			sportManager = new SportManager();
			// 10 is passed as the fourth argument between the merchant id and the handler; this
			// screen has no field for it.
			sportManager.loadSportOttList(this, projectId, merchantId,
					10,
					activityHandler, HandlerMsg.LOAD_SPORT_OTT_LIST);
			break;
		// 加载场次详情
		case R.id.HCTest_loadSportOttDetailBtn:
			idInput = (EditText) findViewById(R.id.HCTest_loadSportOttDetail_OttId);
			ottId = Long.parseLong(idInput.getText().toString());

			sportManager = new SportManager();
			// The second argument is passed as null; only the ott id comes from input.
			sportManager.loadSportOttDetail(this, ottId, null,
					activityHandler, HandlerMsg.LOAD_SPORT_OTT_DETAIL);
			break;
		// 加载Wala列表
		case R.id.HCTest_loadWalaListBtn:
			idInput = (EditText) findViewById(R.id.HCTest_loadWalaList_MerchantId);
			merchantId = Long.parseLong(idInput.getText().toString());

			walaManager = new WalaManager();
			// The related type is fixed to "sport", the merchant id is the related id, and 0 and
			// 10 are the paging arguments.
			walaManager.loadWalaList(this, "sport",
					merchantId, 0, 10, activityHandler, HandlerMsg.LOAD_WALA_LIST);
			break;
		// 加载Wala详情
		case R.id.HCTest_loadWalaDetailBtn:
			idInput = (EditText) findViewById(R.id.HCTest_loadWalaDetail_WalaId);
			walaId = Long.parseLong(idInput.getText().toString());
			walaManager = new WalaManager();
			walaManager.loadWalaDetail(this, walaId, activityHandler,
					HandlerMsg.LOAD_WALA_DETAIL);
			break;
		// 加载Wala回复
		case R.id.HCTest_loadWalaReplyListBtn:
			idInput = (EditText) findViewById(R.id.HCTest_loadWalaReplyList_WalaId);
			walaId = Long.parseLong(idInput.getText().toString());
			walaManager = new WalaManager();
			// Replies are requested with 0 and 100 as the paging arguments, so a single press can
			// return up to 100 replies.
			walaManager.loadWalaReplyList(this, walaId, 0,
					100, activityHandler,
					HandlerMsg.LOAD_WALA_REPLY_LIST);
			break;
		// 用户登录
		case R.id.HCTest_LoginBtn:
			// Text fields are read as typed. An empty field produces an empty string rather than
			// an error, so only numeric parsing can end a click early.
			EditText loginInput = (EditText) findViewById(R.id.HCTest_Login_Mobile);
			EditText pwdInput = (EditText) findViewById(R.id.HCTest_Login_Password);

			mobile = loginInput.getText().toString();
			// password is declared inside this case but, because all cases share one switch block,
			// the registration and reset cases below reuse it. Each assigns it before reading it.
			String password = pwdInput.getText().toString();
			memberManager = new MemberManager();
			memberManager.login(this, mobile, password,
					activityHandler, HandlerMsg.MEMBER_LOGIN);
			break;
		// 获取会员信息
		case R.id.HCTest_MemberInfoBtn:
			memberManager = new MemberManager();
			memberManager.getMemberInfo(this, activityHandler,
					HandlerMsg.MEMBER_INFO);
			break;
		// 用户登出
		case R.id.HCTest_LogoutBtn:
			memberManager = new MemberManager();
			memberManager.logout(this, activityHandler, HandlerMsg.MEMBER_LOGOUT);
			break;
		// 发送注册验证码
		case R.id.HCTest_RegDKeyBtn:
			mobileInput = (EditText) findViewById(R.id.HCTest_RegBtn_Mobile);
			mobile = mobileInput.getText().toString();
			memberManager = new MemberManager();
			memberManager.sendRegDKey(this, mobile, activityHandler,
					HandlerMsg.MEMBER_REG_DKEY);
			break;
		// 用户注册
		case R.id.HCTest_RegBtn:
			// 获取手机号码
			mobileInput = (EditText) findViewById(R.id.HCTest_RegBtn_Mobile);
			// Registration and the registration code request read the same mobile field, so the
			// number used for the code is also the one registered.
			mobile = mobileInput.getText().toString();
			// 获取验证码
			EditText dkeyInput = (EditText) findViewById(R.id.HCTest_RegBtn_DKey);
			// dkey is declared here and reused by the reset-password case through the shared
			// switch scope.
			String dkey = dkeyInput.getText().toString();
			// 获取昵称
			EditText nicknameInput = (EditText) findViewById(R.id.HCTest_RegBtn_Nickname);
			String nickname = nicknameInput.getText().toString();
			// 获取密码
			EditText passwordInput = (EditText) findViewById(R.id.HCTest_RegBtn_Password);
			// Assigns the password declared in the login case; reading it here without this
			// assignment would not compile.
			password = passwordInput.getText().toString();
			// 注册
			memberManager = new MemberManager();
			memberManager.reg(this, mobile, dkey, nickname, password,
					activityHandler, HandlerMsg.MEMBER_REG);

			break;
		// 发送忘记密码验证码
		case R.id.HCTest_ForgetDKeyBtn:
			mobileInput = (EditText) findViewById(R.id.HCTest_ForgetBtn_Mobile);
			mobile = mobileInput.getText().toString();
			memberManager = new MemberManager();
			memberManager.sendResetPasswordDKey(this, mobile,
					activityHandler, HandlerMsg.MEMBER_FORGET_DKEY);
			break;
		// 重置密码
		case R.id.HCTest_ForgetBtn:
			mobileInput = (EditText) findViewById(R.id.HCTest_ForgetBtn_Mobile);
			mobile = mobileInput.getText().toString();
			// Reuses dkeyInput and dkey declared in the registration case.
			dkeyInput = (EditText) findViewById(R.id.HCTest_ForgetBtn_DKey);
			dkey = dkeyInput.getText().toString();
			passwordInput = (EditText) findViewById(R.id.HCTest_ForgetBtn_Password);
			password = passwordInput.getText().toString();

			memberManager = new MemberManager();
			memberManager.resetPassword(this, mobile, dkey, password,
					activityHandler, HandlerMsg.MEMBER_FORGET);
			break;
		// 新浪微博登录
		case R.id.HCTest_WeiboLoginBtn:
			memberManager = new MemberManager();
			memberManager.weiboLogin(this, activityHandler,
					HandlerMsg.MEMBER_WEIBO_LOGIN);
			break;
		// QQ登录
		case R.id.HCTest_QQLoginBtn:
			memberManager = new MemberManager();
			memberManager.qqLogin(this, activityHandler, HandlerMsg.MEMBER_QQ_LOGIN);
			break;
		// 微信登录
		case R.id.HCTest_WeiXinLoginBtn:
			memberManager = new MemberManager();
			memberManager.weixinLogin(this, activityHandler,
					HandlerMsg.MEMBER_WEIXIN_LOGIN);
			break;

		// 发表Wala
		case R.id.HCTest_WalaSendBtn:
			// WALA posting uses its own merchant-id field, separate from the list and collection
			// fields.
			EditText idInput2 = (EditText) findViewById(R.id.HCTest_WalaSend_MerchantId);
			EditText walaBodyInput = (EditText) findViewById(R.id.HCTest_WalaSend_WalaBody);

			// relatedid is declared here and reused by the reply and like cases below.
			Long relatedid = Long.parseLong(idInput2.getText().toString());
			String body = walaBodyInput.getText().toString();

			// Posts always carry grade 8 and a null image path; only the id and the body come from
			// input.
			int grade = 8;
			String imgPath = null;

			walaManager = new WalaManager();
			walaManager.walaSend(this, "sport",
					relatedid, body, grade, imgPath,
					activityHandler, HandlerMsg.WALA_SEND);

			break;
		// 回复Wala
		case R.id.HCTest_WalaReplyBtn:
			EditText idInput3 = (EditText) findViewById(R.id.HCTest_WalaReply_CommentId);
			// The reply target is a comment id parsed into the shared relatedid.
			relatedid = Long.parseLong(idInput3.getText().toString());
			EditText walaBodyInput3 = (EditText) findViewById(R.id.HCTest_WalaReply_WalaBody);
			String replybody = walaBodyInput3.getText().toString();

			walaManager = new WalaManager();
			walaManager.walaReply(this, relatedid, replybody,
					activityHandler, HandlerMsg.WALA_REPLY);
			break;
		// 支持Wala
		case R.id.HCTest_WalaAddFlowerBtn:
			EditText idInput4 = (EditText) findViewById(R.id.HCTest_WalaAddFlower_CommentId);
			relatedid = Long.parseLong(idInput4.getText().toString());

			walaManager = new WalaManager();
			walaManager.walaLike(this, relatedid, activityHandler,
					HandlerMsg.WALA_ADD_FLOWER);
			break;
		// 加入收藏
		case R.id.HCTest_AddCollectionBtn:
			memberManager = new MemberManager();

			EditText merchantIdInput6 = (EditText) findViewById(R.id.HCTest_AddCollection_MerchantId);
			merchantId = Long.parseLong(merchantIdInput6.getText().toString());

			memberManager.addCollection(this, merchantId, activityHandler,
					HandlerMsg.MEMBER_ADD_COLLECTION);
			break;
		// 取消收藏
		case R.id.HCTest_CancelCollectionBtn:
			memberManager = new MemberManager();

			EditText merchantIdInput7 = (EditText) findViewById(R.id.HCTest_CancelCollection_MerchantId);
			merchantId = Long.parseLong(merchantIdInput7.getText().toString());

			memberManager.cancelCollection(this, merchantId,
					activityHandler, HandlerMsg.MEMBER_CANCEL_COLLECTION);
			break;
		// 测试定位
		case R.id.HCTest_LocationTestBtn:
			// The button's own label decides the branch. Starting switches it to the stop label,
			// stopping switches it back, so the label tracks whether a thread was started.
			if (((Button) view).getText().equals("开始定位")) {
				// Set before the thread starts, so the loop condition is true on its first check.
				runningLocationUtil = true;
				// Background polling thread. It reads App's GPS getters and posts the text,
				// leaving the TextView update to the main thread through activityHandler.
				new Thread() {
					@Override
					public void run() {
						// Rechecked once per cycle; clearing the flag ends the loop at its next
						// check, after the sleep in progress.
						while (runningLocationUtil) {
							String msg = "时间: "
									+ DateUtil.getTimeMillis()
									+ ",维度: "
									+ App.getGpsLatitude()
									+ ",经度: "
									+ App.getGpsLongitude()
									+ ","
									+ "城市"
									+ App.getGpsCityCode();
							// obtainMessage ties the message to activityHandler with the
							// SHOW_LOCATION code, and the text goes in obj, matching the String
							// cast in handleMessage.
							Message event = activityHandler
									.obtainMessage(HandlerMsg.SHOW_LOCATION);
							event.obj = msg;
							activityHandler.sendMessage(event);
							try {
								// One update every 5000 ms. An interrupt only shortens the current
								// sleep; the loop ends only when the flag is cleared.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
							}
						}
					}
				}.start();
				((Button) view).setText("结束定位");
			} else {
				// Clears the display first. A message already queued by the thread can still
				// arrive and write one more line afterwards.
				showLocation("");
				((Button) view).setText("开始定位");
				// Stops the loop; the thread finishes by itself after its current sleep.
				runningLocationUtil = false;
			}
			break;
		// 获取商户图片
		case R.id.HCTest_MerchantPicBtn:
			sportManager = new SportManager();

			EditText merchantIdInput8 = (EditText) findViewById(R.id.HCTest_MerchantPic_MerchantId);
			merchantId = Long.parseLong(merchantIdInput8.getText().toString());

			sportManager.loadSportMerchantPicList(this, merchantId,
					activityHandler, HandlerMsg.LOAD_SPORT_MERCHANT_PIC);
			break;
		// 下载图片
		case R.id.HCTest_DownloadPicBtn:
			imageManager = new ImageManager();

			EditText picUrlInput = (EditText) findViewById(R.id.HCTest_DownloadPic_Url);
			String picUrl = picUrlInput.getText().toString();

			imageManager.loadPic(this, picUrl, activityHandler,
					HandlerMsg.DOWNLOAD_PIC);
			break;
		// 添加场次列表的订单
		case R.id.HCTest_OrderAddByIdListBtn:
			orderManager = new OrderManager();

			EditText ottIdInput2 = (EditText) findViewById(R.id.HCTest_OrderAdd_OttId);
			ottId = Long.parseLong(ottIdInput2.getText().toString());

			EditText mobileInput10 = (EditText) findViewById(R.id.HCTest_OrderAdd_Mobile);
			mobile = mobileInput10.getText().toString();

			// The oti id list is passed to the manager as the raw text, with no parsing or
			// splitting here.
			EditText otiIdListView = (EditText) findViewById(R.id.HCTest_OrderAdd_OtiIdList);
			String otiIdList = otiIdListView.getText().toString();

			// Both add-order buttons report under ORDER_ADD, so the log cannot tell them apart
			// except through the data.
			orderManager.addOrderByIdList(this, ottId, mobile,
					otiIdList, activityHandler, HandlerMsg.ORDER_ADD);
			break;
		// 添加单个订单
		case R.id.HCTest_OrderAddByIdBtn:
			orderManager = new OrderManager();

			// Both order-add buttons read the same ott-id and mobile fields; only the oti and
			// quantity inputs differ.
			EditText ottIdInput3 = (EditText) findViewById(R.id.HCTest_OrderAdd_OttId);
			ottId = Long.parseLong(ottIdInput3.getText().toString());

			EditText mobileInput11 = (EditText) findViewById(R.id.HCTest_OrderAdd_Mobile);
			mobile = mobileInput11.getText().toString();

			EditText otiidView2 = (EditText) findViewById(R.id.HCTest_OrderAdd_OtiId);
			Long otiid = Long.parseLong(otiidView2.getText().toString());

			EditText quantitytView = (EditText) findViewById(R.id.HCTest_OrderAdd_Quantity);
			// Integer.parseInt also throws NumberFormatException on empty or non-numeric text, or
			// on values beyond the int range, and the outer catch handles it.
			Integer quantity = Integer
					.parseInt(quantitytView.getText().toString());

			orderManager.addOrderByQuantity(this, ottId, mobile,
					otiid, quantity, activityHandler, HandlerMsg.ORDER_ADD);
			break;
		// 加载订单列表
		case R.id.HCTest_OrderListBtn:
			orderManager = new OrderManager();
			// Loads orders with 0 and 10 as the paging arguments; no input is read.
			orderManager.loadOrderList(this,
					0, 10, activityHandler, HandlerMsg.ORDER_LIST);
			break;
		// 加载订单详情
		case R.id.HCTest_OrderDetailBtn:
			orderManager = new OrderManager();

			EditText tradeNoInput = (EditText) findViewById(R.id.HCTest_OrderDetail_TradeNo);
			String tradeNo = tradeNoInput.getText().toString();

			orderManager.loadOrderDetail(this, tradeNo,
					activityHandler, HandlerMsg.ORDER_DETAIL);
			break;
		// 取消订单
		case R.id.HCTest_OrderCancelBtn:
			orderManager = new OrderManager();

			EditText tradeNoInput2 = (EditText) findViewById(R.id.HCTest_OrderCancel_TradeNo);
			String tradeNo2 = tradeNoInput2.getText().toString();

			EditText orderIdInput = (EditText) findViewById(R.id.HCTest_OrderCancel_OrderId);
			// Cancelling sends both the trade number as text and the parsed order id; a bad order
			// id stops the click before the request.
			Long orderId = Long.parseLong(orderIdInput.getText().toString());

			orderManager.cancelOrder(this, tradeNo2, orderId,
					activityHandler, HandlerMsg.ORDER_CANCEL);
			break;
		// 充值
		case R.id.HCTest_ChargeWaBiBtn:
			chargeManager = new ChargeManager();

			EditText cardpassInput = (EditText) findViewById(R.id.HCTest_ChargeWaBi_cardpass);
			String cardpass = cardpassInput.getText().toString();

			chargeManager.chargeWaBi(this, cardpass,
					activityHandler, HandlerMsg.CHARGE_WABI);
			break;
		// 绑定兑换券
		case R.id.HCTest_BindTicketBtn:
			chargeManager = new ChargeManager();

			EditText cardpassInput2 = (EditText) findViewById(R.id.HCTest_BindTicket_TicketCode);
			String cardpass2 = cardpassInput2.getText().toString();

			chargeManager.bindTicket(this, cardpass2,
					activityHandler, HandlerMsg.BIND_TICKET);
			break;
		// 加载抵值劵列表
		case R.id.HCTest_LoadDiZhiTicketBtn:
			chargeManager = new ChargeManager();
			// The three ticket buttons differ only in the TicketTypeEnum value and the reply code;
			// paging is 0 and 10 in each.
			chargeManager.loadTicketList(this,
					TicketTypeEnum.TICKET_TYPE_DIZHI, 0,
					10, activityHandler,
					HandlerMsg.LOAD_DIZHI_TICKET);
			break;
		// 加载兑换券
		case R.id.HCTest_LoadDuiHuanTicketBtn:
			chargeManager = new ChargeManager();
			chargeManager.loadTicketList(this,
					TicketTypeEnum.TICKET_TYPE_DUIHUAN, 0,
					10, activityHandler,
					HandlerMsg.LOAD_DUIHUAN_TICKET);
			break;
		// 加载活动券
		case R.id.HCTest_LoadActivityTicketBtn:
			chargeManager = new ChargeManager();
			chargeManager.loadTicketList(this,
					TicketTypeEnum.TICKET_TYPE_SPCODE, 0,
					10, activityHandler,
					HandlerMsg.LOAD_ACTIVITY_TICKET);
			break;
		// 意见反馈
		case R.id.HCTest_FeedbackBtn:
			memberManager = new MemberManager();

			EditText emailInput = (EditText) findViewById(R.id.HCTest_Feedback_Email);
			String email = emailInput.getText().toString();

			EditText bodyInput = (EditText) findViewById(R.id.HCTest_Feedback_Body);
			String body2 = bodyInput.getText().toString();

			memberManager.feedback(this, email, body2,
					activityHandler, HandlerMsg.MEMBER_FEEDBACK);
			break;
		// 清楚缓存
		case R.id.HCTest_ClearCacheBtn:
			systemManager = new SysManager();
			systemManager.clearCache(this, activityHandler,
					HandlerMsg.SYS_CLEAR_CACHE);
			break;
		// 应用更新
		case R.id.HCTest_AppUpdateBtn:
			// Unlike the other managers, UpgradeManager receives the activity in its constructor
			// as well as in the call.
			upgradeManager = new UpgradeManager(this);
			upgradeManager.checkNewVersion(this, activityHandler,
					HandlerMsg.SYS_APP_UPDATE);
			break;
		}
		} catch (NumberFormatException e) {
			// The message of the exception is logged so the rejected text appears in the log, and
			// nothing is sent.
			Log.i(TAG, "invalid number input: " + e.getMessage());
		}
	}

	/**
	 * Runs on the main thread, from the SHOW_LOCATION case or the stop branch of the location
	 * button, so it may touch the view directly.
	 */
	private void showLocation(String str) {
		// Replaces the whole text each time, so only the latest location line is visible.
		info.setText(str);
	}

}
