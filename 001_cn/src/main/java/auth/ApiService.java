/*
 * Declares the authentication Retrofit calls: each request posts a body to a relative path chosen
 * by the caller, either as plain JSON with a BaseResponse reply or as an EncrypteData envelope in
 * both directions.
 */
package auth;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 认证接口：路径在调用时给出，明文和加密两种报文
 */
public interface ApiService {

    /**
     * encoded = true inserts the path unescaped, so a value like "a/b/c" keeps its slashes.
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> post(@Path(value = "url", encoded = true) String url, @Body Object params);

    @POST("{url}")
    Observable<EncrypteData> postEncrypted(@Path(value = "url", encoded = true) String url, @Body EncrypteData params);
}
