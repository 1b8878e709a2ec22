package com.ralrazo.iospro.net;

import com.ralrazo.iospro.model.IdInfoModel;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Function: 网络数据请求接口
 */
public interface APIServer {

    /**
     * Despite POST, the ID number travels as the URL query parameter str, not in the body.
     */
    @POST("idCard/parsing")
    public Observable<IdInfoModel> parseIdCard(
            @Query("str") String idNumber);


}
