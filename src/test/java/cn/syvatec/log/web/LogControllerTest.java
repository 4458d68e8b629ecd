/*
 * Drives the /log/server endpoints through MockMvc against a live Elasticsearch. PER_CLASS lets
 * the non-static @BeforeAll method loadSpans use the autowired RestClient once. It drops and
 * recreates zipkin-sample from the mapping file and bulk-loads the spans before any test runs.
 * Every expected body is compared strictly, so extra fields or entries fail.
 */
package cn.syvatec.log.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.RestClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Runs against the Elasticsearch that elasticsearch.sh starts on 127.0.0.1:9200, with the spans of
 * src/test/resources/spans.ndjson in the index zipkin-sample.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LogControllerTest {

    @Autowired
    MockMvc mockMvc;

    @Autowired
    RestClient restClient;

    @BeforeAll
    void loadSpans() throws Exception {
        Request delete = new Request("DELETE", "/zipkin-sample");
        // ignore=404 stops a missing index on the first run from raising a ResponseException.
        delete.addParameter("ignore", "404");
        restClient.performRequest(delete);
        Request create = new Request("PUT", "/zipkin-sample");
        create.setJsonEntity(Files.readString(Path.of("src/test/resources/zipkin-mapping.json")));
        restClient.performRequest(create);
        // refresh=true makes the new spans searchable before the first test runs.
        Request bulk = new Request("POST", "/zipkin-sample/span/_bulk?refresh=true");
        bulk.setJsonEntity(Files.readString(Path.of("src/test/resources/spans.ndjson")));
        restClient.performRequest(bulk);
    }

    private ResultActions call(String query) throws Exception {
        return mockMvc.perform(get("/log/server/" + query));
    }

    @Test
    void hotGivesMostFrequentCustomValuesInRange() throws Exception {
        call("hot?servername=get*orders&starttime=0&endtime=99999999999999").andExpect(content().json(
                "{\"datas\":[{\"key\":\"/orders/list\",\"value\":2},{\"key\":\"/orders/new\",\"value\":1}]}", true));
        // Ending the range at 50000 drops the /orders/new span and leaves the two /orders/list
        // ones.
        call("hot?servername=get*orders&starttime=0&endtime=50000").andExpect(content().json(
                "{\"datas\":[{\"key\":\"/orders/list\",\"value\":2}]}", true));
    }

    @Test
    void totalCountsSpansWithCustomAnnotation() throws Exception {
        call("total?servername=get*orders&starttime=0&endtime=99999999999999").andExpect(content().json(
                "{\"datas\":[{\"key\":\"total\",\"value\":3}]}", true));
    }

    @Test
    void daysCountsPerInterval() throws Exception {
        // This endpoint takes startTime and endTime in camel case, unlike hot and total; 1d
        // buckets are keyed by their start in millis, 0 and 86400000.
        call("days?servername=get*orders&startTime=0&endTime=99999999999999&interval=1d").andExpect(content().json(
                "{\"datas\":[{\"key\":\"0\",\"value\":2},{\"key\":\"86400000\",\"value\":1}]}", true));
    }

    @Test
    void badParametersAreRefusedOrKeptInsideTheQuery() throws Exception {
        // A missing endtime must be refused with 400.
        call("total?servername=x&starttime=0").andExpect(status().isBadRequest());
        // A quote in servername stays inside the wildcard string, so the query runs and simply
        // matches nothing.
        call("hot?servername=get\"orders&starttime=0&endtime=99999999999999").andExpect(status().isOk())
                .andExpect(content().json("{\"datas\":[]}", true));
    }
}
