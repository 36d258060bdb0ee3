package cn.rongcloud.rce.kit.ui.forward;

import android.os.Parcel;

import cn.rongcloud.group.SelectedContactInfo;

/**
 * 转发页中点选最近会话得到的目标（带会话类型、头像、群类型），区别于联系人选择器返回的只有 id 的单聊目标
 */
public class ForwardContactInfo extends SelectedContactInfo {

    public ForwardContactInfo() {
    }

    protected ForwardContactInfo(Parcel in) {
        super(in);
    }

    public static final Creator<ForwardContactInfo> CREATOR = new Creator<ForwardContactInfo>() {
        @Override
        public ForwardContactInfo createFromParcel(Parcel in) {
            return new ForwardContactInfo(in);
        }

        @Override
        public ForwardContactInfo[] newArray(int size) {
            return new ForwardContactInfo[size];
        }
    };
}
