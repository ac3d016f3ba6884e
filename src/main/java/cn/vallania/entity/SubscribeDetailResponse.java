package cn.vallania.entity;

import java.util.List;

/**
 * Reply of /news/Detail/{id}: the entry (info), its picture-and-text body (msglist) and its
 * replies (plist).
 */
public class SubscribeDetailResponse {

    private SubscribeDetail info;
    private List<PicTextMessage> msglist;
    private List<SubscribeReply> plist;

    public SubscribeDetail getInfo() {
        return info;
    }

    public List<PicTextMessage> getMsglist() {
        return msglist;
    }

    public List<SubscribeReply> getPlist() {
        return plist;
    }
}
