/*
 * Retrofit interface that AccountRequestManager.post obtains from EpassBaseSDK to send account
 * requests. Its four POST calls take the path at call time and return either BaseResponse or
 * EncrypteData. The WithAuth forms add appId and jwt headers.
 */
package work;

import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.bean.EncrypteData;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AccountApiService {

    /**
     * The encoded path keeps slashes intact, for example api/v3/getAMToken. Each header value is
     * read from storage by the caller.
     */
    @POST("{url}")
    Observable<BaseResponse<Object>> postResponseWithAuth(@Path(value = "url", encoded = true) String url, @Body Object params,
                                                          @Header("appId") String appId, @Header("jwt") String jwt);

    @POST("{url}")
    Observable<BaseResponse<Object>> postResponse(@Path(value = "url", encoded = true) String url, @Body Object params);

    @POST("{url}")
    Observable<EncrypteData> postEncryptedDataWithAuth(@Path(value = "url", encoded = true) String url, @Body Object params,
                                                       @Header("appId") String appId, @Header("jwt") String jwt);

    @POST("{url}")
    Observable<EncrypteData> postEncryptedData(@Path(value = "url", encoded = true) String url, @Body Object params);
}
