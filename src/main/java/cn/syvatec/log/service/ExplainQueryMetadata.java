package cn.syvatec.log.service;

import cn.syvatec.log.domain.query.QueryMetadata;

import java.io.IOException;

/**
 * Returns the search response for the given query metadata as a string; I/O failures reach the
 * caller as IOException.
 */
public interface ExplainQueryMetadata {
    String getSearchResponseByMetadata(QueryMetadata queryMetadata) throws IOException;

}
