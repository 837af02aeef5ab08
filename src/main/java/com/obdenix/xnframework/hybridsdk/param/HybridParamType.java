/*
 * Kinds of target a hybrid page can open, each tied to the string used on the wire; findByAbbr and
 * the nested Gson deserializer turn that string back into a constant.
 */
package com.obdenix.xnframework.hybridsdk.param;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Hybrid打开类型
 */
public enum HybridParamType {
    /**
     * hybrid
     */
    H5("h5"),
    /**
     * 原生
     */
    NATIVE("native"),
    /**
     * 文件等
     */
    FILE("file"),

    /**
     * 消息卡片详情（contactDetail）
     */
    CONTACTDETAIL("contactDetail"),
    /**
     * 打开上传
     */
    UPLOAD("upload"),

    /**
     * 打开本地页面
     */
    LOCAL_H5("localh5"),

    /**
     * newWebView---打开外链，跳转native新页面
     */
    DOWNLOAD("newWebView");

    HybridParamType(String str) {
        this.mValue = str;
    }

    public String mValue;

    /**
     * Exact, case-sensitive match on mValue; an unknown string such as "H5" returns null rather
     * than a default, so callers must check for null.
     */
    public static HybridParamType findByAbbr(String abbr) {
        HybridParamType[] values = values();
        for (HybridParamType val : values) {
            if (val.mValue.equals(abbr)) {
                return val;
            }
        }
        return null;
    }

    /**
     * 自定义typeadapter，处理枚举类型
     */
    public static class TypeDeserializer implements JsonDeserializer<HybridParamType> {

        @Override
        public HybridParamType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Reads the element as a string and delegates to findByAbbr, so an unmatched value
            // deserializes to a null field.
            return HybridParamType.findByAbbr(json.getAsString());
        }
    }

}
