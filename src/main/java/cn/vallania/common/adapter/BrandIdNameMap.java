/*
 * Holds one shared map from brand ids to Chinese display names, created on the first call to
 * getInstance and filled once in the private constructor. The keys are of mixed kinds: pinyin
 * words, Chinese text and numeric strings. Callers look names up in the map returned by
 * getBrandIdNameMap.
 */
package cn.vallania.common.adapter;

import java.util.HashMap;

public class BrandIdNameMap {
	
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	/**
	 * Stays null until getInstance first runs, then holds the single instance for the life of the
	 * class.
	 */
	private static BrandIdNameMap brandIdNameMap;
	
	private BrandIdNameMap(){
		hashMap.put("", "茅台");
		hashMap.put("wuliangye", "五粮液");
		hashMap.put("luzhoulaojiao", "泸州老窖");
		hashMap.put("jianglanchun", "剑南春");
		hashMap.put("langjiu", "郎酒");
		hashMap.put("水井坊", "水井坊");
		hashMap.put("guojiao1573", "国窖1573");
		hashMap.put("yanghe", "洋河");
		hashMap.put("fengjiu", "汾酒");
		hashMap.put("xifeng", "西凤酒");
		hashMap.put("tuopaiqujiu", "沱牌曲酒");
		hashMap.put("dongjiu", "董酒");
		hashMap.put("gujinggongjiu", "古井贡酒");
		hashMap.put("mingyue", "酩悦");
		hashMap.put("kuke", "库克");
		hashMap.put("kaige", "凯歌");
		hashMap.put("balizhihua", "巴黎之花");
		hashMap.put("taiyanjue", "泰廷爵");
		hashMap.put("hannuo", "汉诺");
		hashMap.put("mamu", "玛姆");
		hashMap.put("borui", "伯瑞");
		hashMap.put("heitaoa", "黑桃A");
		hashMap.put("feilibaona", "菲丽宝娜");
		hashMap.put("1112", "白马");
		hashMap.put("1113", "玛歌");
		hashMap.put("1114", "里鹏");
		hashMap.put("1115", "金玫瑰");
		hashMap.put("1116", "卡斯特");
		hashMap.put("1117", "百特");
	}
	
	public static BrandIdNameMap getInstance(){
		if (brandIdNameMap == null) {
			brandIdNameMap = new BrandIdNameMap();
		}
		return brandIdNameMap;
	}
	 
	/**
	 * Returns the live map rather than a copy, so any change a caller makes is seen by every other
	 * user of the instance.
	 */
	public HashMap<String,String> getBrandIdNameMap() {
		return hashMap;
	}
	
}
