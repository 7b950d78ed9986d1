/*
 * Supplies the sport screens' data: two fixed starter project lists, plus network loads of
 * projects, venues, venue details, products, discounts, pictures, bookings and map markers through
 * CommonDataLoader, with each result reaching the caller's Handler under the caller's message
 * code. The project, sorted-project and map loads first query a local greenDAO table, and a fresh
 * row set is delivered as a synthetic success response. On a miss, a request goes out and its
 * listener hands the response to the Handler first, then rewrites the table inside a transaction.
 * Freshness compares a CreateTime stored as a yyyyMMddHHmmss number against a cutoff built the
 * same way from now minus a fixed age, so numeric order follows time order. Project caches are
 * also keyed by the logged-in member code, with a null owner for guests.
 */
package com.synenex.manager;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.synenex.App;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.SportListParam;
import com.synenex.bean.common.PictureList;
import com.synenex.bean.common.PictureListParam;
import com.synenex.bean.sport.BookingSportParam;
import com.synenex.bean.sport.DiscountItem;
import com.synenex.bean.sport.DiscountListParam;
import com.synenex.bean.sport.NearSport;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportMerchantDetailParam;
import com.synenex.bean.sport.SportMerchantListParam;
import com.synenex.bean.sport.SportMerchantMapParam;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.sport.SportOttDetailParam;
import com.synenex.bean.sport.SportOttListParam;
import com.synenex.bean.sport.SportProject;
import com.synenex.bean.sport.SportProjectParam;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonRequest;
import com.synenex.core.CommonResponse;
import com.synenex.core.openapi.OpenApiMethodEnum;
import com.synenex.core.openapi.OpenApiParser;
import com.synenex.core.openapi.OpenApiSimpleResult;
import com.synenex.dao.DaoSession;
import com.synenex.dao.SportMerchantDetailDO;
import com.synenex.dao.SportMerchantDetailDao;
import com.synenex.dao.SportMerchantMapDO;
import com.synenex.dao.SportMerchantMapDao;
import com.synenex.dao.SportProjectDO;
import com.synenex.dao.SportProjectDao;
import com.synenex.dao.SportProjectSortDao;
import com.synenex.enums.CodeEnum;
import com.synenex.helper.BeanCopyHelper;
import com.synenex.push.bean.PushMsgParam;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;

import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动项目业务管理类
 */
public class SportManager {
    /**
     * Log tag for cache-hit flags and sync results.
     */
    private final String TAG = SportManager.class.getSimpleName();
    /** 项目缓存有效期 6小时 */
    private final long CACHE_MAX_TIME_SPORT_PROJECT = 21600000l;

    /** 场馆详情缓存有效期 6小时 */
    private final long CACHE_MAX_TIME_SPORT_MERCHANT_DETAIL = 21600000l;

    /** 地图数据缓存有效期 3天 */
    private final long CACHE_MAX_TIME_SPORT_MERCHANT_MAP = 259200000l;

    /**
     * 获取主界面运动项目
     * 
     * @return
     */
    public static ArrayList<SportProject> getDefaultMianSportProjectList() {
    	// Builds a new list on every call, so a caller may reorder or trim it without affecting
    	// later callers. Entries appear in the order added.
    	ArrayList<SportProject> list = new ArrayList<SportProject>();
    	list.add(new SportProject("288732","","羽毛球"));
    	list.add(new SportProject("288722","","足球"));
    	list.add(new SportProject("288699","","游泳"));
    	list.add(new SportProject("288731", "", "网球"));
    	list.add(new SportProject("288721","1","篮球"));
    	list.add(new SportProject("111006658","","射箭"));
    	list.add(new SportProject("288734","","保龄球"));
    	// The final entry is labelled '更多' (more) rather than naming a sport, so a loop over this
    	// list that treats each entry as a sport will include it too.
    	list.add(new SportProject("0000","","更多"));
        return list;
    }
    
