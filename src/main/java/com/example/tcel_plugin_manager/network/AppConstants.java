/*
 * Holds the network base address, endpoint URLs, bundle keys, and mutable static flags and
 * counters shared by other code. Most endpoint fields are built by concatenating SERVER_URL when
 * the class is initialized. Reassigning SERVER_URL later therefore changes only code that reads
 * SERVER_URL itself, such as FlutterHttpUtil's handling of relative URLs, and not the derived
 * fields. Apart from the few final constants, every field is a non-final static that any caller
 * can overwrite at runtime.
 */
package com.example.tcel_plugin_manager.network;

public class AppConstants {
    public static final String BUNDLEKEY_HOTEL_DETAILS_INFO_WITHOUT_ROOMGROUP = "m_hotelDetailsInfoWithoutRoomGroup";
    public static final String BUNDLEKEY_ISFROMHOTELORDER = "from_hotelorder";
    /**
     * 网络请求接口url
     */


    public static final String SERVER_URL_GRAY_2 = "http://10.39.34.70:8080/";

    /**
     * Not final. FlutterHttpUtil reads it on every relative request, while the derived URL fields
     * below copy its value once at class initialization.
     */
    public static String SERVER_URL = "https://mobile-api.example/";

    /**
     * Final and equal to SERVER_URL's initial value, so it keeps that address even after
     * SERVER_URL is reassigned.
     */
    public static final String SERVER_URL_ONLINE = "https://mobile-api.example/";

    /**
     * These initializers rely on SERVER_URL being declared above them. Java rejects a forward
     * reference by simple name in a static initializer, so keep the declaration order.
     */
    public static String SERVER_URL_FLIGHT = SERVER_URL + "jsonservice/flight.aspx";

    public static String SERVER_URL_MYELONG = SERVER_URL + "jsonservice/MyElong.aspx";

    public static String SERVER_URL_OTHERS = SERVER_URL + "jsonservice/OtherService.aspx";

    public static String SERVER_URL_RAILWAY = SERVER_URL + "jsonservice/Train.aspx";

    public static String SERVER_URL_AUTHORIZE = SERVER_URL + "jsonservice/Authorize.aspx";

    public static String SERVER_URL_GROUPON = SERVER_URL + "jsonservice/Groupon.aspx";

    public static String SERVER_URL_PUSH = SERVER_URL + "jsonservice/Push.aspx";

    public static String SERVER_URL_GIFTCARD = SERVER_URL + "jsonservice/GiftCard.aspx";

    /**
     * A format string with three positional slots: callback, query and city id. For example,
     * String.format(SERVER_URL_KEYWORD, "cb", "bei", "0101") ends in
     * "KeyWordSuggest.aspx?callback=cb&q=bei&limit=10&cityid=0101&language=cn". The limit and the
     * language are fixed.
     */
    public static String SERVER_URL_KEYWORD = SERVER_URL
            + "KeyWordSuggest.aspx?callback=%1$s&q=%2$s&limit=10&cityid=%3$s&language=cn";

    public static String SERVER_URL_NEWTRAIN = SERVER_URL + "mytrain/";

    public static String SERVER_URL_OMSTRAIN = SERVER_URL + "omsTrain/";

    /**
     * Derived from SERVER_URL_OMSTRAIN rather than SERVER_URL, so its path ends in
     * "omsTrain/oms12306/".
     */
    public static String SERVER_URL_OMSTRAIN_12306 = SERVER_URL_OMSTRAIN + "oms12306/";

    public static String SERVER_URL_NEWGROUPON = SERVER_URL + "tuan/";

    public static String SERVER_URL_NEWMYELONG = SERVER_URL + "myelong/";

    public static String SERVER_URL_USER = SERVER_URL + "user/";

    /**
     * A fixed address that does not follow SERVER_URL.
     */
    public static String SERVER_URL_USER_51 = "http://192.168.14.51/user/";

    /**
     * Same value as SERVER_URL_NEWHOTEL; both end in "hotel/".
     */
    public static String SERVER_URL_GETCALLDATA = SERVER_URL + "hotel/";

    public static String SERVER_URL_NEW_GLOBAL_HOTEL = SERVER_URL + "globalHotel/";

