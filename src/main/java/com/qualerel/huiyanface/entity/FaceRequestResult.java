/*
 * Request body for querying a face result by its order number.
 */
package com.qualerel.huiyanface.entity;

public class FaceRequestResult extends FaceBaseRequest {
    public String orderNo;  // String 是 查询内容（orderNo（订单号）字段来源于上传身份信息接口响应中的orderNo（订单号）参数）
    //      eg.{"orderNo":"CD098765432112SU554322"}
}
