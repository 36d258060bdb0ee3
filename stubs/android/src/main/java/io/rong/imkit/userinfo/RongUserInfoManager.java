// Stand-in for the IM UI kit's user info cache: answers from memory, asks the app's providers on a miss.
package io.rong.imkit.userinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager sInstance = new RongUserInfoManager();
    private final Map<String, UserInfo> mUsers = new ConcurrentHashMap<>();
    private final Map<String, Group> mGroups = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> mGroupUsers = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<UserDataObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UserDataProvider.UserInfoProvider mUserInfoProvider;
    private UserDataProvider.GroupInfoProvider mGroupInfoProvider;
    private UserDataProvider.GroupUserInfoProvider mGroupUserInfoProvider;
    private boolean mCacheUser = true, mCacheGroup = true, mCacheGroupUser = true;

    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo);
    }

    public static RongUserInfoManager getInstance() {
        return sInstance;
    }

    public void setUserInfoProvider(UserDataProvider.UserInfoProvider provider, boolean isCacheUserInfo) {
        mUserInfoProvider = provider;
        mCacheUser = isCacheUserInfo;
    }

    public void setGroupInfoProvider(UserDataProvider.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        mGroupInfoProvider = provider;
        mCacheGroup = isCacheGroupInfo;
    }

    public void setGroupUserInfoProvider(UserDataProvider.GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        mGroupUserInfoProvider = provider;
        mCacheGroupUser = isCacheGroupUserInfo;
    }

    public void addUserDataObserver(UserDataObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeUserDataObserver(UserDataObserver observer) {
        mObservers.remove(observer);
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = mUsers.get(userId);
        if (info == null && mUserInfoProvider != null) {
            info = mUserInfoProvider.getUserInfo(userId);
            if (info != null && mCacheUser) {
                mUsers.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        Group group = mGroups.get(groupId);
        if (group == null && mGroupInfoProvider != null) {
            group = mGroupInfoProvider.getGroupInfo(groupId);
            if (group != null && mCacheGroup) {
                mGroups.put(groupId, group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) {
            return null;
        }
        String key = groupId + "\n" + userId;
        GroupUserInfo info = mGroupUsers.get(key);
        if (info == null && mGroupUserInfoProvider != null) {
            info = mGroupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null && mCacheGroupUser) {
                mGroupUsers.put(key, info);
            }
        }
        return info;
    }

    public void refreshUserInfoCache(final UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        mUsers.put(info.getUserId(), info);
        notifyObservers(() -> {
            for (UserDataObserver o : mObservers) {
                o.onUserUpdate(info);
            }
        });
    }

    public void refreshGroupInfoCache(final Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        mGroups.put(group.getId(), group);
        notifyObservers(() -> {
            for (UserDataObserver o : mObservers) {
                o.onGroupUpdate(group);
            }
        });
    }

    public void refreshGroupUserInfoCache(final GroupUserInfo info) {
        if (info == null || info.getGroupId() == null || info.getUserId() == null) {
            return;
        }
        mGroupUsers.put(info.getGroupId() + "\n" + info.getUserId(), info);
        notifyObservers(() -> {
            for (UserDataObserver o : mObservers) {
                o.onGroupUserInfoUpdate(info);
            }
        });
    }

    private void notifyObservers(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
