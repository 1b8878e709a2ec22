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
     * Despite POST, str travels as a URL query parameter, not in the body.
     */
    @POST("idCard/parsing")
    public Observable<IdInfoModel> putdata(
            @Query("str") String str);


}
