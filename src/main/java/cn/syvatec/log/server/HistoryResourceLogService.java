package cn.syvatec.log.server;

import cn.syvatec.gtcc.domain.log.ResponseMessage;
import cn.syvatec.log.domain.message.StatisticsRequestMessage;
import cn.syvatec.log.service.ExplainQueryMetadata;
import cn.syvatec.log.util.JSONUtil;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HistoryResourceLogService {

    @Autowired
    ExplainQueryMetadata explainQueryMetadata;

    /**
     * 按时间间隔统计某服务的操作次数
     */
    public ResponseMessage getRequestMessage(StatisticsRequestMessage statisticsRequestMessage) throws IOException {
        return JSONUtil.getCountByInterval(explainQueryMetadata.getSearchResponseByMetadata(statisticsRequestMessage));
    }
}
