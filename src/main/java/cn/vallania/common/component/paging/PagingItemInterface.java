package cn.vallania.common.component.paging;

/**
 * 
 * @Description: 分页列表对象
 */
public interface PagingItemInterface {
}
