/*
 * Singleton factory whose init builds a RetrofitClient from the application context and the given
 * host, then wraps it in a MeetingLibModel. Each init call creates a new client and model, and
 * neither is kept in this class.
 */
package cn.rongcloud.sealmeetinglib.client;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibModel;

public class MeetingLibClient {
    private MeetingLibClient(){

    }

    public MeetingLibModel init(String host){
        RetrofitClient retrofitClient = new RetrofitClient(MeetingLibApp.getApplication(), host);
        return new MeetingLibModel(retrofitClient);
    }

    public static MeetingLibClient getInstance(){
        return MeetingLibClientHelper.MEETING_LIB_CLIENT;
    }

    public static class MeetingLibClientHelper{
        private static final MeetingLibClient MEETING_LIB_CLIENT = new MeetingLibClient();
    }
}