    /**
     * 获取默认运动项目列表
     * 
     * @return
     */
    public static ArrayList<SportProject> getDefaultSportProjectList() {
        // Follows the same pattern as the main-screen list but is longer and ordered differently.
        // Like that list, it is a new list on each call.
        ArrayList<SportProject> list = new ArrayList<SportProject>();
        list.add(new SportProject("181050637", "", "飞镖"));
        list.add(new SportProject("288734", "", "保龄球"));
        list.add(new SportProject("133785894", "", "桌球"));
        list.add(new SportProject("288733", "", "乒乓球"));
        list.add(new SportProject("288721","", "篮球"));
        list.add(new SportProject("288731","", "网球"));
        // Unlike the main-screen list, the second field is set on this entry rather than on 篮球.
        list.add(new SportProject("288732","1","羽毛球"));
        list.add(new SportProject("288722","", "足球"));
        list.add(new SportProject("288699","", "游泳"));
        list.add(new SportProject("303811", "", "溜冰"));
        list.add(new SportProject("111006658", "", "射箭"));
        list.add(new SportProject("296083", "", "攀岩"));
        list.add(new SportProject("288723", "", "排球"));
        return list;
    }

    /**
     * 加载运动项目列表
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportProjectList(Context context, Handler handler, int handlerMsgCode) {
        // A blank code means no member is logged in, and the query then looks for guest rows.
        String memberEncode = MemberManager.getLoginMemberEncode();
        // CACHE_MAX_TIME_SPORT_PROJECT is 21600000 ms, which is 6 h. Checked at 16:00, the cutoff
        // is the stamp for 10:00 that day. A row stamped 09:30 fails CreateTime > cutoff and the
        // list is fetched again, while a row stamped 10:30 is served.
        Long validTime = Long.valueOf(DateUtil.getDateString(System.currentTimeMillis()
                - CACHE_MAX_TIME_SPORT_PROJECT, "yyyyMMddHHmmss"));

        WhereCondition ownerCondition = null;
        // Guest rows are written with a null Where. SQL equality never matches NULL, so guests
        // need isNull rather than eq.
        if (StringUtil.isBlank(memberEncode)) {
            ownerCondition = SportProjectDao.Properties.Where.isNull();
        } else {
            ownerCondition = SportProjectDao.Properties.Where.eq(memberEncode);
        }
        WhereCondition freshCondition = SportProjectDao.Properties.CreateTime.gt(validTime);
        SportProjectDao sportProjectDao = App.getDaoSession().getSportProjectDao();
        // The two conditions are ANDed. Every row of one sync shares one stamp, so an owner's rows
        // are either all fresh or all stale.
        List<SportProjectDO> recordList = sportProjectDao.queryBuilder().where(ownerCondition, freshCondition).list();
        boolean isCache = recordList != null && recordList.size() > 0 ? true : false;
        Log.i(TAG, "SportProjectList isCache=" + isCache);
        if (isCache) {
            // A cache hit never touches the network, and the Handler gets the result synchronously
            // on the calling thread's path to delivery2Handler.
            ArrayList<SportProject> list = BeanCopyHelper.cast2SportProject(recordList);
            CommonResponse response = new CommonResponse(CodeEnum.SUCCESS);
            response.setData(list);
            // The "Cache" ext marks this response as local, so a handler can tell it apart from a
            // network result.
            response.setExt("Cache");
            CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
        } else {
            // 读取数据，缓存成功后处理
            Response.Listener<CommonResponse> listener = new Response.Listener<CommonResponse>() {
                // The Handler gets the response before the cache write starts, so the UI is not
                // held up by the transaction. The owner code is read again here, so rows are
                // stamped with whoever is logged in when the response arrives, not when the
                // request was made.
                @Override
                public void onResponse(CommonResponse response) {
                    CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
                    updateSportProject(response, MemberManager.getLoginMemberEncode());
                }
            };

            SportProjectParam param = new SportProjectParam();
            // This may be null or blank for a guest, and it is passed through unchanged.
            param.setMemberEncode(MemberManager.getLoginMemberEncode());
            param.setMethod(OpenApiMethodEnum.SPORT_PROJECT_LIST);
            // The list type given here is what updateSportProject later casts getData() to, so the
            // two must stay in step.
            param.setParseTokenType(new TypeReference<ArrayList<SportProject>>() {
            });
            CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
            request.setListener(listener);
            CommonDataLoader.getInstance(context).load(request);
        }
    }
    
    /**
     * 加载运动项目列表
     * 
     * @param context
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportProjectItemList(Context context, Handler handler, int handlerMsgCode) {
        // Mirrors loadSportProjectList step for step, but reads and writes the SportProjectSortDao
        // table and calls SPORT_PROJECT_INDEXITEMLIST. The two project lists therefore age and are
        // replaced independently.
        String memberEncode = MemberManager.getLoginMemberEncode();
        Long validTime = Long.valueOf(DateUtil.getDateString(System.currentTimeMillis()
                - CACHE_MAX_TIME_SPORT_PROJECT, "yyyyMMddHHmmss"));

        WhereCondition ownerCondition = null;
        if (StringUtil.isBlank(memberEncode)) {
            ownerCondition = SportProjectSortDao.Properties.Where.isNull();
        } else {
            ownerCondition = SportProjectSortDao.Properties.Where.eq(memberEncode);
        }
        WhereCondition freshCondition = SportProjectSortDao.Properties.CreateTime.gt(validTime);
        SportProjectSortDao sportProjectSortDao = App.getDaoSession().getSportProjectSortDao();
        // Rows in the sort table are SportProjectDO too, so the same BeanCopyHelper conversion
        // serves both caches.
        List<SportProjectDO> recordList = sportProjectSortDao.queryBuilder().where(ownerCondition, freshCondition).list();
        boolean isCache = recordList != null && recordList.size() > 0 ? true : false;
        Log.i(TAG, "SportProjectList isCache=" + isCache);
        if (isCache) {
            ArrayList<SportProject> list = BeanCopyHelper.cast2SportProject(recordList);
            CommonResponse response = new CommonResponse(CodeEnum.SUCCESS);
            response.setData(list);
            // As in the other project load, the "Cache" ext flags a local result to the handler.
            response.setExt("Cache");
            CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
        } else {
            // 读取数据，缓存成功后处理
            Response.Listener<CommonResponse> listener = new Response.Listener<CommonResponse>() {
                // Delivers first, then refills the sort table through updateSportProjectSort.
                @Override
                public void onResponse(CommonResponse response) {
                    CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
                    updateSportProjectSort(response, MemberManager.getLoginMemberEncode());
                }
            };

            SportProjectParam param = new SportProjectParam();
            param.setMemberEncode(MemberManager.getLoginMemberEncode());
            param.setMethod(OpenApiMethodEnum.SPORT_PROJECT_INDEXITEMLIST);
            param.setParseTokenType(new TypeReference<ArrayList<SportProject>>() {
            });
            CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
            request.setListener(listener);
            CommonDataLoader.getInstance(context).load(request);
        }
    }

    /**
     * Replaces the project cache with the list from a successful response. The delete and the
     * inserts run in one greenDAO transaction, so they commit together. A failed, null or empty
     * response leaves the old rows in place, and those rows simply age past the cutoff.
     */
    private void updateSportProject(final CommonResponse response, final String where) {
        final DaoSession daoSession = App.getDaoSession();
        daoSession.runInTx(new Runnable() {
            public void run() {
                if (response != null && response.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<SportProject> list = (ArrayList<SportProject>) response.getData();
                    if (list != null && list.size() > 0) {
                        SportProjectDao sportProjectDao = daoSession.getSportProjectDao();
                        // deleteAll clears the rows of every owner, not just this one. Only the
                        // latest synced member's list stays cached, and other members miss the
                        // cache on their next load.
                        sportProjectDao.deleteAll();
                        // A single stamp is taken for the whole batch, which keeps the freshness
                        // check all-or-nothing per sync.
                        Long createTime = Long.valueOf(DateUtil.getDateString("yyyyMMddHHmmss"));
                        int count = 0;
                        for (SportProject item : list) {
                            SportProjectDO record = BeanCopyHelper.cast2SportProjectDO(item);
                            // A null owner here is matched by the isNull condition on the read
                            // side.
                            record.setWhere(where);
                            record.setCreateTime(createTime);
                            sportProjectDao.insert(record);
                            count++;
                        }
                        Log.i(TAG, "同步运动项目成功, 一共保存=" + count + "条");
                    }
                } else {
                    Log.i(TAG, "同步运动项目出错, response=" + response);
                }
            }
        });
    }
    
