/*
 * Process-wide holder for the four network model objects, all built over one shared
 * RetrofitClient. init must run before the getters, which return null until it does.
 */
package cn.rongcloud.sealmeeting.net.client;

import android.content.Context;

import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.sealmeeting.net.model.ControlModel;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeeting.net.model.UserModel;
import cn.rongcloud.sealmeeting.net.model.VersionModel;

public class ModelClient {
    private UserModel userModel;
    private MeetingModel meetingModel;
    private ControlModel controlModel;
    private VersionModel versionModel;

    private ModelClient() {
    }

    /**
     * The nested holder class is initialized on the first call, so the single instance is created
     * lazily and the JVM makes that creation thread-safe.
     */
    public static ModelClient getInstance() {
        return ModelClientHelper.INSTANCE;
    }

    /**
     * Each call builds a new RetrofitClient for apiEndPoint and replaces all four models; callers
     * still holding earlier models keep using the old client.
     */
    public void init(Context context, String apiEndPoint) {
        RetrofitClient retrofitClient = new RetrofitClient(context, apiEndPoint);
        userModel = new UserModel(retrofitClient);
        meetingModel = new MeetingModel(retrofitClient);
        controlModel = new ControlModel(retrofitClient);
        versionModel = new VersionModel(retrofitClient);
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public MeetingModel getMeetingModel() {
        return meetingModel;
    }

    public ControlModel getControlModel() {
        return controlModel;
    }

    public VersionModel getVersionModel() {
        return versionModel;
    }

    private static class ModelClientHelper {
        private static final ModelClient INSTANCE = new ModelClient();
    }
}
