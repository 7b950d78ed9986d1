/*
 * Holds string constants for the payment module: a plugin file and package names, a signature
 * type, a public key and a server URL for the quick-pay channel, and the alias strings that name
 * each payment method. It also has nested groups of WeChat parameter key names and card codes.
 * PayHelper.filterPayMethodList compares a method's alias against five of these aliases.
 */
package com.synenex.pay.helper;

public class ConstantPay {
	public static final String ALIPAY_PLUGIN_NAME ="alipay_plugin.apk";

	public static final String MY_PKG = "com.gewarashow";

	public static final String PLUGIN_PKG_PAYMENT = "com.unionpay.upomp.bypay.paymain.gewara20130820";

	public static final String ORDER = "ORDER";

	// 阿里快付固定值
	public static final String ALIPAY_SIGN_TYPE = "RSA";
	// 阿里公钥
	public static final String  ALIPAY_RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCENYmUCi3/A80RzeOMZuTUs7PbvrOthMlSwBAv5QgukiOs27r/6Dh1GPmJroGjYP/iGRz5ivxuWXjPRqVpX1ZCtinZULLgy5H8NJuQULAl2mQUrp/5JYqxW4/t7EwsyRfmUCGaiEy+Mh4FS8B5wZCHM4rfh5tydko4rudPHHGl1QIDAQAB";
	public static final String ALIPAY_SERVER_URL = "https://msp.alipay.com/x.htm";

	// 阿里SDK参数//手机快付
	public static final String ALI_KUAI_PAY = "aliSmartMobilePay"; 
	/**
	 * The aliases are compared case-insensitively with PayMethod.getPayalias(). Only ALI_KUAI_PAY,
	 * ALI_WAP_PAY, WX_APP_PAY, WX_WC_PAY and GEWARA_PAY survive PayHelper.filterPayMethodList.
	 */
	public static final String ALI_WAP_PAY = "aliwapPay"; //手机网页
	public static final String ZS_PAY = "cmbwapPay"; //招商
	public static final String ZH_PAY = "bocWapPay"; //中行
	public static final String BAIDU_WALLET = "bfbWapPay"; //百度
	public static final String CCB_PAY = "ccbWapPay"; //建设
	public static final String PUFA_PAY = "spdWapPay"; //浦发
	public static final String CM_PAY = "cmSmartPay"; 	
	public static final String UNION_PAY = "chinaSmartMobilePay"; 	
	
	public static final String GEWARA_PAY = "gewaPay";	
	
	// 微信SDK参数
	public static final String WX_APP_PAY = "wxAppTenPay";

	// 微信SDK参数
	public static final String WX_WC_PAY = "wxWCPay";
	
	public static final String WEIXIN_KEY = "YOUR_WEIXIN_APP_ID"; //注册的  AppId
	/**
	 * Holds only the key names of the WeChat app payment parameters, not their values. They are
	 * compile-time constants, so they are read as ConstantPay.WeiXin.X without any instance.
	 */
	public class WeiXin{
		
		public static final String PAY_KEY_APP_ID = "appid"; // APPID
		public static final String PAY_KEY_APP_KEY = "appkey"; // APP_KEY
		public static final String PAY_KEY_PARTNER_ID = "partnerid"; // 商家号
		public static final String PAY_KEY_NONCESTR = "noncestr"; // 随机字符串
		public static final String PAY_KEY_PREPAY_ID = "prepayid"; // 预付订单号 ，服务器产生
		public static final String PAY_KEY_PACKAGE = "package"; // 订单参数
		public static final String PAY_KEY_SIGN = "sign"; // 签名
		public static final String PAY_KEY_TIMESTAMP = "timestamp"; // 时间戳
	}
	
	/**
	 * Card type codes, amounts and edition labels, all kept as strings, so callers compare them
	 * with equals and not as numbers.
	 */
	public class Card {

		// 卡类型
		public static final String CARDTYPE_A = "A";
		public static final String CARDTYPE_B = "B";
		public static final String CARDTYPE_C = "C";
		public static final String CARDTYPE_D = "D";
		
		// 金额
		public static final String AMOUNT_5 = "5";
		public static final String AMOUNT_10 = "10";
		public static final String AMOUNT_15 = "15";
		public static final String EDITION_IAMX = "IMAX";
		public static final String EDITION_3D = "3D";
		public static final String EDITION_IMAX4D = "IMAX4D";
		public static final String EDITION_4D = "4D";
		public static final String EDITION_2D = "2D";
		public static final String EDITION_ALL = "ALL";
	}
}
