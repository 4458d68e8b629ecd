package cn.syvatec.log.util;

import cn.syvatec.gtcc.domain.log.Data;
import cn.syvatec.gtcc.domain.log.ResponseMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public class JSONUtil {
    private JSONUtil() {
    }

    /**
     * 对请求返回的聚合结果进行分析，获得每个key及其次数的key-value键值对
     */
    public static ResponseMessage getResponseMessage(String message) {
        ResponseMessage responseMessage = new ResponseMessage();
        List<Data> dataList = new ArrayList<>();
        String datas = message.replaceAll("\n", "");
        JSONObject response = JSON.parseObject(datas);//将请求的String转换成JSON对象
        // Path aggregations.binaryAnnotations.custom.terms.buckets must match the names built by the
        // hot query; a missing level throws NullPointerException.
        JSONObject aggregations = (JSONObject) response.get("aggregations");//获得aggregations的value对象
        JSONObject binaryAnnotations = (JSONObject) aggregations.get("binaryAnnotations");//获得binaryAnnotations对象
        JSONObject custom = (JSONObject) binaryAnnotations.get("custom");//获得custom的value对象
        JSONObject terms = (JSONObject) custom.get("terms");//获得terms对象
        JSONArray buckets = (JSONArray) terms.get("buckets");//获得buckets的value对象
        // Buckets are added in the order the response lists them.
        for (JSONObject json : buckets.toJavaList(JSONObject.class)) {
            Data data = new Data();//创建数据对象
            data.setKey(json.get("key").toString());//设置数据对象的key
            // Parsing through toString accepts doc_count whether fastjson read it as Integer or
            // Long.
            data.setValue(Long.valueOf(json.get("doc_count").toString()));//设置数据对象的value
            dataList.add(data);//将数据对象添加到结果集
        }
        responseMessage.setDatas(dataList);
        return responseMessage;
    }


    public static ResponseMessage getCountByResourceId(String message) {
        ResponseMessage responseMessage = new ResponseMessage();
        String datas = message.replaceAll("\n", "");
        JSONObject response = JSON.parseObject(datas);//将请求的String转换成JSON对象
        JSONObject hits = (JSONObject) response.get("hits");//获得hits的value对象
        // Works only when hits.total is a plain number; an object value makes Long.valueOf throw
        // NumberFormatException.
        Long count = Long.valueOf(hits.get("total").toString());
        List<Data> allData = new ArrayList<>();
        // The result always holds exactly one entry, keyed "total".
        Data data = new Data();
        data.setKey("total");
        data.setValue(count);
        allData.add(data);
        responseMessage.setDatas(allData);
        return responseMessage;
    }

    /**
     * 对按时间间隔的聚合结果进行分析，获得每个时间段的起点及其次数
     */
    public static ResponseMessage getCountByInterval(String message) {
        ResponseMessage responseMessage = new ResponseMessage();
        List<Data> dataList = new ArrayList<>();
        JSONObject response = JSON.parseObject(message.replaceAll("\n", ""));//将请求的String转换成JSON对象
        // Path aggregations.days.buckets must match the aggregation name built by
        // ExplainQueryMetadataImpl.
        JSONArray buckets = response.getJSONObject("aggregations").getJSONObject("days").getJSONArray("buckets");
        for (JSONObject json : buckets.toJavaList(JSONObject.class)) {
            Data data = new Data();
            data.setKey(json.get("key").toString());//时间段的起点，毫秒
            data.setValue(Long.valueOf(json.get("doc_count").toString()));
            dataList.add(data);
        }
        responseMessage.setDatas(dataList);
        return responseMessage;
    }

    /**
     * 转义反斜杠和双引号，防止参数改变查询JSON的结构
     */
    public static String escapeJson(String value) {
        // Backslashes must be doubled before quotes are escaped, or the backslash added for each
        // quote would be doubled too. Example: a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
