/*
 * Feeds a RecyclerView with WalaDetail posts. Each post is shown with avatar, name, time, text,
 * pictures, comment and like counts and up to three replies, followed by extra rows for a loading
 * indicator, a bottom spacer or a no-data view. getItemCount and getItemViewType work out the rows
 * from the list size and the flags isNull, loading, fullLoading and footMargin. getItemViewType
 * also stores the position it was asked about in currentPosition, which onCreateViewHolder and
 * onBindViewHolder read afterwards. onBindViewHolder hands each post to ViewHolder.setDetail and
 * tags the row with it, so the adapter's own onClick can pass the post to the item listener, while
 * picture taps go to a separate ImageViewOnClickListener.
 */
package com.synenex.activitycenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaPictureView;
import com.synenex.bean.common.Picture;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.bean.wala.WalaReply;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.AutoHScrollListview;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.CommonLoadView;
import com.synenex.mview.ImageWithTextView;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWalaAdpater extends RecyclerView.Adapter<NewWalaAdpater.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<WalaDetail> walaDetails;
    /**
     * Last position passed to getItemViewType. onCreateViewHolder and onBindViewHolder compare it
     * with walaDetails.size() to tell whether the loading row is being handled, so it is only
     * meaningful after RecyclerView has asked for a type.
     */
    private int currentPosition;
    private boolean isShowNull = true;
    /**
     * When true, the loading row is created INVISIBLE and loading is cleared; it also makes
     * getItemCount add a trailing row.
     */
    private boolean fullLoading = true;
    /**
     * Whether a trailing loading row is counted. The loading ViewHolder constructor and
     * onBindViewHolder rewrite it to the opposite of fullLoading, and getNeedLoading exposes it.
     */
    private boolean loading = true;
    /**
     * Spacer height in pixels, used as footMargin + 150 for the bottom row; any positive value
     * also makes getItemCount add a trailing row.
     */
    private int footMargin = 0;
    /**
     * Height of the header strip above the first post; it is also subtracted from the screen
     * height for the full-screen loader.
     */
    private int headMargin = 0;
    /**
     * When set, the last row becomes the no-data view and getItemCount always adds one row.
     */
    private boolean isNull = false;
    /**
     * View type codes matched in onCreateViewHolder.
     */
    private static final int TYPE_NULL = 2;
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;
    private final int FOOT_MARGIN = 3;
    private final int TYPE_TOPMARGIN = 4;
    private final int TYPE_FULL_LOADING = 5;
    /**
     * Rows counted in getItemCount on top of the posts; set from the constructor, 1 by default.
     */
    private int HEAD_SIZE = 1;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private AutoHScrollListview.IScrollStateGetter mStateGetter;
    private ImageViewOnClickListener onClickListener;
    private ViewGroup parents;
    private int icon_margin;
    private LayoutInflater mInflater;

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public boolean isShowNull() {
        return isShowNull;
    }

    public void setShowNull(boolean showNull) {
        isShowNull = showNull;
    }

    /**
     * Takes effect in getItemCount only after the adapter is notified, and onBindViewHolder or a
     * new loading holder may overwrite it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getNeedLoading() {
        return this.loading;
    }

    public void setFullLoading(boolean fullLoading) {
        this.fullLoading = fullLoading;
    }

    public void setHeadMargin(int height) {
        this.headMargin = height;
    }

    public void setFootMargin(int height) {
        this.footMargin = height;
    }

    @Override
    public int getItemViewType(int position) {
        // Saved for onCreateViewHolder and onBindViewHolder, which read it later.
        currentPosition = position;
        // Example with HEAD_SIZE 1, three posts, isNull false and loading true: the count is 5,
        // positions 0 to 2 are TYPE_ITEM, 3 equals size and is TYPE_LOADING, 4 equals size + 1 and
        // is FOOT_MARGIN. With isNull true and no posts the count is 2, position 1 is last and
        // becomes TYPE_NULL, position 0 is TYPE_LOADING.
        return isNull && position == getItemCount() - 1 ? TYPE_NULL : position == walaDetails.size() ? TYPE_LOADING : ((position == walaDetails.size() + 1) ? FOOT_MARGIN : TYPE_ITEM);
    }

    /**
     * Swaps the list reference and redraws every row; setListData below swaps it without
     * notifying, so its caller must notify the adapter itself.
     */
    public void refresh(ArrayList<WalaDetail> _walaDetails) {
        walaDetails = _walaDetails;
        notifyDataSetChanged();

    }

    public void setListData(ArrayList<WalaDetail> _walaDetails) {
        walaDetails = _walaDetails;
    }

    @Override
    public NewWalaAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewWalaAdpater.ViewHolder holder = null;
        // Same layout as the later TYPE_LOADING branch, but when the saved position is the loading
        // row it also keeps the parent in parents.
        if (currentPosition == walaDetails.size() && viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.walalist_loading_layout, parent, false);
            parents = parent;
            holder = new NewWalaAdpater.ViewHolder(view, TYPE_LOADING);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.sportmerchant_wala_item, parent, false);
            // The adapter handles the click and reads the post from the tag set in
            // onBindViewHolder.
            view.setOnClickListener(this);
            holder = new NewWalaAdpater.ViewHolder(view, TYPE_ITEM);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.walalist_loading_layout, parent, false);
            holder = new NewWalaAdpater.ViewHolder(view, TYPE_LOADING);
        } else if (viewType == TYPE_NULL) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.adapter_wala_item_nodata, parent, false);
            holder = new NewWalaAdpater.ViewHolder(view, TYPE_NULL);
        } else if (viewType == TYPE_FULL_LOADING) {
            // Full-screen loader as tall as the screen minus both margins; its holder is built
            // with TYPE_TOPMARGIN, for which the ViewHolder constructor binds no views.
            View view = new CommonLoadView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.getScreenHeight() - headMargin - footMargin));
            holder = new NewWalaAdpater.ViewHolder(view, TYPE_TOPMARGIN);
        } else if (viewType == FOOT_MARGIN) {
            View view = new View(context);
            // Blank spacer, e.g. 250 pixels tall for a footMargin of 100.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footMargin + 150));
            holder = new NewWalaAdpater.ViewHolder(view, FOOT_MARGIN);
        } else if (viewType == TYPE_TOPMARGIN) {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headMargin));
            holder = new NewWalaAdpater.ViewHolder(view, TYPE_TOPMARGIN);
        }
        // Null when viewType matches none of the branches.
        return holder;
    }

    @Override
    public void onBindViewHolder(NewWalaAdpater.ViewHolder viewHolder, final int position) {

        // When the saved position is the loading row, loading becomes the opposite of fullLoading,
        // which changes what getItemCount returns next time.
        if (currentPosition == walaDetails.size()) {
            if (!fullLoading) {
                loading = true;
            } else {
                loading = false;
            }
        }
        // Only post rows carry data; loading, spacer and no-data rows bind nothing, and a null
        // entry leaves the row's views and tag as they were.
        if (position < walaDetails.size()) {
            WalaDetail walaDetail = walaDetails.get(position);
            if (walaDetail != null) {
                viewHolder.setDetail(walaDetail);
                viewHolder.itemView.setTag(walaDetail);
            }
        }
    }

    /**
     * Example: HEAD_SIZE 1, four posts, footMargin 0, fullLoading false and loading false give 5
     * rows; turning loading on gives 6.
     */
    @Override
    public int getItemCount() {
        // one extra row for the empty view, or for the footer / loading row
        return isNull ? (HEAD_SIZE + walaDetails.size() + (1)) : HEAD_SIZE + walaDetails.size() + ((footMargin > 0 || fullLoading) ? 1 : (loading ? 1 : 0));
    }

    public void setImageViewOnClickListener(ImageViewOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ImageViewOnClickListener getImageViewOnClickListener() {
        return this.onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (WalaDetail) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the clicked row view and the post bound to it.
     */
    public static interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, WalaDetail detail);
    }

    /**
     * Receives the tapped ImageView, the picture list read from that view's tag (possibly null)
     * and the tapped index.
     */
    public static interface ImageViewOnClickListener {
        public void onClick(ImageView view, List<Picture> pictures, int index);
    }

    public void setIScrollStateGetter(AutoHScrollListview.IScrollStateGetter getter) {
        this.mStateGetter = getter;
    }

    public AutoHScrollListview.IScrollStateGetter getIScrollStateGetter() {
        return this.mStateGetter;
    }

    /**
     * Holds one row's views: a post row binds every field in initView, a loading row binds only
     * foot, other rows bind none, so hide and setVisibility may only be called on loading rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout topView;
        private CircleNetworkImageView headpic;
        private TextView nickname;
        private TextView addtime;
        private TextView body;
        private ImageWithTextView commentBtn;
        private ImageWithTextView likeBtn;
        private WalaPictureView valuepic;
        private View line;
        private TextView replyLy0;
        private TextView replyLy1;
        private TextView replyLy2;
        private View foot;
        private ImageView more;

        public ViewHolder(android.view.View itemView, int type) {
            super(itemView);
            switch (type) {
                case TYPE_ITEM:
                    initView();
                    break;
                case TYPE_LOADING:
                    foot = itemView.findViewById(R.id.wala_list_foot_layout);
                    // Mirrors onBindViewHolder: the row shows and loading is true unless
                    // fullLoading is set.
                    if (!fullLoading) {
                        loading = true;
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.INVISIBLE);
                        loading = false;
                    }
                    break;
            }
        }

        private void initView() {
            topView = (RelativeLayout) itemView.findViewById(R.id.wala_top_alyout);
            headpic = (CircleNetworkImageView) itemView.findViewById(R.id.wala_icon);
            valuepic = (WalaPictureView) itemView.findViewById(R.id.wala_value_iv);
            replyLy0 = (TextView) itemView.findViewById(R.id.wala_reply_tv_0);
            replyLy1 = (TextView) itemView.findViewById(R.id.wala_reply_tv_1);
            replyLy2 = (TextView) itemView.findViewById(R.id.wala_reply_tv_2);
            more = (ImageView) itemView.findViewById(R.id.wala_more);
            line = itemView.findViewById(R.id.wala_line);
            nickname = (TextView) itemView.findViewById(R.id.wala_name);
            body = (TextView) itemView.findViewById(R.id.wala_value_tv);
            addtime = (TextView) itemView.findViewById(R.id.wala_time);
            likeBtn = (ImageWithTextView) itemView.findViewById(R.id.wala_comment_item_like);
            commentBtn = (ImageWithTextView) itemView.findViewById(R.id.wala_comment_item_comment);

        }

        public void hide(boolean flag) {
            foot.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
        }

        public void setVisibility(int visibility) {
            foot.setVisibility(visibility);
        }

        public void setDetail(WalaDetail detail) {
            // Binding is skipped when the holder has no post views (nickname null) or the post's
            // member id is blank, leaving the row as it was.
            if ((nickname) != null && !StringUtil.isBlank(detail.getMemberid())) {
                // Only the first item gets the headMargin-high header strip. walaDetails is
                // non-empty here because the caller checks position < size.
                if (detail == walaDetails.get(0)) {
                    topView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headMargin));
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.GONE);
                }
                nickname.setText(detail.getNickname());
                addtime.setText(detail.getTimedesc());
                String lbody = detail.getBody();
                // Removes every '#' from the body; getBody() must not return null here.
                body.setText(lbody.replaceAll("#", ""));
                CircleNetworkImageView view = headpic;
                view.setDefaultImageResId(R.drawable.default_head);
                view.setErrorImageResId(R.drawable.default_head);
                // Loads the avatar through the shared image loader, showing default_head while
                // loading and on error.
                view.setImageUrl(detail.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());

                ArrayList<Picture> pictuerList = new ArrayList<Picture>();
                // A lone small picture is used only when no picture list is given; a non-blank
                // picture list replaces it.
                if (!StringUtil.isBlank(detail.getSmallpicture()) && StringUtil.isBlank(detail.getPictureList())) {
                    Picture picture = new Picture();
                    picture.setPictureUrl(detail.getSmallpicture());
                    pictuerList.add(picture);
                }
                // Hidden here, but shown again below if the small picture was added.
                if (StringUtil.isBlank(detail.getPictureList())) {
                    valuepic.setVisibility(View.GONE);
                } else {
                    String json = detail.getPictureList();
                    try {
                        // Expects a JSON array of objects, each with a "picture" URL. A parse
                        // error is printed and the pictures read before it are kept, so a bad
                        // third entry still shows the first two.
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
                            Picture picture = new Picture();
                            picture.setPictureUrl(jsonObjectSon.getString("picture"));
                            pictuerList.add(picture);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (pictuerList != null && pictuerList.size() > 0) {
                    valuepic.setVisibility(View.VISIBLE);
                    valuepic.setPictureList(pictuerList);
                    valuepic.setTag(pictuerList);
                    // A new listener is set on each bind; it does nothing unless an
                    // ImageViewOnClickListener has been set.
                    valuepic.setChildOnClickListener(new WalaPictureView.PictureOnClickListener() {
                        @Override
                        public void onClick(View view, int index) {
                            if (onClickListener != null) {
                                // The list comes from the tapped view's transition_pic_id tag, not
                                // from pictuerList, and stays null if that tag is missing or not a
                                // List.
                                Object object = view.getTag(R.id.transition_pic_id);
                                List<Picture> list = null;
                                if (object != null && object instanceof List) {
                                    list = (List<Picture>) object;
                                }
                                ImageView imageView = valuepic.getImageViewFromIndex(index);
                                onClickListener.onClick(imageView, list, index);
                            }
                        }
                    });
                } else {
                    valuepic.setVisibility(View.GONE);
                }
                commentBtn.setImgResource(R.drawable.wala_comment);
                // Counts of zero or below show "0".
                if (detail.getReplycount() > 0)
                    commentBtn.setText("" + detail.getReplycount());
                else {
                    commentBtn.setText("0");
                }
                int flower = detail.getFlowernum();
                likeBtn.setImgResource(R.drawable.icon_good);
                likeBtn.setText("" + flower);

                ArrayList<WalaReply> replys = detail.getReplyList();
                // At most three replies are shown, one per TextView, and the more icon appears
                // only with three or more; e.g. two replies fill replyLy0 and replyLy1 and hide
                // replyLy2 and more.
                if (replys != null && replys.size() > 0) {
                    line.setVisibility(View.VISIBLE);
                    int size = replys.size();
                    if (size > 0) {
                        WalaReply reply = replys.get(0);
                        setReplyLyView(reply, replyLy0);
                    }
                    if (size > 1) {
                        WalaReply reply = replys.get(1);
                        setReplyLyView(reply, replyLy1);
                    } else {
                        replyLy1.setVisibility(View.GONE);
                    }
                    if (size > 2) {
                        WalaReply reply = replys.get(2);
                        setReplyLyView(reply, replyLy2);
                        more.setVisibility(View.VISIBLE);
                    } else {
                        replyLy2.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                    }
                } else {
                    // With no replies the divider and every reply row are hidden, which also
                    // clears what a recycled row showed.
                    line.setVisibility(View.GONE);
                    replyLy0.setVisibility(View.GONE);
                    replyLy1.setVisibility(View.GONE);
                    replyLy2.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                }
            }
        }

        private void setReplyLyView(WalaReply reply, TextView view) {
            StringBuffer reCommentBody = new StringBuffer();
            // Nickname and body are placed into HTML as they are and rendered by Html.fromHtml,
            // giving the name and the text different font colors.
            reCommentBody.append("<Font color=#3aad72>").append(reply.getNickname()).append(" : </Font>");
            reCommentBody.append("<Font color=#747474>").append(reply.getBody()).append("</Font>");
            view.setVisibility(View.VISIBLE);
            view.setText(Html.fromHtml(reCommentBody.toString()));
        }

        public void startImageRequest(String url, Response.ErrorListener errorListener, Response.Listener<Bitmap> listener) {
            // A maximum width and height of 0 make Volley decode at full size, and RGB_565 stores
            // two bytes per pixel. The request joins the shared queue and later calls listener or
            // errorListener.
            Request<Bitmap> request = new ImageRequest(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
            CommonDataLoader.getInstance(App.getInstance()).getmRequestQueue().add(request);
        }
    }

    /**
     * headsize becomes HEAD_SIZE; walaDetailList must not be null, as size() is read on every
     * count and type lookup.
     */
    public NewWalaAdpater(Context context, ArrayList<WalaDetail> walaDetailList, int headsize) {
        this.context = context;
        this.walaDetails = walaDetailList;
        HEAD_SIZE = headsize;
        icon_margin = (int) context.getResources().getDimension(R.dimen.partner_height70);
        mInflater = LayoutInflater.from(context);

    }

}
