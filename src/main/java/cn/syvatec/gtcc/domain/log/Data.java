package cn.syvatec.gtcc.domain.log;

/**
 * One key and its count in a ResponseMessage.
 */
public class Data {
    private String key;
    private Long value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
