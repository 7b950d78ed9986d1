/*
 * Turns gateway response text into typed objects and records the outcome on a CommonResponse as
 * data, code and message, and as raw text when flag is set. parseFromXml accepts either format:
 * text starting with "{" is handed to parseFromJson, and anything else goes through Simple XML.
 * There, an <error> tag near the start selects the error path. When JSON parsing throws,
 * parseFromJson falls back to parseErrorFromXml to pull an error message out of the body as XML.
 */
package com.synenex.core.openapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.util.TypeUtils;
import com.synenex.core.CommonResponse;
import com.synenex.enums.CodeEnum;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;

import java.lang.reflect.Type;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 解析helper，负责xml、json解析
 *
 */
public class OpenApiParser {

    private static final String TAG = OpenApiParser.class.getSimpleName();

    private static final String JSON_ELEMENT_CODE = "code";

    private static final String JSON_ELEMENT_ERROR = "error";

    public static final String JSON_ELEMENT_DATA = "data";

    /**
     * A code equal to "0000" counts as success, and it is compared against both the code and
     * errcode fields.
     */
    private static final String JSON_VALUE_SUCCESS_CODE = "0000";

    private static final String JSON_ELEMENT_MSG = "msg";

    /**
     * errcode is a second error field, paired with msg, whereas code is paired with error.
     */
    private static final String JSON_ELEMENT_ERRCODE ="errcode";

    /**
     * This is matched as the literal text "<error>", so only that exact opening tag triggers the
     * XML error path.
     */
    private static final String XML_ELEMENT_ERROR = "<error>";

    /**
     * 解析json数据
     *
     * @param json       json数据
     * @param typeToken  类型引用,带上类型才能精准转化
     * @param response   请求回调结果对象
     * @param flag       是否记录原始数据
     * @return  解析出的对象
     */
    public static Object parseFromJson(String json, TypeReference<?> typeToken, CommonResponse response, boolean flag) {

        // result stays null on every error path. When json is null, nothing at all is set on
        // response.
        Object result = null;

        if (json != null) {

            try {

                // 如果需要记录json串，则记录下json
                if (flag) {
                    // The raw text is stored before parsing, so it is kept even when parsing
                    // fails.
                    response.setRawData(json);
                }

                // Text that is not a JSON object, such as XML, throws here and lands in the catch
                // below.
                JSONObject jo = JSON.parseObject(json);

                String errcode = jo.getString(JSON_ELEMENT_CODE);
                String error = jo.getString(JSON_ELEMENT_ERROR);
                String msg = jo.getString(JSON_ELEMENT_MSG);
                String errcode2 = jo.getString(JSON_ELEMENT_ERRCODE);
                // code is checked first, and errcode only when code is blank or "0000". For
                // example, {"code":"1001","error":"x"} gives code 1001 with message x, while
                // {"code":"0000","errcode":"2","msg":"m"} gives code 2 with message m.
                if (StringUtil.isNotBlank(errcode) && !JSON_VALUE_SUCCESS_CODE.equals(errcode)) {

                    response.setData(null);

                    response.setCode(errcode);

                    response.setMsg(error);
                } else if (StringUtil.isNotBlank(errcode2) && !JSON_VALUE_SUCCESS_CODE.equals(errcode2)) {

                    response.setData(null);

                    response.setCode(errcode2);

                    response.setMsg(msg);
                } else {

                    // The data field is read back as a JSON string and parsed again with
                    // typeToken, so generic element types are kept.
                    String dataJson = jo.getString(JSON_ELEMENT_DATA);

                    result =  JSON.parseObject(dataJson, typeToken);

                    response.setData(result);


                    // SUCCESS is set only when neither code nor errcode holds a non-blank value
                    // other than "0000".
                    response.setCodeEnum(CodeEnum.SUCCESS);
                }
            } catch (Exception e) {

                response.setData(null);

                response.setCode(CodeEnum.EXCEPTION.getCode());

                // For the empty string, the exception message is used. Otherwise the body is read
                // as an XML error, and the message is null if that also fails.
                if (StringUtil.isEmpty(json)) {
                    response.setMsg(e.getLocalizedMessage());
                } else {
                    response.setMsg(parseErrorFromXml(json));
                }

                Log.i(TAG, json);
            } catch (OutOfMemoryError oome) {

                // After requesting a collection, the failure is reported with the same EXCEPTION
                // code as a parse exception.
                System.gc();

                response.setData(null);

                response.setCode(CodeEnum.EXCEPTION.getCode());
                response.setMsg(oome.getLocalizedMessage());

                Log.i(TAG, json);
            }
        }

        return result;
    }

