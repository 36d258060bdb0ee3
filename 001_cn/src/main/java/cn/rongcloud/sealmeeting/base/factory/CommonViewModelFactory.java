/*
 * Builds the app's screen view models by injecting the matching data models that ModelClient hands
 * out. Each requested class is compared against a fixed set of view model types. The constructor
 * for a matched type receives the meeting, control, user or version model it needs. Any other
 * class yields null.
 */
package cn.rongcloud.sealmeeting.base.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel;
import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel;
import cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteViewModel;

/**
 * Overrides the parent's no-argument construction so view models with constructor parameters can
 * be created through a ViewModelProvider.
 */
public class CommonViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Uses exact class identity, so a subclass of a listed view model does not match any
        // branch.
        if (modelClass == CallMeetingViewModel.class) {
            // The cast to T holds because modelClass was just matched exactly; the call screen
            // gets both the meeting and the control model.
            return (T) new CallMeetingViewModel(ModelClient.getInstance().getMeetingModel(),
                    ModelClient.getInstance().getControlModel());
        } else if (modelClass == InfoSetViewModel.class) {
            return (T) new InfoSetViewModel(ModelClient.getInstance().getUserModel());
        } else if (modelClass == LoginViewModel.class) {
            return (T) new LoginViewModel(ModelClient.getInstance().getUserModel());
        } else if (modelClass == MainViewModel.class) {

            // The main screen takes the meeting model plus the version model, and it is the only
            // branch here that uses the version model.
            return (T) new MainViewModel(ModelClient.getInstance().getMeetingModel(),
                    ModelClient.getInstance().getVersionModel());
        } else if (modelClass == OrderMeetingViewModel.class) {
            return (T) new OrderMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        } else if (modelClass == SettingViewModel.class) {
            return (T) new SettingViewModel(ModelClient.getInstance().getMeetingModel());
        } else if (modelClass == StartMeetingViewModel.class) {
            return (T) new StartMeetingViewModel(ModelClient.getInstance().getMeetingModel());
        } else if (modelClass == DetailViewModel.class) {
            return (T) new DetailViewModel(ModelClient.getInstance().getMeetingModel());
        } else if (modelClass == WhiteViewModel.class) {
            return (T) new WhiteViewModel(ModelClient.getInstance().getControlModel());
        } else if (modelClass == MemberManagerViewModel.class) {
            // Member management takes the control model first and the meeting model second, in the
            // order its constructor declares them.
            return (T) new MemberManagerViewModel(ModelClient.getInstance().getControlModel(),
                    ModelClient.getInstance().getMeetingModel());
        }
        // Reached for any class not listed above; the parent's reflective creation is not used as
        // a fallback.
        return null;
    }
}