    /**
     * Same replace-all-in-one-transaction logic as updateSportProject, applied to the sort table.
     * An empty or failed response keeps the existing rows.
     */
    private void updateSportProjectSort(final CommonResponse response, final String where) {
        final DaoSession daoSession = App.getDaoSession();
        daoSession.runInTx(new Runnable() {
            public void run() {
                if (response != null && response.isSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<SportProject> list = (ArrayList<SportProject>) response.getData();
                    if (list != null && list.size() > 0) {
                        SportProjectSortDao sportProjectSortDao = daoSession.getSportProjectSortDao();
                        // This also clears the rows of every owner, so only the latest member's
                        // sorted list survives.
                        sportProjectSortDao.deleteAll();
                        Long createTime = Long.valueOf(DateUtil.getDateString("yyyyMMddHHmmss"));
                        int count = 0;
                        for (SportProject item : list) {
                            SportProjectDO record = BeanCopyHelper.cast2SportProjectDO(item);
                            record.setWhere(where);
                            record.setCreateTime(createTime);
                            sportProjectSortDao.insert(record);
                            count++;
                        }
                        Log.i(TAG, "同步运动项目成功, 一共保存=" + count + "条");
                    }
                } else {
                    Log.i(TAG, "同步运动项目出错, response=" + response);
                }
            }
        });
    }

