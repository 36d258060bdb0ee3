/*
 * Retrofit interface of four POST calls whose path is supplied on each call. Two return a
 * BaseResponse wrapper and two return EncrypteData. The WithAuth variants add appId and jwt
 * request headers, and the others send only the body.
 */
package self;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SecureApiService {

    /**
     * encoded = true inserts a path such as api/jwt/verify as written, so its slashes are not
     * percent-encoded.
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> postForResponseWithAuth(@Path(value = "url", encoded = true) String url, @Body Object params,
                                                             @Header("appId") String appId, @Header("jwt") String jwt);

    @POST("{url}")
    Observable<BaseResponse<Object>> postForResponse(@Path(value = "url", encoded = true) String url, @Body Object params);

    @POST("{url}")
    Observable<EncrypteData> postForEncryptedDataWithAuth(@Path(value = "url", encoded = true) String url, @Body Object params,
                                                          @Header("appId") String appId, @Header("jwt") String jwt);

    @POST("{url}")
    Observable<EncrypteData> postForEncryptedData(@Path(value = "url", encoded = true) String url, @Body Object params);
}