    /**
     * 解析错误信息 ，数据格式为xml
     *
     * @param xml 错误的xml字串
     * @return 错误信息
     */
    public static String parseErrorFromXml(String xml) {

        // Returns the error text from an OpenApiSimpleResult, or null if the XML cannot be read.
        String error = null;
        try {

            Serializer serializer = new Persister();

            // Passing strict=false lets Simple XML skip elements that OpenApiSimpleResult does not
            // map.
            OpenApiSimpleResult simpleResult = (OpenApiSimpleResult) serializer.read(OpenApiSimpleResult.class, xml, false);

            String code = simpleResult.getCode();
            error = simpleResult.getError();
        } catch (Exception e) {
            // 无法解析时返回null
        }
        return error;
    }

    /**
     * 解析xml数据
     *
     * @param xml          xml数据(或者是json格式)
     * @param typeToken 类型引用,带上泛型类型才能精准转化
     * @param response     请求回调结果对象
     * @param flag         是否记录原始数据
     * @return 解析出的对象
     */
    public static Object parseFromXml(String xml, TypeReference<?> typeToken, CommonResponse response, boolean flag) {

        Object resultObj = null;

        if (xml != null) {

            try {

                // 如果需要记录原始数据，则记录下来
                if (flag) {

                    response.setRawData(xml);
                }

                // An empty string throws here and is caught as DATA_PARSE_ERROR. Leading
                // whitespace before "{" sends JSON down the XML path.
                if ("{".equals(xml.substring(0, 1))) {

                    resultObj = parseFromJson(xml, typeToken, response, flag);
                } else {

                    Serializer serializer = new Persister();

                    // 只在前200个字符中查找错误节点
                    int index = xml.length() > 200 ? xml.substring(0, 200).indexOf(XML_ELEMENT_ERROR) : xml.indexOf(XML_ELEMENT_ERROR);
                    // Only the first 200 characters are searched, so a long body whose "<error>"
                    // first appears at position 300 is parsed as the success type.
                    if (index == -1) {

                        Type type = typeToken.getType();

                        // TypeUtils.getClass reduces the type to its raw class, so generic type
                        // arguments are not applied when reading XML.
                        resultObj = serializer.read(TypeUtils.getClass(type), xml, false);

                        response.setData(resultObj);

                        response.setCodeEnum(CodeEnum.SUCCESS);
                    } else {

                        // On the error path, the OpenApiSimpleResult itself is returned as
                        // resultObj, while response data is set to null.
                        resultObj = serializer.read(OpenApiSimpleResult.class, xml, false);

                        OpenApiSimpleResult simpleResult = (OpenApiSimpleResult) resultObj;

                        String code = simpleResult.getCode();
                        String error = simpleResult.getError();

                        response.setData(null);

                        response.setCode(code);

                        response.setMsg(error);
                    }
                }
            } catch (Exception e) {

                response.setData(null);

                // Failures here report DATA_PARSE_ERROR, unlike the EXCEPTION code used in
                // parseFromJson. Exceptions thrown inside parseFromJson are caught there and never
                // reach this catch.
                response.setCode(CodeEnum.DATA_PARSE_ERROR.getCode());
                response.setMsg(e.getLocalizedMessage());

                Log.i(TAG, xml);
            } catch (OutOfMemoryError oome) {

                System.gc();

                response.setData(null);

                response.setCode(CodeEnum.DATA_PARSE_ERROR.getCode());
                response.setMsg(oome.getLocalizedMessage());

                Log.i(TAG, xml);
            }
        } else {

            // Unlike parseFromJson, null input is still recorded on response as DATA_PARSE_ERROR.
            response.setData(null);

            response.setCodeEnum(CodeEnum.DATA_PARSE_ERROR);

            Log.i(TAG, xml);
        }

        return resultObj;
    }

}
