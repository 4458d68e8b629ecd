package cn.syvatec.log.service;

import cn.syvatec.log.domain.es.HttpMethod;
import cn.syvatec.log.domain.query.QueryMetadata;
import cn.syvatec.log.util.JSONUtil;

import java.io.IOException;
import java.util.Collections;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.util.EntityUtils;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Counts the spans of the zipkin-* indices that /log/server/total counts, in date_histogram buckets
 * of the given interval.
 */
@Service
public class ExplainQueryMetadataImpl implements ExplainQueryMetadata {

    @Autowired
    RestClient restClient;

    @Override
    public String getSearchResponseByMetadata(QueryMetadata queryMetadata) throws IOException {
        // The name days must stay in step with JSONUtil.getCountByInterval; ${url} is replaced last.
        String esSearch = "{\n  \"size\": 0,\n  \"query\": {\n    \"bool\": {\n      \"must\": [\n        {\n          \"wildcard\": {\n            \"name\": \"${url}\"\n          }\n        },\n        {\n          \"nested\": {\n            \"path\": \"binaryAnnotations\",\n            \"query\": {\n              \"match\": { \"binaryAnnotations.key\": \"custom\" }\n            }\n          }\n        },\n        {\n          \"range\": {\n            \"timestamp_millis\": {\n              \"gte\": \"${begin}\",\n              \"lte\": \"${end}\"\n            }\n          }\n        }\n      ]\n    }\n  },\n  \"aggs\": {\n    \"days\": {\n      \"date_histogram\": {\n        \"field\": \"timestamp_millis\",\n        \"interval\": \"${interval}\"\n      }\n    }\n  }\n}"
                .replace("${begin}", queryMetadata.getBeginTime() + "").replace("${end}", queryMetadata.getEndTime() + "")
                .replace("${interval}", JSONUtil.escapeJson(queryMetadata.getInterval()))
                .replace("${url}", JSONUtil.escapeJson(queryMetadata.getUrlName()));
        HttpEntity entity = new NStringEntity(esSearch, ContentType.APPLICATION_JSON);
        Response response = restClient.performRequest(HttpMethod.POST.getName(), "/zipkin-*/_search?size=0",
                Collections.emptyMap(), entity, new Header[0]);
        return EntityUtils.toString(response.getEntity());
    }
}
