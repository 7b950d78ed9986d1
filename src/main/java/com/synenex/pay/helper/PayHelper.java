/*
 * Static helpers for the payment flow: wrappers over the app's logger and toasts, string clean-up
 * and blank checks, and a mobile-number pattern check. Two builders turn a list of PayParam
 * name/value pairs into an SDK request: either an XML document or an ampersand-joined string of
 * quoted values. A filter keeps only the payment methods whose alias matches one of five
 * ConstantPay aliases.
 */
package com.synenex.pay.helper;

import com.synenex.App;
import com.synenex.bean.pay.PayMethod;
import com.synenex.bean.pay.PayParam;
import com.synenex.util.CommonUtil;
import com.synenex.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PayExtInfo below is a mutable static that starts empty and is shared by every caller in the
 * process.
 */
public class PayHelper {
	
	// 支付附加信息
	public static String PayExtInfo = ""; 
	
	/**
	 * 日志
	 * @param tag
	 * @param log
	 */
	public static void Log(String tag,String log){
		Log.i(tag, log);
	}
	
	/**
	 * 提示
	 * @param tip
	 */
	public static void showToast(String tip){
		CommonUtil.showToast(App.getInstance(), tip);
	}
	
	/**
	 * 提示
	 * @param rID
	 */
	public static void showToast(int rID){
		CommonUtil.showToast(App.getInstance(), rID);
	}
	
	/**
	 * 去除换行
	 * @param text
	 */
	public static String replaceWhiteSpace(String text){
		// Removes only '\n', so '\r' and other whitespace remain. A null text throws
		// NullPointerException.
		return text.replaceAll("\n", "");
	}
	
	/**
	 * 去除空格等
	 * @param text
	 */
	public static String trimAllWhitespace(String text){
		// Removes spaces, newlines and tabs anywhere in the text, so " a\tb\n" becomes "ab". A
		// null text throws NullPointerException.
		return text.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\t", "").toString();
	}
	
	/**
	 * 判断该字符串不为空
	 * @param str
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
	
	/**
	 * 判断该字符串为空
	 * @param str
	 */
	public static boolean isBlank(String str) {
	    int strLen;
	    // Null, the empty string or the word "null" in any letter case counts as blank. Otherwise
	    // the text is blank only if every character is whitespace: "NULL" and "  " give true, " a
	    // " gives false.
	    if (str == null || (strLen = str.length()) == 0  || str.equalsIgnoreCase("null"))
	        return true;
	    for (int i = 0; i < strLen; i++) {
	        if ((Character.isWhitespace(str.charAt(i)) == false))
	            return false;
	    }
	    return true;
	}
	
	/**
	 * 验证手机格式 
	 */
	public static boolean checkMobile(String phoneStr) {  
            // Needs exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. matches()
            // tests the whole string, so "13812345678" passes but a "+86" prefix or any space
            // fails. A null argument throws.
            String str = "1[34578][0-9]{9}"; 
            Pattern p = Pattern.compile(str);  
            Matcher m = p.matcher(phoneStr);  
            return m.matches();
    }

	/**
	 * 生成银联支付所需的参数
	 * @param payParams
	 * @return
	 */
	public static String createUnionpayXml(List<PayParam> payParams) {
		StringBuffer unionpayRet = new StringBuffer();
		// The upomp root element is opened only by the "application" parameter, so that entry must
		// come before the others. The closing tag is appended whatever the list held.
		unionpayRet.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		for (PayParam payParam : payParams) {
			String paramName = payParam.getParamname();
			String paramValue = payParam.getParamvalue();

			// Names are matched case-insensitively and written with fixed element casing. Elements
			// follow the list order, values are appended as given without XML escaping, and
			// unknown names are dropped.
			if ("application".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<upomp application=\"").append(paramValue)
						.append("\"").append(" version=\"1.1.0\"").append(">");
				continue;
			}
			if ("merchantName".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantName>").append(paramValue)
						.append("</merchantName>");
				continue;
			}
			if ("merchantId".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantId>").append(paramValue)
						.append("</merchantId>");
				continue;
			}
			if ("merchantOrderId".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantOrderId>").append(paramValue)
						.append("</merchantOrderId>");
				continue;
			}
			if ("merchantOrderTime".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantOrderTime>").append(paramValue)
						.append("</merchantOrderTime>");
				continue;
			}
			if ("merchantOrderAmt".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantOrderAmt>").append(paramValue)
						.append("</merchantOrderAmt>");
				continue;
			}
			if ("merchantOrderDesc".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantOrderDesc>").append(paramValue)
						.append("</merchantOrderDesc>");
				continue;
			}
			if ("transTimeout".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<transTimeout>").append(paramValue)
						.append("</transTimeout>");
				continue;
			}
			if ("backEndUrl".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<backEndUrl>").append(paramValue)
						.append("</backEndUrl>");
				continue;
			}
			if ("sign".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<sign>").append(paramValue)
						.append("</sign>");
				continue;
			}
			if ("merchantPublicCert".equalsIgnoreCase(paramName)) {
				unionpayRet.append("<merchantPublicCert>").append(paramValue).append("</merchantPublicCert>");
				continue;
			}
		}
		unionpayRet.append("</upomp>");
		return unionpayRet.toString();
	}
	
	/**
	 * 生成阿里快付所需的参数
	 * @param payParams
	 * @return
	 */
	public static String createAliKuaiPayParam(List<PayParam> payParams) {
		StringBuffer aliKuaiPayRet = new StringBuffer();
		for (PayParam payParam : payParams) {
			String paramName = payParam.getParamname();
			String paramValue = payParam.getParamvalue();
			// Each pair becomes &name="value", so [(a,1),(b,2)] builds &a="1"&b="2" and
			// replaceFirst strips the leading ampersand to give a="1"&b="2". An empty list gives
			// "".
			aliKuaiPayRet.append("&"+paramName+"="+"\""+paramValue+"\"");
		}
		return aliKuaiPayRet.toString().replaceFirst("&", "");
	}

	
	/**
	 * 过滤支付方式
	 * 注:只保留支付宝快捷支付，支付宝WAP支付，微信支付和格瓦拉支付
	 * @param payMethodList
	 * @return
	 */
	public static ArrayList<PayMethod> filterPayMethodList(ArrayList<PayMethod> payMethodList){
		// A null input comes back as null, and an empty list comes back as the same list. A
		// non-empty list with no matching alias gives null, so callers must handle null. Kept
		// methods keep their original order, and aliases are matched case-insensitively.
		ArrayList<PayMethod> filterList = null;
		if(null != payMethodList && payMethodList.size()!=0){
			filterList = new ArrayList<PayMethod>();
			for(PayMethod PayMethod : payMethodList){
				if(ConstantPay.ALI_KUAI_PAY.equalsIgnoreCase(PayMethod.getPayalias())
						|| ConstantPay.ALI_WAP_PAY.equalsIgnoreCase(PayMethod.getPayalias())
							|| ConstantPay.WX_APP_PAY.equalsIgnoreCase(PayMethod.getPayalias())
							|| ConstantPay.WX_WC_PAY.equalsIgnoreCase(PayMethod.getPayalias())
							|| ConstantPay.GEWARA_PAY.equalsIgnoreCase(PayMethod.getPayalias())){
					filterList.add(PayMethod);
				}
			}
			if(filterList.size()<=0){
				// 如果集合为为0，设置过滤集合为null
				filterList=null;
			}
		}else{
			filterList = payMethodList;
		}
		
		return filterList;
	}
	
	
}
