/*
 * Turns a speech-recognition JSON result into plain text by joining the first candidate word of
 * each segment, in order.
 */
package com.drateren.mtrader.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音识别结果（JSON）解析
 */
public class JsonParser {

    /**
     * 结果形如 {"ws":[{"cw":[{"w":"市价"}]},{"cw":[{"w":"买入五手"}]}]}：
     * 按顺序连接每段候选词中的第一个（最可信的），返回识别出的整句文字
     */
    public static String parseGrammarResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                if (items.length() > 0) {
                    ret.append(items.getJSONObject(0).getString("w"));
                }
            }
        } catch (Exception e) {
            // Any parse error is swallowed, so the caller gets the words collected before the
            // failure, or an empty string.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
