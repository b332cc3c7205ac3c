/*
 * One page of goods: the shared BaseResponseDTO fields plus goodsList, which is exposed both as a
 * public field and through a getter.
 */
package com.dorrato.communitymanager.bean.response;

import com.dorrato.communitymanager.bean.BaseResponseDTO;
import com.dorrato.communitymanager.bean.Goods;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分页列表
 */
public class GoodsPageResponseDTO extends BaseResponseDTO implements Serializable {
    public List<Goods> goodsList;

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