    public static String SERVER_URL_GLOBALV2 = SERVER_URL + "globalHotelv2/";

    public static String SERVER_URL_NEW_FLIGHT = SERVER_URL + "flight/";

    public static String SERVER_URL_NEW_APARTMENT = SERVER_URL + "apartment/";

    public static String SERVER_URL_IFLIGHT = SERVER_URL + "iflight/";
    public static String SERVER_URL_BUS_ORDER = SERVER_URL + "bus/order/";

    /**
     * 国际机票提交订单的url
     */
    public static String SERVER_URL_IFLIGHT_CREATEORDER = SERVER_URL + "jsonservice/GlobalFlight.aspx";

    public static String SERVER_URL_SCENERY_TICKET_ORDER = SERVER_URL + "scenery/";

    public static final String DATE_PATTERN="yyyy-MM-dd";
    /**
     * 日志
     */
    public static String SAVIOR_UPLOAD_URL = "http://savior.example/log/";
    public static int SAVIOR_EVENT_SEND_SIZE = 10;
    /**
     * 广告
     */
    public static String SERVER_URL_ADS = SERVER_URL + "adv/";

    /**
     * 支付
     */
    public static String SERVER_URL_MTOOLS = SERVER_URL + "mtools/";

    /**
     * Same value as SERVER_URL_MTOOLS; the two fields are independent, so reassigning one leaves
     * the other unchanged.
     */
    public static String SERVER_URL_MTOOLS_PAYMENT = SERVER_URL + "mtools/";

    /**
     * 用车
     */
    public static String SERVER_URL_TAXI = SERVER_URL + "mtools/takeTaxi/";
    /**
     * 租车
     */
    public static String SERVER_URL_ZUCHE = SERVER_URL + "mtools/rentCar/";

    /**
     * 用车订单列表接口
     */
    public static String SERVER_URL_TAXI_ORDER = SERVER_URL + "myelong/takeTaxi/";

    /**
     * 第三方推送反馈服务接口
     */
    public static String SERVER_URL_MSG_PUSH_FEEDBACK = SERVER_URL + "msgPush/";

    public static final int CITYTYPE_HOTEL = 0;

    /**
     * 租车接口
     */
    public static String SERVER_URL_ZUCHE_ORDER = SERVER_URL + "myelong/rentCar/";

    public static final String BUNDLE_KEY_RESULT = "result";

    public static String SERVER_URL_NEWHOTEL = SERVER_URL + "hotel/";
    /**
     * marketing接口
     */
    public static String SERVER_URL_MARKET = SERVER_URL + "market/";
    /**
     * 机票列表页面接口简单参数保存
     */
    public static String ATTR_FLIGHTDEPARTLIST = "flightDepartList";
    public static String ATTR_FLIGHTCLASSLIST = "flightClassList";
    public static String ATTR_FLIGHTLISTINFO = "flightListInfo";

    //是否有绑定过推送
    public static boolean isBindUserPush = false;

    /**
     * The remaining-attempt counters below all start at 0 and are plain static longs. Their values
     * change only when some caller assigns them.
     */
    public static long TIMES_REMAIN = 0;
    //绑定微信接口返回，查询剩余次数
    public static long WXBIND_TIMES_REMAIN = 0;
    //获取短信验证码剩余次数
    public static long REGISTER_DYNAMIC_TIMES_REMAIN = 0;
    //重置密码发送短信验证码剩余次数
    public static long LOGIN_FORGET_PASSWORD_TIMES_REMAIN = 0;
    //发红包短信验证码剩余次数
    public static long HONGBAO_TIMES_REMAIN = 0;
    //酒店校验手机号剩余次数
    public static long HOTEL_ORDER_VERIFY_MOBILENO_TIMES_REMAIN = 0;
    //余额提现设置密码剩余次数
    public static long CASH_SET_PWD_TIMES_REMAIN = 0;
    //绑定手机号剩余次数
    public static long BIND_PHONE_NO_TIMES_REMAIN = 0;
    //红包是否校验成功
    public static boolean HONGBAO_ISVERIFIED = false;

    /**
     * Area types stored as the strings "0" to "3". The apartment fields below use the same numbers
     * as ints, so compare each against the matching type.
     */
    public static String AREA_TYPE_CITY = "0";
    public static String AREA_TYPE_DISTRICT = "1";
    public static String AREA_TYPE_SCENIC = "2";
    public static String AREA_TYPE_TRADE = "3";

