package cn.vallania.entity;

import java.util.List;

import cn.vallania.home.HomeNewsItem;

/**
 * Reply of /news/top: res ("1" on success), mess and the subscription news shown on the home page.
 */
public class SubscribeResponse {

    private String res;
    private String mess;
    private List<HomeNewsItem> list;

    public String getRes() {
        return res;
    }

    public String getMess() {
        return mess;
    }

    public List<HomeNewsItem> getList() {
        return list;
    }
}
