/*
 * Carries the Data entries that endpoints return, serialised under the JSON field datas.
 */
package cn.syvatec.gtcc.domain.log;

import java.util.List;

/**
 * The answer of every endpoint: {"datas":[{"key":…,"value":…}]}.
 */
public class ResponseMessage {
    private List<Data> datas;

    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }
}
