// Stand-in for AMap's DistrictSearchQuery (not served here): a keyword, its level and the page wanted.
package com.amap.api.services.district;

public class DistrictSearchQuery {

    public static final String KEYWORDS_CITY = "city";

    final String keywords;
    final String keywordsLevel;
    final int pageNum;

    public DistrictSearchQuery(String keywords, String keywordsLevel, int pageNum) {
        this.keywords = keywords;
        this.keywordsLevel = keywordsLevel;
        this.pageNum = pageNum;
    }
}
