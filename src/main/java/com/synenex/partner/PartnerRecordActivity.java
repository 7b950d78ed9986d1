/*
 * Shows one group play session: its members, its matches with their game scores, a ranking tab and
 * the signed-in member's win/loss figures, plus a panel for creating a match and a dialog for
 * adding or deleting scores. Each server call goes through PartnerManager with activityHandler and
 * a message code, and handleMessage routes the response to the matching loaded... method on the UI
 * thread. Those methods share matchDetails, memberHashMap, currentPMselect and currentPSs, so the
 * score dialog and the match list edit the same score lists. Changes are reported back to the
 * caller through setToResult.
 */
package com.synenex.partner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.MainActivity;
import com.synenex.adapter.PartnerDetailListAdapter;
import com.synenex.adapter.PartnerRankingAdapter;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.partner.PartnerMatchDetail;
import com.synenex.bean.partner.PartnerMatchScore;
import com.synenex.bean.partner.PartnerMember;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.core.mobapi.PlatformEnum;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;
import com.synenex.mview.BottomView;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.MScrollView;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PartnerRecordActivity extends AbsAcitvity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which the launching screen passes the PartnerGroupDetail that every
	 * request and label here is built from.
	 */
	public static final String PARTNERGROUPDETAIL = "PARTNERGROUPDETAIL";
	/**
	 * Used both as the extra carrying the member list to the member screens and as the boolean
	 * "data changed" flag in result intents.
	 */
	public static final String PAR_KEY = "PAR_KEY";
	private PartnerGroupDetail detail;
	/**
	 * Pixel distance the add-match panel slides when it is shown or hidden.
	 */
	private int LayoutAddHeight;
	/**
	 * Pixel distance the floating add button slides while the add panel is open.
	 */
	private int LayoutAddBtHeight;
	/**
	 * Full height that staff_scroll, the member picker, is animated open to.
	 */
	private int memberLayoutHeight;

	/**
	 * Message codes passed to PartnerManager and dispatched in handleMessage; each only needs to
	 * differ from the others, so the values are not in order.
	 */
	private final int LOAD_PARTNER_FRIENDS = 0;
	private final int LOAD_PARTNER_MATCH = 1;
	private final int LOAD_PARTNER_MATCH_TOP = 2;
	private final int ADD_PARTNER_MATCH = 3;
	private final int ADD_PARTNER_MATCH_SCORE = 4;
	private final int DELETE_PARTNER_SCORE = 8;
	private final int ADD_PARTNER_SCORE = 5;
	private final int LOAD_PARTNER_MEMBER = 6;
	private final int REFRESH_PARTNER_LIST = 7;
	private final int SHOW_DIALOG_ADDSCORE = 9;
	private final int GET_PARTNER_MEMBER = 16;

	private PartnerManager mPartnerManager = new PartnerManager();

	private ListView listView;
	private LinearLayout no_data;
	private TextView no_data_tv;
	private ImageView no_date_point;
	private Button left_bt;
	private Button rigth_bt;

	private LinearLayout layout_list;

	private LinearLayout layout_add;
	private MScrollView mainscrollview;

	private PartnerDetailListAdapter listAdapter;
	private PartnerRankingAdapter rankingAdapter;

	/**
	 * Group members from the last member load, in server order; the source for rebuilding the
	 * picker and for the member screens.
	 */
	private ArrayList<Member> memberArrayList;
	/**
	 * Group members keyed by member id string, used to turn team id strings into names and
	 * pictures; null until the first member load succeeds.
	 */
	private HashMap<String, Member> memberHashMap = null;
	private ArrayList<PartnerMatchDetail> matchDetails;
	private ArrayList<PartnerMember> partnerMembers;

	/**
	 * Index in matchDetails of the match whose score dialog is open; the score add and delete
	 * responses write into this entry.
	 */
	private int currentPMselect;
	/**
	 * Score list shown in the open dialog; it is the same list object that the match in
	 * matchDetails holds, so local edits reach the match list.
	 */
	private ArrayList<PartnerMatchScore> currentPSs;

	/**
	 * Number of members requested from offset 0 in a single member-list call.
	 */
	private final int COUNT = 100;

	private final OvershootInterpolator mInterpolator = new OvershootInterpolator();
	/**
	 * Number of list rows that still count as "no data": 0 on the PK tab and 2 on the ranking tab,
	 * because loadedPartnerMatchTop always adds two blank padding entries. It also marks the
	 * active tab for item clicks.
	 */
	private int emtyOffer = 0;

	// -----------------------这填写对战的控件--------------//
	private LinearLayout staff_scroll;
	/**
	 * Row of member avatars in the header; tapping it opens the member screen.
	 */
	private LinearLayout staff_member;
	private ImageView staff_member_bt;
	private TextView noTv;
	/**
	 * MATCH_PARENT in both directions, centred, so the "暂无" placeholder fills the empty picker.
	 */
	private LinearLayout.LayoutParams noTvLp;
	private LinearLayout staff;
	/**
	 * Slot (left1, left2, rigth1 or rigth2) that the next picker tap fills; its tag holds the
	 * Member placed there, or null.
	 */
	private ViewGroup currentAddView;
	private RelativeLayout left1;
	private RelativeLayout left2;
	private RelativeLayout rigth1;
	private RelativeLayout rigth2;

	private ImageView add_score;
	private ImageView finish;
	private ImageView cancel;

	private ImageView add_bt;

	/**
	 * True while the member picker is expanded; toggleLayout flips it and animates to match.
	 */
	private boolean isMemberLayout;
	/**
	 * True while the add-match panel is hidden or hiding; loaders check it so they only hide a
	 * panel that is open.
	 */
	private boolean isHideAddLayout = true;

	// 是否已加载对战数据
	private boolean isLoadPartnerMatch = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * every manager callback and delayed message below runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case LOAD_PARTNER_FRIENDS:
				loadedPartnerFriends((CommonResponse) msg.obj);
				break;
			case LOAD_PARTNER_MATCH:
				loadedPartnerMatch((CommonResponse) msg.obj);
				break;
			case LOAD_PARTNER_MATCH_TOP:
				loadedPartnerMatchTop((CommonResponse) msg.obj);
				break;
			// Both codes share one handler; the code is passed on so the response can decide
			// whether to open the score dialog for the new match.
			case ADD_PARTNER_MATCH:
			case ADD_PARTNER_MATCH_SCORE:
				loadedAddPartnerMatch((CommonResponse) msg.obj, what);
				break;
			case ADD_PARTNER_SCORE:
				loadedAddPartnerScore((CommonResponse) msg.obj);
				break;
			case LOAD_PARTNER_MEMBER:
				loadedPartnerMember((CommonResponse) msg.obj);
				break;
			// Rebinds the match list with the current data.
			case REFRESH_PARTNER_LIST:
				listAdapter.refresh(matchDetails, memberHashMap);
				break;
			case DELETE_PARTNER_SCORE:
				loadedDeletePartnerScore((CommonResponse) msg.obj);
				break;
			// Score-dialog opening is always queued as a message, so it runs after the handler or
			// click that asked for it has finished.
			case SHOW_DIALOG_ADDSCORE:
				addScore((PartnerMatchDetail) msg.obj);
				break;
			// Delayed member-stat queries land here, and only then is the request sent;
			// LOAD_PARTNER_MEMBER carries its response.
			case GET_PARTNER_MEMBER:
				mPartnerManager.getPartnerMember(PartnerRecordActivity.this,
						detail.getGroupid(), activityHandler, LOAD_PARTNER_MEMBER);
				break;
			}
		}
	};

	/**
	 * Blocks a second member-screen launch from repeated taps until the activity resumes again.
	 */
	private boolean isGo = false;

	/**
	 * True when the signed-in member is the group's owner (detail.getMemberid()) or the given
	 * member. The ids are compared as strings, so a null memberid becomes "null" and matches
	 * nobody.
	 */
	public boolean isDeleteMatch(Long memberid) {
		long gMemberid = detail.getMemberid();
		Member member = MemberManager.getLoginMember();
		if (member.getMemberid().equals(gMemberid + "")
				|| member.getMemberid().equals(memberid + "")) {
			return true;
		}
		return false;
	}

	/**
	 * True when the signed-in member is the group owner, the member who launched the match, or one
	 * of the ids in memberids. Example: signed in as "7", owner 3, launcher 5, memberids ["7","9"]
	 * gives true through the loop.
	 */
	public boolean isChangeMatchScore(ArrayList<String> memberids, Long launchid) {
		long gMemberid = detail.getMemberid();
		Member member = MemberManager.getLoginMember();
		String memberid = member.getMemberid();
		if (memberid.equals(gMemberid + "") || memberid.equals(launchid + "")) {
			return true;
		}
		for (String id : memberids) {
			if (memberid.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds memberHashMap, the picker (staff) and the avatar strip from the member list
	 * response, then picks the add button's role from the member count.
	 */
	private void loadedPartnerFriends(CommonResponse response) {
		if (response.isSuccess()) {
			// Made visible first; setAddBtInfo below hides it again when matches exist.
			no_data_tv.setVisibility(View.VISIBLE);
			memberArrayList = (ArrayList<Member>) response.getData();
			int size = memberArrayList == null ? 0 : memberArrayList.size();
			memberHashMap = new HashMap<String, Member>();
			staff.removeAllViews();
			staff_member.removeAllViews();
			if (size > 0) {
				// With one member the add button opens the invite share. With two or more it opens
				// the add-match panel, since a match needs someone on each side.
				setAddBtOnClick(size > 1 ? false : true);
				setAddBtInfo(size > 1 ? false : true);
				int icon_size = (int) getResources().getDimension(
						R.dimen.partner_icon_size);
				int icon_margin = (int) getResources().getDimension(
						R.dimen.partner_icon_margin);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						icon_size, icon_size);
				lp.setMargins(icon_margin, 0, 0, 0);
				for (int i = 0; i < size; i++) {
					Member member = memberArrayList.get(i);
					setFriends(member);
					addStaffMember(member, lp);
					memberHashMap.put(member.getMemberid(), member);
				}
			}
			// Adds the "暂无" placeholder when no picker entries were added.
			resetStaffInfo();
			listAdapter.setMemberHashMap(memberHashMap);
			if (isLoadPartnerMatch) {
				listAdapter.refresh(matchDetails, memberHashMap);
			}
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}

	}

	/**
	 * Reapplies the add button's icon and the empty-state text from the current member count;
	 * callers run it after the match list or the tab changes.
	 */
	public void resetEmpty() {
		int size = this.memberHashMap == null ? 0 : this.memberHashMap.size();
		setAddBtInfo(size > 1 ? false : true);
	}

	private void addStaffMember(Member member, LinearLayout.LayoutParams lp) {
		// Adds one circular avatar to the header strip, using the shared image loader and the
		// common layout params lp.
		CircleNetworkImageView networkImageview = (CircleNetworkImageView) mInflater
				.inflate(R.layout.circle_image, null);
		networkImageview.setImageUrl(member.getHeadpic(), CommonDataLoader
				.getInstance(App.getInstance()).getmImageLoader());
		staff_member.addView(networkImageview, lp);
	}

	/**
	 * Shows the "暂无" placeholder when the picker has no member entries; it never adds a second
	 * copy.
	 */
	private void resetStaffInfo() {
		if (staff.getChildCount() <= 0) {
			staff.addView(noTv, noTvLp);
		}
	}

	/**
	 * Closes the progress dialog that query() opened, then stores and shows the matches.
	 */
	private void loadedPartnerMatch(CommonResponse response) {
		dialogDismiss();
		if (response.isSuccess()) {
			matchDetails = (ArrayList<PartnerMatchDetail>) response.getData();
			listAdapter.refresh(matchDetails, memberHashMap);
			isLoadPartnerMatch = true;
			// The empty-state text depends on whether matches exist, so it is re-evaluated now
			// that they do.
			resetEmpty();
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	/**
	 * true makes the add button share an invite (invite(0)); false makes it clear and open the
	 * add-match panel.
	 */
	private void setAddBtOnClick(boolean is) {
		if (is) {
			add_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					invite(0);
				}
			});
		} else {
			add_bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(PartnerRecordActivity.this,
							"GWSport_Partner_Bt_Add_Match", "增加对战组");
					resetAddLayoutData();
					showAddLayout();
				}
			});
		}
	}

	/**
	 * Puts the add panel back to its start state: no active slot, all four slots empty with their
	 * "select" markers shown, the picker rebuilt from the full member list, and the picker
	 * collapsed to zero height.
	 */
	private void resetAddLayoutData() {
		currentAddView = null;
		left1.setTag(null);
		left2.setTag(null);
		rigth1.setTag(null);
		rigth2.setTag(null);
		ImageView select = (ImageView) left1.findViewById(R.id.select);
		select.setVisibility(View.VISIBLE);
		select = (ImageView) left2.findViewById(R.id.select);
		select.setVisibility(View.VISIBLE);
		select = (ImageView) rigth1.findViewById(R.id.select);
		select.setVisibility(View.VISIBLE);
		select = (ImageView) rigth2.findViewById(R.id.select);
		select.setVisibility(View.VISIBLE);

		int size = this.memberArrayList == null ? 0 : this.memberArrayList
				.size();
		staff.removeAllViews();
		for (int i = 0; i < size; i++) {
			Member member = memberArrayList.get(i);
			setFriends(member);
		}
		resetStaffInfo();
		// Kept in step with the zero height set below, so the next toggleLayout opens the picker.
		isMemberLayout = false;
		ViewGroup.LayoutParams lp = staff_scroll.getLayoutParams();
		lp.height = 0;
		staff_scroll.setLayoutParams(lp);
	}

	/**
	 * true shows the invite icon and the "no invitation" text; false shows the add icon and hides
	 * the "no battle" text once at least one match exists.
	 */
	private void setAddBtInfo(boolean is) {
		if (is) {
			add_bt.setImageResource(R.drawable.partner_btn_invitation);
			no_data_tv.setText(R.string.partner_no_invitation);
			no_data_tv.setVisibility(View.VISIBLE);
			no_date_point.setVisibility(View.VISIBLE);
		} else {
			add_bt.setImageResource(R.drawable.partner_icon_add);
			no_data_tv.setText(R.string.partner_no_battle);
			int size = matchDetails == null ? 0 : matchDetails.size();
			if (size > 0) {
				no_data_tv.setVisibility(View.GONE);
			} else {
				no_data_tv.setVisibility(View.VISIBLE);
				no_date_point.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Posted rather than run at once, so the scroll happens after the layout pass caused by the
	 * panel becoming visible.
	 */
	private void moveScrollViewDown() {
		activityHandler.post(new Runnable() {

			@Override
			public void run() {
				mainscrollview.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	private void moveScrollViewUp() {
		activityHandler.post(new Runnable() {
			@Override
			public void run() {
				mainscrollview.smoothScrollTo(0, 0);
			}
		});
	}

	/**
	 * Fills the header's stat views with the signed-in member's results; a failed response only
	 * shows a toast.
	 */
	private void loadedPartnerMember(CommonResponse response) {
		if (response.isSuccess()) {
			PartnerMember partnerMember = (PartnerMember) response.getData();
			setPartnerMember(partnerMember);
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	/**
	 * Pads the ranking with a blank PartnerMember at the start and the end; the adapter shows
	 * these as filler rows. Example: 3 ranked members become 5 entries, and size 3 > 2 hides the
	 * empty text. 0 members become 2 blank entries and the text stays.
	 */
	private void loadedPartnerMatchTop(CommonResponse response) {
		if (response.isSuccess()) {
			partnerMembers = (ArrayList<PartnerMember>) response.getData();
			int size = partnerMembers == null ? 0 : partnerMembers.size();
			if (partnerMembers == null) {
				partnerMembers = new ArrayList<PartnerMember>();
			}
			if (size < 1) {
				partnerMembers.add(new PartnerMember());
				partnerMembers.add(new PartnerMember());
			} else {
				partnerMembers.add(0, new PartnerMember());
				partnerMembers.add(new PartnerMember());
			}
			rankingAdapter.refresh(partnerMembers);
			if (size > 2) {
				no_data_tv.setVisibility(View.GONE);
			} else {
				no_data_tv.setVisibility(View.VISIBLE);
			}
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	/**
	 * Adds the new score to the match at currentPMselect, appends its row to the open dialog,
	 * marks the result as changed, reloads the member stats after 1000 ms and queues a list
	 * refresh.
	 */
	private void loadedAddPartnerScore(CommonResponse response) {
		if (response.isSuccess()) {
			PartnerMatchScore ps = (PartnerMatchScore) response.getData();
			PartnerMatchDetail pmd = matchDetails.get(currentPMselect);
			ArrayList<PartnerMatchScore> pms = pmd
					.getSportsGroupMatchScoreVoList();
			// A match with no scores yet gets a new list. currentPSs points at it too, so a delete
			// in the still-open dialog removes from the list the match holds.
			if (pms == null) {
				pms = new ArrayList<PartnerMatchScore>();
				pms.add(ps);
				currentPSs = pms;
				matchDetails.get(currentPMselect)
						.setSportsGroupMatchScoreVoList(pms);
			} else {
				matchDetails.get(currentPMselect)
						.getSportsGroupMatchScoreVoList().add(ps);
			}
			addScoreLayout(ps, pmd.getMatchid() + "");
			setToResult();
			queryPartnerMember(1000);
			activityHandler.sendEmptyMessage(REFRESH_PARTNER_LIST);
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	/**
	 * The dialog row and the currentPSs entry were already removed when Delete was tapped; this
	 * only stores the list back, marks the change, reloads the stats and queues a refresh.
	 */
	private void loadedDeletePartnerScore(CommonResponse response) {
		if (response.isSuccess()) {
			queryPartnerMember(1000);
			setToResult();
			// currentPSs is the open dialog's score list, with the deleted score already removed
			// from it.
			matchDetails.get(currentPMselect).setSportsGroupMatchScoreVoList(
					currentPSs);
			activityHandler.sendEmptyMessage(REFRESH_PARTNER_LIST);
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	/**
	 * Adds the created match to the end of matchDetails and closes the panel. For
	 * ADD_PARTNER_MATCH_SCORE it then opens the score dialog on the new match, at its new index.
	 */
	private void loadedAddPartnerMatch(CommonResponse response, int type) {
		dialogDismiss();
		if (response.isSuccess()) {
			PartnerMatchDetail pm = (PartnerMatchDetail) response.getData();
			// The match list can still be null if the first match load has not finished or failed.
			if (matchDetails == null) {
				matchDetails = new ArrayList<PartnerMatchDetail>();
			}
			matchDetails.add(pm);
			if (!isHideAddLayout) {
				hideAddLayout();
			}
			listAdapter.refresh(matchDetails, memberHashMap);
			if (type == ADD_PARTNER_MATCH_SCORE) {
				currentPMselect = matchDetails.indexOf(pm);
				Message ms = activityHandler.obtainMessage(SHOW_DIALOG_ADDSCORE);
				ms.obj = pm;
				activityHandler.sendMessage(ms);
			}
		} else {
			CommonUtil.showToast(this, response.getErrorTip());
		}
	}

	/**
	 * Re-enables the member-screen launch after returning from it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isGo = false;
	}

	/**
	 * Starts the first load: progress dialog, member stats, members and matches. It does nothing
	 * without a detail from the intent.
	 */
	private void query() {
		if (detail != null) {
			dialogShow();
			// Cleared so a member response arriving first does not refresh the list with old
			// matchDetails.
			isLoadPartnerMatch = false;
			queryPartnerMember(0);
			queryFriendsData();
			queryMatchData();
		}
	}

	/**
	 * Routed through the handler so callers can wait; score changes pass 1000 ms before the stats
	 * reload.
	 */
	public void queryPartnerMember(int delayed) {
		activityHandler.sendEmptyMessageDelayed(GET_PARTNER_MEMBER, delayed);
	}

	private void queryFriendsData() {
		mPartnerManager.loadGroupMemberList(this, 0, COUNT, detail.getGroupid()
				+ "", activityHandler, LOAD_PARTNER_FRIENDS);
	}

	private void queryMatchData() {
		mPartnerManager.loadMatchList(this, detail.getGroupid() + "",
				activityHandler, LOAD_PARTNER_MATCH);
	}

	private void queryMatchtTopData() {
		mPartnerManager.loadMatchTopList(this, detail.getGroupid() + "",
				activityHandler, LOAD_PARTNER_MATCH_TOP);
	}

	/**
	 * Builds and shows the share dialog. type 0 is the invite sent from the add button and also
	 * marks the result as changed; any other value shares the ranking page. Both texts contain the
	 * date, the weekday, the time range and the address.
	 */
	private void invite(int type) {
		ShareModule module = new ShareModule();
		StringBuffer sb = new StringBuffer();
		sb.append(DateUtil.formatToString(detail.getPlaydate(), "MM/dd"));

		// If the play date cannot be parsed, the stack trace is printed and date stays null when
		// it is passed to getCnWeek.
		Date date = null;
		try {
			date = DateUtil.ConverToDate(detail.getPlaydate(), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String week = DateUtil.getCnWeek(date);
		if (type == 0) {
			setToResult();
			Member member = MemberManager.getLoginMember();
			module.title = (member == null ? "格瓦拉" : member.getNickname())
					+ "，邀请你一起去打羽毛球啦！\n小伙伴快快加入吧：)";
			sb.append(" ").append(week).append(" 羽毛球活动")
					.append(detail.getStarttime()).append("--")
					.append(detail.getEndtime()).append("\n")
					.append(detail.getAddress());
			module.shareUrl = detail.getInviteurl();
			module.content = sb.toString();
			module.imgBm = BitmapFactory.decodeResource(App.getInstance()
							.getResources(), R.drawable.img_details_page1);
			MobclickAgent.onEvent(this, "GWSport_Partner_Bt_Invite_Detail",
					"邀请好友（详情页）");
		} else {
			module.title = "羽毛球活动PK榜单和排名出炉拉，小伙伴快去看看自己的战绩吧!";
			sb.append(" ").append(week).append(" 羽毛球活动")
					.append(detail.getStarttime()).append("--")
					.append(detail.getEndtime()).append("\n")
					.append(detail.getAddress());
			module.shareUrl = detail.getShareurl();
			module.content = sb.toString();
			module.imgBm = BitmapFactory.decodeResource(App.getInstance()
					.getResources(), R.drawable.img_details_page1);
			MobclickAgent.onEvent(this, "GWSport_Partner_Bt_Detail",
					"详情页分享（微信，朋友圈等）");
		}
		ShareUtil.showShareDialog(this, module, new PlatformEnum[] {
				PlatformEnum.SINA_WEIBO,
		}, 2);
	}

	/**
	 * The detail is read before super.onCreate; findView and query, run from EInit, skip their
	 * detail-dependent work when it is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.detail = (PartnerGroupDetail) getIntent().getSerializableExtra(
				PARTNERGROUPDETAIL);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Views must exist before query() runs, because the responses write into them.
	 */
	@Override
	public void EInit() {
		super.EInit();
		init();
		query();
	}

	/**
	 * findView must run first, because the later steps attach listeners and adapters to the views
	 * it looks up.
	 */
	private void init() {
		findView();
		initNoDataTextView();
		initOnClick();
		initList();
	}

	/**
	 * Placeholder shown in the picker when it holds no members; it is built once and moved in and
	 * out of staff.
	 */
	private void initNoDataTextView() {
		noTv = new TextView(this);
		noTv.setTextColor(Color.BLACK);
		noTv.setText("暂无");
		noTvLp = new LinearLayout.LayoutParams(-1, -1);
		noTvLp.gravity = Gravity.CENTER;
	}

	private LinearLayout layout_score;
	private EditText ed_score_a;
	private EditText ed_score_b;

	/**
	 * Reads the animation sizes, looks up every view the activity uses and fills the date and time
	 * header from detail.
	 */
	private void findView() {
		LayoutAddHeight = getResources().getDimensionPixelSize(
				R.dimen.partner_item_width);
		LayoutAddBtHeight = getResources().getDimensionPixelSize(
				R.dimen.partner_record_item_height);
		this.memberLayoutHeight = this.getResources()
				.getDimensionPixelSize(R.dimen.partner_height70);
		listView = (ListView) this.findViewById(R.id.listview);
		no_data = (LinearLayout) this.findViewById(R.id.no_data);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		no_date_point = (ImageView) findViewById(R.id.point);
		left_bt = (Button) this.findViewById(R.id.left_button);
		rigth_bt = (Button) this.findViewById(R.id.rigth_button);
		add_bt = (ImageView) this.findViewById(R.id.add_bt);

		layout_list = (LinearLayout) this.findViewById(R.id.layout_list);
		layout_add = (LinearLayout) this.findViewById(R.id.add_layout);
		mainscrollview = (MScrollView) this.findViewById(R.id.mainscrollview);

		staff_member = (LinearLayout) this.findViewById(R.id.staff_member);
		staff_member_bt = (ImageView) findViewById(R.id.staff_member_bt);
		finish = (ImageView) layout_add.findViewById(R.id.finish);
		cancel = (ImageView) layout_add.findViewById(R.id.cancel);
		staff_scroll = (LinearLayout) layout_add.findViewById(R.id.staff_scroll);
		staff = (LinearLayout) layout_add.findViewById(R.id.staff);
		// The picker starts collapsed; toggleLayout animates its height from here.
		ViewGroup.LayoutParams lp = staff_scroll.getLayoutParams();
		lp.height = 0;
		staff_scroll.setLayoutParams(lp);
		left1 = (RelativeLayout) layout_add.findViewById(R.id.left1);
		left2 = (RelativeLayout) layout_add.findViewById(R.id.left2);
		rigth1 = (RelativeLayout) layout_add.findViewById(R.id.rigth1);
		rigth2 = (RelativeLayout) layout_add.findViewById(R.id.rigth2);
		add_score = (ImageView) layout_add.findViewById(R.id.add_score);
		if (detail != null) {
			TextView date = (TextView) findViewById(R.id.date);
			TextView hour = (TextView) findViewById(R.id.hour);

			date.setText(DateUtil.formatToString(detail.getPlaydate(), "MM/dd"));

			StringBuffer sb = new StringBuffer();
			Date ConverToDate = null;
			try {
				ConverToDate = DateUtil.ConverToDate(detail.getPlaydate(),
						"yyyy-MM-dd");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String week = DateUtil.getCnWeek(ConverToDate);
			sb.append(week).append(" ").append(detail.getStarttime())
					.append("--").append(detail.getEndtime()).append("\n")
					.append(detail.getAddress());
			hour.setText(sb.toString());
		}
	}

	/**
	 * Writes a member's picture, name, win and loss counts, win rate and total points into the
	 * header. A null member leaves the views as they were.
	 */
	private void setPartnerMember(PartnerMember pm) {
		if (pm != null) {
			CircleNetworkImageView head = (CircleNetworkImageView) findViewById(R.id.head);
			TextView name = (TextView) findViewById(R.id.name);

			TextView wins_tv = (TextView) findViewById(R.id.wins_tv);
			TextView win_tv = (TextView) findViewById(R.id.win_tv);
			TextView lose_tv = (TextView) findViewById(R.id.lose_tv);
			TextView count_win = (TextView) findViewById(R.id.count_win);
			TextView count_lose = (TextView) findViewById(R.id.count_lose);

			head.setImageUrl(pm.getHeadpic(), CommonDataLoader.getInstance(
					App.getInstance()).getmImageLoader());
			name.setText(pm.getMembername());

			int winum = pm.getWinnum();
			int losenum = pm.getLosenum();
			String winrate = pm.getWinrate();
			// A blank win rate is shown as "0.0".
			winrate = StringUtil.isBlank(winrate) ? "0.0" : winrate;
			win_tv.setText(winum + "");
			lose_tv.setText(losenum + "");
			wins_tv.setText(winrate);

			count_win.setText(pm.getWinscore() + "");
			count_lose.setText(pm.getLosescore() + "");
		}
	}

	/**
	 * Wires the slot clicks to onClick, the add-panel buttons, the two tab buttons and the
	 * member-strip taps.
	 */
	private void initOnClick() {

		final int colorTheme = getResources().getColor(R.color.yellow);
		final int colorWhite = getResources().getColor(R.color.white);

		left1.setOnClickListener(this);
		left2.setOnClickListener(this);
		rigth1.setOnClickListener(this);
		rigth2.setOnClickListener(this);
		add_score.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(PartnerRecordActivity.this,
						"GWSport_Partner_Bt_add_score", "添加比分");
				// Creates the match and then opens the score dialog for it.
				addBattle(ADD_PARTNER_MATCH_SCORE);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideAddLayout();
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addBattle(ADD_PARTNER_MATCH);
			}
		});
		// PK tab: emtyOffer 0, closes the panel if open, shows the match adapter and restores the
		// add button and its empty text.
		left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(PartnerRecordActivity.this,
						"GWSport_Partner_Bt_Pk", "PK战况");
				emtyOffer = 0;
				if (layout_add.getVisibility() == View.VISIBLE) {
					hideAddLayout();
				}
				layout_list
						.setBackgroundResource(R.drawable.partner_bg_tap_selected_left);
				rigth_bt.setTextColor(colorTheme);
				left_bt.setTextColor(colorWhite);
				setAniMationAdpater(listAdapter);
				add_bt.setVisibility(View.VISIBLE);
				resetEmpty();
			}
		});
		// Ranking tab: asks for fresh rankings each time, shows the ranking adapter and hides the
		// add button, so no match can be added from this tab.
		rigth_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(PartnerRecordActivity.this,
						"GWSport_Partner_Bt_Pk", "排行榜");
				emtyOffer = 2;
				if (layout_add.getVisibility() == View.VISIBLE) {
					hideAddLayout();
				}
				queryMatchtTopData();
				layout_list
						.setBackgroundResource(R.drawable.partner_bg_tap_selected_right);
				rigth_bt.setTextColor(colorWhite);
				left_bt.setTextColor(colorTheme);
				setAniMationAdpater(rankingAdapter);
				no_data_tv.setText(R.string.partner_no_top);
				add_bt.setVisibility(View.GONE);
				// partnerMembers is the padded list from the last ranking load (two entries more
				// than the ranked count), or null before the first one.
				int size = partnerMembers == null ? 0 : partnerMembers.size();
				if (size > 2) {
					no_data_tv.setVisibility(View.GONE);
				} else {
					no_data_tv.setVisibility(View.VISIBLE);
					no_date_point.setVisibility(View.GONE);
				}
			}
		});

		staff_member_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 队员
				toPartnerMember(memberArrayList);
			}
		});
		staff_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 队员
				toPartnerMember(memberArrayList);
			}
		});
	}

	/**
	 * The group owner gets the editable list screen, started for a result with request code 1, so
	 * onActivityResult can reload. Other members get a read-only grid. An empty or null list opens
	 * nothing.
	 */
	private void toPartnerMember(ArrayList<Member> list) {
		if (list != null && list.size() > 0) {
			long gMemberid = detail.getMemberid();
			Member member = MemberManager.getLoginMember();
			String memberid = member.getMemberid();
			if (!isGo) {
				isGo = true;
				if (memberid.equals(gMemberid + "")) {
					Intent mIntent = new Intent(PartnerRecordActivity.this,
							PartnerMemberMListViewActivity.class);
					mIntent.putExtra(PAR_KEY, list);
					mIntent.putExtra("PAR_DETAIL", detail);
					startActivityForResult(mIntent, 1);
					overridePendingTransition(R.anim.push_translate_in_right, 0);
				} else {
					Intent mIntent = new Intent(PartnerRecordActivity.this,
							PartnerMemberMGridViewActivity.class);
					mIntent.putExtra(PAR_KEY, list);
					mIntent.putExtra("PAR_DETAIL", detail);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_translate_in_right, 0);
				}
			}
		}
	}

	/**
	 * Needs at least one member on each side; a side may have one or two. The type becomes the
	 * response code, so ADD_PARTNER_MATCH_SCORE also opens the score dialog after creation.
	 */
	private void addBattle(int type) {
		Member leftM1 = (Member) left1.getTag();
		Member leftM2 = (Member) left2.getTag();
		Member rigthM1 = (Member) rigth1.getTag();
		Member rigthM2 = (Member) rigth2.getTag();
		if ((leftM1 == null && leftM2 == null)
				|| (rigthM1 == null && rigthM2 == null)) {
			CommonUtil.showToast("对战成员没添加完整哦");
			return;
		}
		String[] teama = assemblyTeam(leftM1, leftM2);
		String[] teamb = assemblyTeam(rigthM1, rigthM2);
		dialogShow();
		mPartnerManager.addMatch(this, teama, teamb, detail.getGroupid() + "",
				activityHandler, type);
	}

	// -----------------------添加比分--------------//

	private void addScore(PartnerMatchDetail pm) {
		// A null match is ignored. memberidsChangeScore is rebuilt from the team members that
		// setMemberView finds in memberHashMap, and the finish button checks permission against
		// that list.
		if (pm != null) {
			memberidsChangeScore = new ArrayList<String>();
			// Created once and reused for each score dialog; onDestroy cancels it.
			if (dialogBuilder == null) {
				dialogBuilder = new NiftyDialogBuilder(this,
						R.style.dialog_untran);
			}
			// Closes whatever the shared dialog is showing before it gets new content.
			dialogDismiss();
			LinearLayout mainlayout = (LinearLayout) mInflater.inflate(
					R.layout.partner_score_add, null);
			RelativeLayout layout_left = (RelativeLayout) mainlayout
					.findViewById(R.id.layout_left);
			RelativeLayout layout_right = (RelativeLayout) mainlayout
					.findViewById(R.id.layout_right);
			layout_score = (LinearLayout) mainlayout
					.findViewById(R.id.layout_score);
			ed_score_a = (EditText) mainlayout.findViewById(R.id.ed_score_a);
			ed_score_b = (EditText) mainlayout.findViewById(R.id.ed_score_b);
			ImageView finish = (ImageView) mainlayout.findViewById(R.id.finish);
			ImageView cancel = (ImageView) mainlayout.findViewById(R.id.cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogDismiss();
				}
			});
			finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isChangeMatchScore(memberidsChangeScore, pm
							.getMemberid())) {
						String as = ed_score_a.getText().toString().trim();
						String bs = ed_score_b.getText().toString().trim();
						submitScore(pm, as, bs);
					} else {
						CommonUtil.showToast("无权限添加比分~");
					}
				}
			});
			// One id uses the single-avatar layout; two ids use the paired layout that
			// setMemberView fills through head1/name1 and head2/name2.
			String[] memberid = StringUtil.split(pm.getTeama(), ",");

			int length = memberid.length;
			layout_left.removeAllViews();
			ViewGroup layoutMember = null;
			if (length <= 1) {
				layoutMember = (ViewGroup) mInflater.inflate(
						R.layout.circle_image_name, null);
			} else {
				layoutMember = (ViewGroup) mInflater.inflate(
						R.layout.circle_image_name_left, null);
			}
			setMemberView(memberid, layout_left, layoutMember);

			memberid = StringUtil.split(pm.getTeamb(), ",");
			length = memberid.length;
			layout_right.removeAllViews();
			if (length <= 1) {
				layoutMember = (ViewGroup) mInflater.inflate(
						R.layout.circle_image_name, null);
			} else {
				layoutMember = (ViewGroup) mInflater.inflate(
						R.layout.circle_image_name_right, null);
			}
			setMemberView(memberid, layout_right, layoutMember);

			// Same list object as the match holds, so addScoreLayout rows and later deletes act on
			// the match's own scores.
			currentPSs = pm.getSportsGroupMatchScoreVoList();
			layout_score.removeAllViews();
			if (currentPSs != null) {
				for (PartnerMatchScore ps : currentPSs) {
					addScoreLayout(ps, pm.getMatchid() + "");
				}
			}
			dialogBuilder
					.withDuration(700)
					.isCancelableOnTouchOutside(false)
					.withEffect(Effectstype.Fadein)
					.setCustomView(mainlayout, PartnerRecordActivity.this)
					.show();
		}
	}

	/**
	 * Adds one score row to the open dialog. The higher score is highlighted, and A is highlighted
	 * on a tie. Example: 21:15 highlights A, 18:21 highlights B.
	 */
	private void addScoreLayout(PartnerMatchScore ps, final String matchid) {
		int scoreA = ps.getTeamascore();
		int scoreB = ps.getTeambscore();
		RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(
				R.layout.partner_score_item, null);
		TextView score_a = (TextView) relativeLayout
				.findViewById(R.id.score_a);
		TextView score_b = (TextView) relativeLayout
				.findViewById(R.id.score_b);
		score_a.setText(scoreA + "");
		score_b.setText(scoreB + "");
		if (scoreA >= scoreB) {
			setScoreView(score_a);
		} else {
			setScoreView(score_b);
		}
		// The score is stored on the row, so the long-press and delete handlers can find it from
		// the view alone.
		relativeLayout.setTag(ps);
		relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// 长按删除比分
				PartnerMatchScore lps = (PartnerMatchScore) view.getTag();
				// The score and its row view leave currentPSs and the dialog only when Delete is
				// chosen.
				deleteScore(view, detail.getGroupid() + "", matchid,
						lps.getScoreid() + "");
				// Returning false leaves the long-press unconsumed.
				return false;
			}
		});
		layout_score.addView(relativeLayout);
	}

	// 删除比分
	private void deleteScore(final View scoreView, final String groupid,
			final String matchid, final String scoreid) {
		// Bottom sheet with a single Delete action; the second button is hidden.
		mBottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
				R.layout.bottom_view);
		mBottomView.setAnimation(R.style.BottomToTopAnim);
		mBottomView.showBottomView(true);

		TextView delete = (TextView) mBottomView.getView().findViewById(
				R.id.bottom_tv_1);
		TextView bt2 = (TextView) mBottomView.getView().findViewById(
				R.id.bottom_tv_2);
		TextView cancel = (TextView) mBottomView.getView().findViewById(
				R.id.bottom_tv_cancel);
		bt2.setVisibility(View.GONE);
		delete.setText("删除");

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBottomView.dismissBottomView();
				// The score leaves currentPSs and the dialog before the request is sent;
				// loadedDeletePartnerScore then writes currentPSs back onto the match.
				currentPSs.remove(scoreView.getTag());
				layout_score.removeView(scoreView);
				mPartnerManager.deleteScore(PartnerRecordActivity.this,
						groupid, matchid, scoreid, activityHandler,
						DELETE_PARTNER_SCORE);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBottomView.dismissBottomView();
			}
		});
	}

	/**
	 * Rejects blank input, then rejects equal text, then clears the fields for the next game and
	 * sends the two scores. The equality test is on strings, so "5" and "05" pass it.
	 * Integer.parseInt throws on text that is not a whole number.
	 */
	private void submitScore(PartnerMatchDetail pm, String teamascore,
			String teambscore) {
		if (StringUtil.isBlank(teamascore) || StringUtil.isBlank(teambscore)) {
			CommonUtil.showToast("比分不能为空哦");
			return;
		}
		if (teamascore.equals(teambscore)) {
			CommonUtil.showToast("比分不能相同哦~");
		} else {
			ed_score_a.setText("");
			ed_score_b.setText("");
			ed_score_a.requestFocus();
			int teamaS = Integer.parseInt(teamascore);
			int teambS = Integer.parseInt(teambscore);
			mPartnerManager.addMatchScore(this, detail.getGroupid() + "", pm
					.getMatchid()
					+ "", teamaS, teambS, activityHandler,
					ADD_PARTNER_SCORE);
		}

	}

	/**
	 * Marks a score view as the winning side with a rounded background and white text.
	 */
	private void setScoreView(TextView score) {
		score.setBackgroundResource(R.drawable.bg_rounded_button_3);
		score.setTextColor(Color.WHITE);
	}

	/**
	 * Member ids allowed to change the open match's scores, together with the owner and launcher
	 * that isChangeMatchScore checks. It is rebuilt by addScore and by refreshMCS.
	 */
	private ArrayList<String> memberidsChangeScore;

	/**
	 * Fills a team layout from memberHashMap and records each member it finds in
	 * memberidsChangeScore. A single member's layout is added when that member is found; the
	 * paired layout is added only when the second member is found.
	 */
	private void setMemberView(String[] memberid, RelativeLayout layout,
			ViewGroup layoutMember) {
		if (memberid != null) {
			int length = memberid.length;
			if (length <= 1) {
				Member member = memberHashMap.get(memberid[0]);
				if (member != null) {
					memberidsChangeScore.add(member.getMemberid());
					CircleNetworkImageView head = (CircleNetworkImageView) layoutMember
							.findViewById(R.id.head);
					head.setImageUrl(member.getHeadpic(), CommonDataLoader
							.getInstance(App.getInstance()).getmImageLoader());
					TextView name = (TextView) layoutMember
							.findViewById(R.id.name);
					name.setText(member.getMembername());
					layout.addView(layoutMember);
				}
			} else {
				Member member = memberHashMap.get(memberid[0]);
				if (member != null) {
					memberidsChangeScore.add(member.getMemberid());
					CircleNetworkImageView head = (CircleNetworkImageView) layoutMember
							.findViewById(R.id.head1);
					head.setImageUrl(member.getHeadpic(), CommonDataLoader
							.getInstance(App.getInstance()).getmImageLoader());
					TextView name = (TextView) layoutMember
							.findViewById(R.id.name1);
					name.setText(member.getMembername());
				}
				Member member2 = memberHashMap.get(memberid[1]);
				if (member2 != null) {
					memberidsChangeScore.add(member2.getMemberid());
					CircleNetworkImageView head = (CircleNetworkImageView) layoutMember
							.findViewById(R.id.head2);
					head.setImageUrl(member2.getHeadpic(), CommonDataLoader
							.getInstance(App.getInstance()).getmImageLoader());
					TextView name = (TextView) layoutMember
							.findViewById(R.id.name2);
					name.setText(member2.getMembername());
					layout.addView(layoutMember);
				}
			}
		}
	}

	/**
	 * Prefixes each present member's id with a comma and splits on commas to get the team's id
	 * array. Example: only left1 filled with id 12 gives ",12", which is split into the team
	 * array.
	 */
	private String[] assemblyTeam(Member menber1, Member menber2) {
		StringBuffer sb = new StringBuffer();
		if (menber1 != null) {
			sb.append(",");
			sb.append(menber1.getMemberid());
		}
		if (menber2 != null) {
			sb.append(",");
			sb.append(menber2.getMemberid());
		}
		return StringUtil.split(sb.toString(), ",");
	}

	/**
	 * Opens the add panel. The empty view is hidden when the list has no real rows, the panel
	 * slides up and fades in over 500 ms and then scrolls into view, and the add button slides out
	 * over 1000 ms.
	 */
	@SuppressWarnings("deprecation")
	private void showAddLayout() {
		isHideAddLayout = false;
		int size = listAdapter.getCount();
		if (size <= emtyOffer) {
			no_data.setVisibility(View.GONE);
		}

		layout_add.setVisibility(View.VISIBLE);
		showLayoutTranslationY(layout_add, LayoutAddHeight,
				new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						moveScrollViewDown();
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				}, 500);
		hideLayoutTranslationY(add_bt, LayoutAddBtHeight,
				null, 1000);
	}

	/**
	 * Reverses showAddLayout. After the fade-out the empty view comes back if the list has no real
	 * rows, and the panel becomes GONE, so it no longer takes space in the scroll view.
	 */
	private void hideAddLayout() {
		isHideAddLayout = true;
		hideLayoutTranslationY(layout_add, LayoutAddHeight,
				new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						if (listAdapter.getCount() <= emtyOffer) {
							no_data.setVisibility(View.VISIBLE);
						}
						layout_add.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				}, 500);
		showLayoutTranslationY(add_bt, LayoutAddBtHeight,
				null, 1000);

	}

	/**
	 * Adds a picker entry for member. Tapping it while a slot is active puts the member in that
	 * slot and removes the entry from the picker. The member previously in the slot goes back to
	 * the picker, and the picker toggles (closes when open).
	 */
	private void setFriends(Member member) {
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.partner_ranking_add_head, null);
		CircleNetworkImageView head = (CircleNetworkImageView) layout
				.findViewById(R.id.head);
		head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(
				App.getInstance()).getmImageLoader());
		TextView name = (TextView) layout.findViewById(R.id.name);
		name.setText(member.getMembername());
		layout.setTag(member);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentAddView != null) {
					Member mb = (Member) view.getTag();
					if (mb != null) {
						CircleNetworkImageView head = (CircleNetworkImageView) currentAddView
								.findViewById(R.id.head);
						head.setImageUrl(mb.getHeadpic(), CommonDataLoader
								.getInstance(App.getInstance())
								.getmImageLoader());
						head.setDefaultImageResId(R.drawable.default_head);
						head.setErrorImageResId(R.drawable.default_head);
						head.invalidate();
						ImageView select = (ImageView) currentAddView
								.findViewById(R.id.select);
						select.setVisibility(View.GONE);
						Member mbC = (Member) currentAddView.getTag();
						currentAddView.setTag(mb);
						staff.removeView(view);
						if (mbC != null) {
							setFriends(mbC);
						}
						toggleLayout();
					} else {
						CommonUtil.showToast("请稍后再选择.");
					}
				}
			}
		});
		staff.addView(layout);
	}

	/**
	 * Flips isMemberLayout and animates the picker's height to match, so the flag and the height
	 * stay in step.
	 */
	private void toggleLayout() {
		if (!isMemberLayout) {
			isMemberLayout = true;
			showLayoutH(staff_scroll, memberLayoutHeight);
		} else {
			isMemberLayout = false;
			hideLayoutH(staff_scroll, memberLayoutHeight);
		}
	}

	/**
	 * Animates the view's height from 0 to height over 200 ms with the overshoot interpolator,
	 * setting the layout params on each frame.
	 */
	private void showLayoutH(final View layout, final int height) {
		ValueAnimator animation = ValueAnimator.ofFloat(0F, (float) height);
		animation.setDuration(200L);
		animation.setInterpolator(mInterpolator);
		animation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation1) {
						float value = (Float) animation1.getAnimatedValue();
						ViewGroup.LayoutParams lp = layout.getLayoutParams();
						lp.height = (int) value;
						layout.setLayoutParams(lp);
					}
				});
		animation.start();
	}

	/**
	 * Animates the view's height from height to 0 over 200 ms with the default interpolator.
	 */
	private void hideLayoutH(final View layout, final int height) {
		ValueAnimator animation = ValueAnimator.ofFloat((float) height, 0F);
		animation.setDuration(200L);
		animation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation1) {
						float value = (Float) animation1.getAnimatedValue();
						ViewGroup.LayoutParams lp = layout.getLayoutParams();
						lp.height = (int) value;
						layout.setLayoutParams(lp);
					}
				});
		animation.start();
	}

	private BottomView mBottomView;

	/**
	 * Makes the view visible, then slides it from Distance to its place while fading it in. The
	 * listener watches the whole set.
	 */
	@SuppressWarnings("deprecation")
	private void showLayoutTranslationY(View view, int Distance,
			Animator.AnimatorListener listener, long duration) {

		view.setVisibility(View.VISIBLE);

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator mAnim = ObjectAnimator
				.ofFloat(view, "translationY", Distance, 0).setDuration(
						duration);
		mAnim.setInterpolator(mInterpolator);
		ObjectAnimator mAnim1 = ObjectAnimator.ofFloat(view, "alpha", 0, 1)
				.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.playTogether(mAnim, mAnim1);
		set.start();
	}

	/**
	 * Slides the view down by Distance while fading it out. The listener is attached to the fade
	 * only, and the view stays VISIBLE, so callers that need it GONE do that in the listener.
	 */
	@SuppressWarnings("deprecation")
	private void hideLayoutTranslationY(View view, int Distance,
			Animator.AnimatorListener listener, long duration) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator mAnim = ObjectAnimator
				.ofFloat(view, "translationY", 0, Distance).setDuration(
						duration);
		mAnim.setInterpolator(mInterpolator);
		ObjectAnimator mAnim1 = ObjectAnimator.ofFloat(view, "alpha", 1, 0)
				.setDuration(duration);
		if (listener != null) {
			mAnim1.addListener(listener);
		}
		set.playTogether(mAnim, mAnim1);
		set.start();
	}

	/**
	 * Sets no_data as the list's empty view. Row taps open the score dialog only on the PK tab and
	 * only for a member allowed to change that match, checked against refreshMCS's id list.
	 */
	private void initList() {
		listView.setEmptyView(no_data);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int i, long l) {
				if (emtyOffer == 0) {
					// On the PK tab, row i maps directly to matchDetails index i.
					final PartnerMatchDetail pd = matchDetails.get(i);
					refreshMCS(pd);
					if (isChangeMatchScore(memberidsChangeScore, pd
							.getMemberid())) {
						if (!isHideAddLayout) {
							hideAddLayout();
						}
						currentPMselect = i;
						Message ms = activityHandler.obtainMessage(SHOW_DIALOG_ADDSCORE);
						ms.obj = pd;
						activityHandler.sendMessage(ms);
					} else {
						CommonUtil.showToast("无权限修改比分~");
					}
				}
			}
		});

		// Both adapters start without data; the match adapter gets the member map once members
		// load.
		listAdapter = new PartnerDetailListAdapter(this, null, memberHashMap, 0);
		rankingAdapter = new PartnerRankingAdapter(this, partnerMembers, 0);
		setAniMationAdpater(listAdapter);
	}

	/**
	 * Fills memberidsChangeScore with every id in both team strings, whether or not memberHashMap
	 * knows the member. The parameter hides the detail field.
	 */
	private void refreshMCS(PartnerMatchDetail detail) {
		memberidsChangeScore = new ArrayList<String>();
		String[] memberid = StringUtil.split(detail.getTeama(), ",");
		addChangeScore(memberid);
		memberid = StringUtil.split(detail.getTeamb(), ",");
		addChangeScore(memberid);

	}

	private void addChangeScore(String[] memberid) {

		if (memberid != null) {
			for (String id : memberid) {
				memberidsChangeScore.add(id);
			}
		}
	}

	/**
	 * Switches the list between the match adapter and the ranking adapter.
	 */
	private void setAniMationAdpater(BaseAdapter adpater) {
		listView.setAdapter(adpater);
	}

	/**
	 * Hides the title, shows a share button that shares the ranking (invite(-1)) and applies the
	 * theme colour and a white back icon.
	 */
	@Override
	public void initActionBar() {
		Toolbar viewTitleBar = getToolbar();
		TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
		titleTV.setVisibility(View.GONE);
		ImageView right = (ImageView) findViewById(R.id.right_btn);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.share_whtier_icon);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				invite(-1);
			}
		});
		viewTitleBar.setBackgroundColor(getResources()
				.getColor(R.color.theme));
		ImageView imageView = (ImageView) viewTitleBar
				.findViewById(R.id.left_btn);
		imageView.setImageResource(R.drawable.icon_back_white);

		View div = findViewById(R.id.title_div);
		div.setVisibility(View.GONE);

	}

	@Override
	public int getContentView() {
		return R.layout.partner_activtiy_deatil;
	}

	/**
	 * Slot tap: if the slot holds a member while the picker is open, the member goes back to the
	 * picker and the slot is cleared. Otherwise a closed picker is opened. An empty slot tapped
	 * while the picker is open only becomes the active slot.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left1:
		case R.id.left2:
		case R.id.rigth1:
		case R.id.rigth2:
			currentAddView = (ViewGroup) view;
			Member mb = (Member) currentAddView.getTag();
			if (mb != null && isMemberLayout) {
				// The placeholder is taken out first, so it does not stay next to the member entry
				// being returned.
				if (staff.indexOfChild(noTv) != -1) {
					staff.removeView(noTv);
				}
				setFriends(mb);
				CircleNetworkImageView head = (CircleNetworkImageView) currentAddView
						.findViewById(R.id.head);
				head.setImageUrl(null, CommonDataLoader.getInstance(
						App.getInstance()).getmImageLoader());
				head.setDefaultImageResId(R.drawable.default_head);
				head.setErrorImageResId(R.drawable.default_head);
				ImageView select = (ImageView) currentAddView
						.findViewById(R.id.select);
				select.setVisibility(View.VISIBLE);
				currentAddView.setTag(null);
			} else {
				if (!isMemberLayout) {
					resetStaffInfo();
					toggleLayout();
				}
			}
			break;
		}
	}

	/**
	 * Sets result code 1 with PAR_KEY true, so the screen that started this one learns the data
	 * changed. Calling it more than once only sets the same result again.
	 */
	public void setToResult() {
		Intent mIntent = new Intent(PartnerRecordActivity.this,
				MainActivity.class);
		mIntent.putExtra(PAR_KEY, true);
		PartnerRecordActivity.this.setResult(1, mIntent);
	}

	/**
	 * After the owner's member screen reports a change, members, matches and stats are reloaded
	 * and the change is passed on to this activity's caller. super.onActivityResult is reached
	 * only when resultCode is 1 and data is present.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1 && data != null) {
			Boolean isChange = data.getBooleanExtra(PAR_KEY, false);
			if (isChange) {
				isLoadPartnerMatch = false;
				queryPartnerMember(0);
				queryFriendsData();
				queryMatchData();
				setToResult();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Cancels and drops the shared dialog, so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogBuilder != null) {
			dialogBuilder.cancel();
			dialogBuilder = null;
		}
	}
}