    /**
     * 加载运动场馆列表
     * 
     * @param param
     */
    public void loadSportMerchantList(Context context, SportMerchantListParam param,
            Handler handler, int handlerMsgCode) {
        // The member code is added only when someone is logged in, so a guest request carries
        // whatever the caller's param already held.
        String memberEncode = MemberManager.getLoginMemberEncode();
        if (StringUtil.isNotBlank(memberEncode)) {
            param.setMemberEncode(memberEncode);
        }
        // The city code is always overwritten with the app's selected city, replacing any value
        // the caller set.
        param.setCitycode(App.getSelectedCityCode());
        param.setMethod(OpenApiMethodEnum.SPORT_MERCHANT_LIST);

        // The response data is parsed as a list of SportMerchant and goes straight to the Handler
        // without caching.
        param.setParseTokenType(new TypeReference<ArrayList<SportMerchant>>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    /**
     * 加载运动列表
     * 
     * @param param
     */
    public void loadSportList(Context context, SportListParam param,
            Handler handler, int handlerMsgCode) {
        // Uncached pass-through. The caller's param is modified in place and results are parsed as
        // ActivityDetail items.
        param.setMethod(OpenApiMethodEnum.SPORT_LIST);

        param.setParseTokenType(new TypeReference<ArrayList<ActivityDetail>>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    /**
     * 检查购买的运动场是否重复
     * 
     * @param param
     */
    public void isBooking(Context context, BookingSportParam param,
            Handler handler, int handleMsgCode) {

        // The caller's param object is reused as the request, with its method set here. The reply
        // is parsed back into the same BookingSportParam type.
        param.setMethod(OpenApiMethodEnum.IS_BOOKING);

        param.setParseTokenType(new TypeReference<BookingSportParam>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handleMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    /**
     * PushDevice
     * 
     * @param param
     */
    public void pushDevice(Context context, PushMsgParam param,
            Handler handler, int handleMsgCode) {

        // The device registration reply is parsed into OpenApiSimpleResult and delivered to the
        // Handler as is.
        param.setMethod(OpenApiMethodEnum.PUSH_DEVICE);

        param.setParseTokenType(new TypeReference<OpenApiSimpleResult>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handleMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    /**
     * BookingSport
     * 
     * @param param
     */
    public void BookingSport(Context context, BookingSportParam param,
            Handler handler, int handleMsgCode) {

        // Same shape as isBooking, differing only in the BOOKING_SPORT method.
        param.setMethod(OpenApiMethodEnum.BOOKING_SPORT);

        param.setParseTokenType(new TypeReference<BookingSportParam>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handleMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    
    /**
     * CanlceSport
     * 
     * @param param
     */
    public void cancleSport(Context context, BookingSportParam param,
            Handler handler, int handleMsgCode) {

        // Same shape as BookingSport, but the request is flagged for raw data as well.
        param.setMethod(OpenApiMethodEnum.CANCLE_SPORT);

        param.setParseTokenType(new TypeReference<BookingSportParam>() {
        });

        CommonRequest request = new CommonRequest(param, handler, handleMsgCode);
        // This flag is the same one loadSportMerchantDetail sets. updateSportMerchantDetail reads
        // the response's raw text through getRawData.
        request.setRawData(true);
        CommonDataLoader.getInstance(context).load(request);
    }

    /**
     * 加载运动场馆详情
     * 
     * @param context
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportMerchantDetail(Context context, Long merchantId, Handler handler,
            int handlerMsgCode) {
        // isCache turns true only if a fresh row exists and its stored JSON parses successfully.
        boolean isCache = false;
        // CACHE_MAX_TIME_SPORT_MERCHANT_DETAIL is also 21600000 ms, so a detail row older than 6 h
        // fails the CreateTime test.
        Long validTime = Long.valueOf(DateUtil.getDateString(System.currentTimeMillis()
                - CACHE_MAX_TIME_SPORT_MERCHANT_DETAIL, "yyyyMMddHHmmss"));
        SportMerchant sportMerchant = null;
        WhereCondition freshCondition = SportMerchantDetailDao.Properties.CreateTime.gt(validTime);
        // Id is the table's key, since deleteByKey uses it, so at most one row can match.
        WhereCondition idCondition = SportMerchantDetailDao.Properties.Id.eq(merchantId);
        SportMerchantDetailDao sportMerchantDetailDao = App.getDaoSession()
                .getSportMerchantDetailDao();
        List<SportMerchantDetailDO> recordList = sportMerchantDetailDao.queryBuilder()
                .where(freshCondition, idCondition).list();
        if (recordList != null && recordList.size() > 0) {
            SportMerchantDetailDO record = recordList.get(0);
            if (record != null && StringUtil.isNotBlank(record.getJsonData())) {
                CommonResponse response = new CommonResponse();
                // The stored JSON is parsed by the same OpenApiParser the network path uses. A
                // parse failure leaves isCache false and falls through to a request.
                OpenApiParser.parseFromJson(record.getJsonData(),
                        new TypeReference<SportMerchant>() {
                        }, response,false);
                if (response.isSuccess()) {
                    sportMerchant = (SportMerchant) response.getData();
                    isCache = true;
                }
            }
        }
        Log.i(TAG, "SportMerchantDetail isCache=" + isCache);
        isCache = false;
        if (isCache) {
            CommonResponse response = new CommonResponse(CodeEnum.SUCCESS);
            response.setData(sportMerchant);
            CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
        } else {
            // This listener only forwards the response. Nothing here writes the detail cache.
            Response.Listener<CommonResponse> listener = new Response.Listener<CommonResponse>() {
                @Override
                public void onResponse(CommonResponse response) {
                    CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
                }
            };
            // The member code is added only when someone is logged in.
            SportMerchantDetailParam param = new SportMerchantDetailParam();
            String memberEncode = MemberManager.getLoginMemberEncode();
            if (StringUtil.isNotBlank(memberEncode)) {
                param.setMemberEncode(memberEncode);
            }
            // The venue id goes to the server as sportid, which is also the key
            // updateSportMerchantDetail reads back from the response.
            param.setSportid(merchantId);
            param.setMethod(OpenApiMethodEnum.SPORT_MERCHANT_DETAIL);
            param.setParseTokenType(new TypeReference<SportMerchant>() {
            });
            
            CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
            request.setListener(listener);
            // Raw data is kept on the response so its text can be stored as a detail row's
            // JsonData.
            request.setRawData(true);
            CommonDataLoader.getInstance(context).load(request);
        }
    }

    /**
     * Stores one venue detail as the response's raw JSON text, keyed by the venue's sportid and
     * stamped now, so loadSportMerchantDetail can reparse it later. Only successful responses are
     * written, inside one transaction.
     */
    private void updateSportMerchantDetail(final CommonResponse response) {
        final DaoSession daoSession = App.getDaoSession();
        daoSession.runInTx(new Runnable() {
            public void run() {
                if (response != null && response.isSuccess()) {
                    SportMerchant sportMerchant = (SportMerchant) response.getData();
                    Long merchantId = Long.valueOf(sportMerchant.getSportid());
                    String data = response.getRawData();
                    SportMerchantDetailDao sportMerchantDetailDao = daoSession
                            .getSportMerchantDetailDao();
                    // The old row for this venue is removed first. Rows for other venues are
                    // untouched.
                    sportMerchantDetailDao.deleteByKey(merchantId);
                    Long createTime = Long.valueOf(DateUtil.getDateString("yyyyMMddHHmmss"));
                    // The raw text, not the parsed object, is saved, so the cache read repeats the
                    // full parse.
                    SportMerchantDetailDO record = new SportMerchantDetailDO(merchantId, data,
                            createTime.longValue());
                    sportMerchantDetailDao.insertOrReplace(record);
                    Log.i(TAG, "同步运动场馆详情成功, 场馆ID=" + record.getId());
                } else {
                    Log.i(TAG, "同步运动场馆详情出错, response=" + response);
                }
            }
        });
    }

    /**
     * 加载运动商品信息
     * 
     * @param context
     * @param itemId
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportOttList(Context context, Long itemId, Long merchantId, int maxnum,
            Handler handler, int handlerMsgCode) {
        // No cache. maxnum is passed through to cap the rows requested.
        SportOttListParam param = new SportOttListParam();
        param.setItemid(itemId);
        param.setSportid(merchantId);
        param.setMaxnum(maxnum);
        param.setMethod(OpenApiMethodEnum.SPORT_OTT_LIST);
        param.setParseTokenType(new TypeReference<ArrayList<SportOtt>>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    /**
     * 加载运动优惠商品信息
     * 
     * @param context
     * @param itemId
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadDiscountList(Context context, Long itemId, Long merchantId,
            Handler handler, int handlerMsgCode) {
        // Both ids go into the request unchanged. The reply is parsed as a list of DiscountItem.
        DiscountListParam param = new DiscountListParam();
        param.setItemid(itemId);
        param.setSportid(merchantId);
        param.setMethod(OpenApiMethodEnum.DISCOUNT_LIST);
        param.setParseTokenType(new TypeReference<ArrayList<DiscountItem>>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }

    /**
     * 加载运动商品详情
     * 
     * @param context
     * @param ottId
     * @param discountId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportOttDetail(Context context,Long ottId, Long discountId, Handler handler, int handlerMsgCode) {
        SportOttDetailParam param = new SportOttDetailParam();
        param.setOttid(ottId);
        // A null discountId or -1 leaves discountid unset, so -1 can be passed to mean no
        // discount. The comparison unboxes the Long, which the null check guards.
        if(discountId!=null&&discountId!=-1)
        {
        	param.setDiscountid(discountId);
        }
        param.setMethod(OpenApiMethodEnum.SPORT_OTT_DETAIL);
        // A single SportOtt is expected back, not a list.
        param.setParseTokenType(new TypeReference<SportOtt>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }

    /**
     * 加载运动场馆图片列表
     * 
     * @param context
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportMerchantPicList(Context context, Long merchantId, Handler handler,
            int handlerMsgCode) {
        // Pictures are requested for the venue under the "sport" tag, starting at 0 and capped at
        // 30.
        PictureListParam param = new PictureListParam();
        param.setTag("sport");
        param.setRelatedid(merchantId);
        param.setFrom(0);
        param.setMaxnum(30);
        param.setMethod(OpenApiMethodEnum.PICTURE_LIST);
        param.setParseTokenType(new TypeReference<PictureList>() {
        });
        final CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        request.setListener(new Response.Listener<CommonResponse>() {
            @Override
            public void onResponse(CommonResponse response) {
                // On success, the PictureList wrapper is swapped for its inner list, so the
                // Handler receives the list directly. Failed responses and null data are delivered
                // unchanged.
                if (response.isSuccess()) {
                    Object data = response.getData();
                    if (data != null) {
                        PictureList pictureList = (PictureList) data;
                        response.setData(pictureList.getList());
                    }
                }
                CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
            }
        });
        CommonDataLoader.getInstance(context).load(request);
    }

    /**
     * 删除运动场馆详情缓存
     * 
     * @param merchantId
     */
    public void deleteCacheMerchantDetail(Long merchantId) {
        // Removes one venue's cached detail. A missing key simply deletes nothing.
        SportMerchantDetailDao sportMerchantDetailDao = App.getDaoSession()
                .getSportMerchantDetailDao();
        sportMerchantDetailDao.deleteByKey(merchantId);
    }

    /**
     * Map data is cached once for everyone, with no owner condition, unlike the project lists.
     */
    public void loadMapData(Context context, Handler handler, int handlerMsgCode) {
        boolean isCache = false;
        // CACHE_MAX_TIME_SPORT_MERCHANT_MAP is 259200000 ms, which is 72 h. A row stamped 80 h ago
        // falls below the cutoff and triggers a refetch.
        Long validTime = Long.valueOf(DateUtil.getDateString(System.currentTimeMillis()
                - CACHE_MAX_TIME_SPORT_MERCHANT_MAP, "yyyyMMddHHmmss"));
        WhereCondition freshCondition = SportMerchantMapDao.Properties.CreateTime.gt(validTime);
        SportMerchantMapDao sportMerchantMapDao = App.getDaoSession().getSportMerchantMapDao();
        List<SportMerchantMapDO> recordList = sportMerchantMapDao.queryBuilder()
                .where(freshCondition).list();
        // The hit is decided on the converted list, so if conversion yields nothing the load goes
        // to the network.
        ArrayList<SportMerchant> list = BeanCopyHelper.cast2SportMerchant(recordList);
        if (list != null && list.size() > 0) {
            isCache = true;
        }
        Log.i(TAG, "loadMapData isCache=" + isCache);
        if (isCache) {
            CommonResponse response = new CommonResponse(CodeEnum.SUCCESS);
            response.setData(list);
            CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
        } else {
            // 读取数据，缓存成功后处理
            Response.Listener<CommonResponse> listener = new Response.Listener<CommonResponse>() {
                // The Handler gets the response first, and then the map table is rebuilt from it.
                @Override
                public void onResponse(CommonResponse response) {
                    CommonUtil.delivery2Handler(handler, handlerMsgCode, response);
                    updateSportMerchantMap(response);
                }
            };
            SportMerchantMapParam param = new SportMerchantMapParam();
            // The reply is parsed as a list of SportMerchant, which updateSportMerchantMap casts
            // and converts to map rows.
            param.setMethod(OpenApiMethodEnum.MAP_ALL_MERCHANT);
            param.setParseTokenType(new TypeReference<ArrayList<SportMerchant>>() {
            });
            CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
            request.setListener(listener);
            CommonDataLoader.getInstance(context).load(request);
        }
    }

    /**
     * The conversion runs outside the transaction, and only the delete and inserts run inside it.
     * A failed or null response changes nothing.
     */
    private void updateSportMerchantMap(final CommonResponse response) {
        final DaoSession daoSession = App.getDaoSession();
        if (response != null && response.isSuccess()) {
            @SuppressWarnings("unchecked")
            ArrayList<SportMerchant> list = (ArrayList<SportMerchant>) response.getData();
            final ArrayList<SportMerchantMapDO> recordList = BeanCopyHelper
                    .cast2SportMerchantMapDO(list);
            daoSession.runInTx(new Runnable() {
                public void run() {
                    SportMerchantMapDao sportMerchantMapDao = daoSession.getSportMerchantMapDao();
                    // Within a successful response, the table is cleared before the list is
                    // checked. A successful but empty response therefore leaves the map cache
                    // empty, and the next load goes to the network.
                    sportMerchantMapDao.deleteAll();
                    if (recordList != null && recordList.size() > 0) {
                        Long createTime = Long.valueOf(DateUtil.getDateString("yyyyMMddHHmmss"));
                        int count = 0;
                        for (SportMerchantMapDO record : recordList) {
                            // Every row shares one stamp, so the whole map set turns stale at the
                            // same moment.
                            record.setCreateTime(createTime);
                            sportMerchantMapDao.insert(record);
                            count++;
                        }
                        Log.i(TAG, "同步运动场馆地图成功, 一共保存=" + count + "条");
                    } else {
                        // Reached when a successful response converts to no rows, after the table
                        // has already been emptied.
                        Log.i(TAG, "同步运动场馆地图出错, response=" + response);
                    }
                }
            });
        }
    }
    

    /**
     * pic
     * 
     * @param context
     * @param itemId
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadSportNaerPicList(Context context, Long itemId, Long merchantId, int maxnum,
            Handler handler, int handlerMsgCode) {
        // Reuses SportOttListParam but calls NEAR_SPORT_LIST and parses NearSport items. No cache
        // is involved.
        SportOttListParam param = new SportOttListParam();
        param.setItemid(itemId);
        param.setSportid(merchantId);
        param.setMaxnum(maxnum);
        param.setMethod(OpenApiMethodEnum.NEAR_SPORT_LIST);
        param.setParseTokenType(new TypeReference<ArrayList<NearSport>>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
    
    /**
     * 链接到场馆运动
     * pic
     * 
     * @param context
     * @param itemId
     * @param merchantId
     * @param handler
     * @param handlerMsgCode
     */
    public void loadVenueSportNaerPicList(Context context, Long itemId, Long merchantId, int maxnum,
            Handler handler, int handlerMsgCode) {
        // Identical to loadSportOttList except that the starting offset is set to 0 explicitly.
        SportOttListParam param = new SportOttListParam();
        param.setItemid(itemId);
        param.setSportid(merchantId);
        param.setMaxnum(maxnum);
        param.setFrom(0);
        param.setMethod(OpenApiMethodEnum.SPORT_OTT_LIST);
        param.setParseTokenType(new TypeReference<ArrayList<SportOtt>>() {
        });
        CommonRequest request = new CommonRequest(param, handler, handlerMsgCode);
        CommonDataLoader.getInstance(context).load(request);
    }
}