    //公寓：新的接口名中的cityType的定义
    public static int APARTMENT_AREA_TYPE_CITY = 0;
    public static int APARTMENT_AREA_TYPE_DISTRICT = 1;
    public static int APARTMENT_AREA_TYPE_SCENIC = 2;
    public static int APARTMENT_AREA_TYPE_TRADE = 3;


    public static boolean isHongkongWifiAdv = false;
    public static boolean isIHotelFCode = false;

    // 是否是新提现
    public static boolean isNewWithdraw = true;

    public static boolean isClearStarPrice = false;

    public static boolean isFindlvyouOpen = false;
    /**
     * 钟点房tab是否可点击
     */
    public static boolean isClockHotelAvailable = false;

    public static boolean isUrgentHotelOpen = false;

    public static boolean isUrgentGrouponOpen = false;

    public static boolean isUrgentFlightOpen = false;

    public static boolean isUrgentTrainOpen = false;

    public static boolean isUrgentMyElongOpen = false;

    public static boolean isUrgentAppOpen = false;
    /***
     * 是否开通新流程公寓. 默认开通
     */
    public static boolean isNewApartmentAvailable = true;

    /**
     * 公寓页面是否可点
     */
    public static boolean isApartmentAvailable = false;
    public static boolean isNAPriceSortAvailable = true;

    // 默认不勾选现金
    public static boolean IsNotCheckedCashDefault = false;
    // 默认勾选现金
    public static boolean IsCheckedCashDefault = true;
    // 默认勾选返现
    public static boolean IsCheckedHalfReturnCashDefault = false;

    /**
     * 是否显示酒店详情的供应商名字
     */
    public static boolean IsShowHotelDetailSupplierName = false;


    /**
     * 是否新版团购
     */
    public static boolean isNewGroup = true;
    public static boolean isShowSnowFlower = false;
    //机票折扣
    public static boolean FlightDiscount = false;
    //机票送货上门费用
    public static boolean FlightDeliveryFee = false;
    //会员俱乐部区域是否显示
    public static boolean UserClub = true;
    //积分商城
    public static boolean PointMall = false;
    //活动区域是否显示
    public static boolean ElongActivity = false;
    //是否使用分享文案
    public static boolean isShareWenAn = true;
    //微信卡包开关
    public static boolean isWeixinCardPack = false;
    /**
     * 用户等级是否给出引导的标签
     **/
    public static String FLAG_LEVEL_REMINDER = "FLAG_LEVEL_REMINDER";
    //酒店联想混搜
    public static boolean isMixSug = true;
    //是否校验12306返回结果
    public static boolean isCheck12306Response = true;


    /**
     * 是否显示猜你喜欢
     **/
    public static boolean isShowGuessYouLike = false;

    public static String refreshOrderStateLabel = "make order";
    //跨月日历限制
    public static int calendarLimit = 20;

    /**
     * A fixed address that does not follow SERVER_URL. It differs from SERVER_URL_NEW_APARTMENT,
     * which is SERVER_URL plus "apartment/".
     */
    public static String SERVER_URL_APARTMENT = "http://dashboard.example/proxy/10.35.39.143:8082/apartment/";

    /***
     * 是否需要坐标校正
     **/
    public static boolean isNeedCoordinateAdjust = true;

    /** 国内酒店订单页是否跳转到RN*/
    public static boolean hotelOrderLogPageToRN = false;
    /** 国内酒店是否跳转到RN*/
    public static boolean isGoHotelSheShiJinRN = false;

    public static int pluginRailwayABTest = 0;

    /**
     * Declares two fields in one statement. The second starts as an empty string.
     */
    public static String pluginReactNative_Intent = "homepage", pluginReactNative_Labelid = "";

    /**
     * Starts at 1, while the railway and bus values start at 0.
     */
    public static int pluginReactNativeABTest = 1;

    public static int pluginBusABTest = 0;

    public static String SEARCH_FROM_ID = "searchEntranceId";
    public static String SEARCH_HUODONG_ID = "searchActivityId";
    public static String SEARCH_TRACE_ID = "SearchTraceID";
}
