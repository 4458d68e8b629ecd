package cn.syvatec.log.domain.es;

/**
 * HTTP methods of the requests sent to Elasticsearch.
 */
public enum HttpMethod {
    POST;

    public String getName() {
        return name();
    }
}
