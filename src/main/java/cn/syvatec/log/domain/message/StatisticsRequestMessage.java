package cn.syvatec.log.domain.message;

import cn.syvatec.log.domain.query.QueryMetadata;

/**
 * The request of /log/server/days, handed on to ExplainQueryMetadata as it is.
 */
public class StatisticsRequestMessage extends QueryMetadata {
}
