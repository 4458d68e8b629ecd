package cn.syvatec.log.web;

import cn.syvatec.gtcc.domain.log.ResponseMessage;
import cn.syvatec.log.domain.es.HttpMethod;
import cn.syvatec.log.domain.message.StatisticsRequestMessage;
import cn.syvatec.log.server.HistoryResourceLogService;
import cn.syvatec.log.server.HotResourceLogService;
import cn.syvatec.log.util.JSONUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints that query the zipkin-* indices directly through the low-level RestClient and return
 * parsed counts.
 */
@RestController

@RequestMapping("/log/server")
public class LogController {

    @Autowired
    HistoryResourceLogService historyResourceLogService;

    @Autowired
    HotResourceLogService hotResourceLogService;

    @Autowired
    RestClient restClient;

    /**
     * 热门接口统计表
     * 获取操作过服务名为servername的服务的前10个接口和调用次数
     */
    @GetMapping("/hot")
    public ResponseMessage getHotResource(@RequestParam(name = "servername") String serverName, @RequestParam(name = "starttime") Long startTime,
                                          @RequestParam(name = "endtime") Long endTime) throws IOException {
        // No query-string parameters; size=0 is already part of the endpoint path.
        Map<String, String> params = Collections.emptyMap();
        // ${url} is replaced last, so a server name that contains "${start}" stays literal.
        // Wildcard characters in servername still act as a pattern. The aggregation names
        // must stay in step with JSONUtil.getResponseMessage. A terms size of 10 limits the result
        // to the ten most frequent values.
        String esSearch = "{\n  \"size\": 0,\n  \"query\": {\n    \"bool\": {\n      \"must\": [\n        {\n          \"wildcard\": {\n            \"name\": \"${url}\"\n          }\n        },\n        {\n          \"range\": {\n            \"timestamp_millis\": {\n              \"gte\": \"${start}\",\n              \"lte\": \"${end}\"\n            }\n          }\n        }\n      ]\n    }\n  },\n  \"aggs\": {\n    \"binaryAnnotations\": {\n      \"nested\": {\n        \"path\": \"binaryAnnotations\"\n      },\n      \"aggs\": {\n        \"custom\": {\n          \"filter\": {\n            \"term\": {\n              \"binaryAnnotations.key\": \"custom\"\n            }\n          },\n          \"aggs\": {\n            \"terms\": {\n              \"terms\": {\n                \"field\": \"binaryAnnotations.value\",\n                \"size\": 10\n              }\n            }\n          }\n        }\n      }\n    }\n  }\n}"
                .replace("${start}", startTime + "").replace("${end}", endTime + "").replace("${url}", JSONUtil.escapeJson(serverName));
        HttpEntity entity = new NStringEntity(esSearch, ContentType.APPLICATION_JSON);
        // size=0 in both the URL and the body skips the hits, because only the aggregation is
        // read.
        Response response = restClient.performRequest(HttpMethod.POST.getName(), "/zipkin-*/_search?size=0", params,
                entity, new Header[0]);
        return JSONUtil.getResponseMessage(EntityUtils.toString(response.getEntity()));

    }


    /**
     * 总体情况统计表
     * 获取过去日志中某服务的总操作次数
     */
    @GetMapping("/total")
    public ResponseMessage getAllResource(@RequestParam(name = "servername") String serverName, @RequestParam(name = "starttime") Long startTime, @RequestParam(name = "endtime") Long endTime) throws IOException {
        Map<String, String> params = Collections.emptyMap();
        // The nested clause counts only spans that have a binaryAnnotation with key "custom"; the
        // count is read from hits.total.
        String esSearch = "{\n  \"size\": 0,\n  \"query\": {\n    \"bool\": {\n      \"must\": [\n        {\n          \"wildcard\": {\n            \"name\": \"${url}\"\n          }\n        },\n{\n          \"nested\": {\n            \"path\": \"binaryAnnotations\", \n            \"query\": {\n              \"bool\": {\n                \"must\": [ \n                  { \"match\": { \"binaryAnnotations.key\": \"custom\" }}\n                ]\n        }}}},        {\n          \"range\": {\n            \"timestamp_millis\": {\n              \"gte\": \"${begin}\",\n              \"lte\": \"${end}\"\n            }\n          }\n        }\n      ]\n    }\n  }\n}"
                .replace("${begin}", startTime + "").replace("${end}", endTime + "").replace("${url}", JSONUtil.escapeJson(serverName));
        HttpEntity entity = new NStringEntity(esSearch, ContentType.APPLICATION_JSON);
        Response response = restClient.performRequest(HttpMethod.POST.getName(), "/zipkin-*/_search?size=0", params,
                entity, new Header[0]);
        return JSONUtil.getCountByResourceId(EntityUtils.toString(response.getEntity()));
    }

    /**
     * 通过搜索条件和时间间隔获取统计情况
     */
    @GetMapping(value = "/days")
    public ResponseMessage getDaysInfoBySearchName(@RequestParam(name = "servername") String serverName, @RequestParam(name = "startTime") long startTime,
                                                   @RequestParam(name = "endTime") long endTime, @RequestParam(name = "interval") String interval) throws IOException {
        StatisticsRequestMessage statisticsRequestMessage = new StatisticsRequestMessage();
        statisticsRequestMessage.setUrlName(serverName);
        statisticsRequestMessage.setBeginTime(startTime);
        statisticsRequestMessage.setEndTime(endTime);
        statisticsRequestMessage.setInterval(interval);
        return historyResourceLogService.getRequestMessage(statisticsRequestMessage);
    }

}
