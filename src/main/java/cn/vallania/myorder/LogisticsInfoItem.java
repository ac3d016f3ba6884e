/*
 * Holds a shipment's courier type, tracking number and an extra string; only the tracking number
 * can be read back.
 */
package cn.vallania.myorder;

import java.io.Serializable;

/**
 * 物流信息：快递公司和快递单号。Serializable so it can travel as an Intent extra.
 */
public class LogisticsInfoItem implements Serializable {

    /**
     * Kept fixed so an instance serialized into an Intent reads back under the same class.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    private String postid;
    private String extra;

    public LogisticsInfoItem(String type, String postid, String extra) {
        this.type = type;
        this.postid = postid;
        this.extra = extra;
    }

    public String getPostid() {
        return postid;
    }
}
