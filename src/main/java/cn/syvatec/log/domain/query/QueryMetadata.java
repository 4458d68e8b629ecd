package cn.syvatec.log.domain.query;

/**
 * What a statistics query asks for: the span name pattern, the time range in epoch millis and the
 * bucket interval.
 */
public class QueryMetadata {
    private String urlName;
    private long beginTime;
    private long endTime;
    private String interval;

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
