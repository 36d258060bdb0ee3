/*
 * Holds the main screen's history paging cursor and exposes LiveData holders for meeting history,
 * configuration, meeting info and the app version check. Each request method subscribes with
 * observeForever to a LiveData returned by MeetingModel or VersionModel. It forwards the result's
 * payload through a setter that calls postValue, so results may arrive on any thread. The history
 * and configuration holders are built in the constructor, while the version and meeting-info
 * holders are created lazily by whichever of their getter or setter runs first. resetList reshapes
 * a flat history list into date-grouped rows for display.
 */
package cn.rongcloud.sealmeeting.ui.activity.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.TimeUtil;
import cn.rongcloud.sealmeeting.bean.repo.AppVersionRepo;
import cn.rongcloud.sealmeeting.bean.repo.ConfigurationRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryCountRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeeting.net.model.VersionModel;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class MainViewModel extends ViewModel {
    /**
     * Offset passed with size to getHistory; callers move it with setFrom, and size stays 10
     * because nothing here changes it.
     */
    private int from = 0;
    private int size = 10;
    private MeetingModel meetingModel;//net model
    private VersionModel versionModel;
    private MutableLiveData<List<MeetingHistoryRepo>> mainHistoryLiveData;
    private MutableLiveData<ConfigurationRepo> mainConfigurationLiveData;

    private MutableLiveData<AppVersionRepo> versionRepoMutableLiveData;
    private MutableLiveData<MeetingInfoRepo> meetingInfoLiveData;


    public MainViewModel(MeetingModel meetingModel, VersionModel versionModel) {
        this.meetingModel = meetingModel;
        this.versionModel = versionModel;
        mainHistoryLiveData = new MutableLiveData<>();
        mainConfigurationLiveData = new MutableLiveData<>();

    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public int getSize() {
        return size;
    }

    public void getHistory() {
        // Every call registers a new observer on the LiveData returned for this request, and
        // nothing in this class removes it.
        meetingModel.getHistory(from, size).observeForever(new Observer<NetResult<MeetingHistoryCountRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingHistoryCountRepo> result) {
                // The network result wraps a count object whose own getData holds the page's list
                // of history records.
                List<MeetingHistoryRepo> data = result.getData().getData();
                setMainHistoryLiveData(data);
            }
        });
    }


    public void getConfiguration() {
        meetingModel.getConfiguration().observeForever(new Observer<NetResult<ConfigurationRepo>>() {
            @Override
            public void onChanged(NetResult<ConfigurationRepo> result) {
                setMainConfigurationLiveData(result.getData());
            }
        });
    }

    public void requestMeetingInfo(String meetingId) {
        meetingModel.meetingInfo(meetingId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> result) {
                setMeetingInfoLiveData(result.getData());
            }
        });
    }

    public void checkVersion() {
        versionModel.checkVersion().observeForever(new Observer<NetResult<AppVersionRepo>>() {
            @Override
            public void onChanged(NetResult<AppVersionRepo> result) {
                setAppVersionLiveData(result.getData());
            }
        });
    }


    public MutableLiveData<AppVersionRepo> getAppVersionLiveData() {
        // Lazy creation lets the screen observe before or after the first result is posted without
        // either side getting null.
        if (versionRepoMutableLiveData == null)
            versionRepoMutableLiveData = new MutableLiveData<>();
        return versionRepoMutableLiveData;
    }

    public void setAppVersionLiveData(AppVersionRepo repo) {
        if (versionRepoMutableLiveData == null)
            versionRepoMutableLiveData = new MutableLiveData<>();
        // postValue hands the value to the main thread; if several posts land before it runs,
        // observers see only the last one.
        versionRepoMutableLiveData.postValue(repo);
    }

    public MutableLiveData<List<MeetingHistoryRepo>> getMainHistoryLiveData() {
        return mainHistoryLiveData;
    }

    public void setMainHistoryLiveData(List<MeetingHistoryRepo> repo) {
        mainHistoryLiveData.postValue(repo);
    }

    public MutableLiveData<ConfigurationRepo> getConfigurationLiveData() {
        return mainConfigurationLiveData;
    }

    public void setMainConfigurationLiveData(ConfigurationRepo repo) {
        mainConfigurationLiveData.postValue(repo);
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoLiveData() {
        if (meetingInfoLiveData == null)
            meetingInfoLiveData = new MutableLiveData<>();
        return meetingInfoLiveData;
    }

    public void setMeetingInfoLiveData(MeetingInfoRepo repo) {
        if (meetingInfoLiveData == null)
            meetingInfoLiveData = new MutableLiveData<>();
        meetingInfoLiveData.postValue(repo);
    }

    public List<MeetingHistoryRepo> resetList(List<MeetingHistoryRepo> list) {
        // Keys are the records' formatted time strings, and negating compareTo keeps them in
        // descending string order.
        TreeMap<String, List<MeetingHistoryRepo>> map = new TreeMap<String, List<MeetingHistoryRepo>>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 降序排序
                return -obj1.compareTo(obj2);
            }
        });
        for (MeetingHistoryRepo r : list) {
            String formatTime = r.getFormatTime();
            List<MeetingHistoryRepo> historyRepoList;
            // An existing key reuses its list, and a null stored value is replaced by a fresh list
            // so add never hits null.
            if (map.containsKey(formatTime)) {
                historyRepoList = map.get(formatTime);
                if (historyRepoList == null)
                    historyRepoList = new LinkedList<>();
            } else {
                historyRepoList = new LinkedList<>();
            }
            historyRepoList.add(r);
            map.put(formatTime, historyRepoList);
        }

        // Each key becomes a title row followed by its records as detail rows. For example,
        // records keyed K1, K1 and K2 with K2 sorting above K1 yield title K2, one detail, title
        // K1 and two details.
        List<MeetingHistoryRepo> historyList = new LinkedList<>();
        for (String keyStr : map.keySet()) {
            MeetingHistoryRepo title = new MeetingHistoryRepo();
            // The title row carries only a start time, parsed from the key with this pattern, so
            // the key must be in that format.
            long time = TimeUtil.getTimeStringToMillis(keyStr, "yyyy年MM月dd日");
            title.setStartDt(time);
            title.setItemType(MeetingHistoryRepo.ItemType.ITEM_TITLE.getItemType());
            historyList.add(title);
            List<MeetingHistoryRepo> meetingHistoryRepos = map.get(keyStr);
            if (meetingHistoryRepos != null && !meetingHistoryRepos.isEmpty()) {
                for (MeetingHistoryRepo meeting : meetingHistoryRepos) {
                    // The input records are changed in place to the detail type, so the caller's
                    // list objects are modified too.
                    meeting.setItemType(MeetingHistoryRepo.ItemType.ITEM_DETAIL.getItemType());
                    historyList.add(meeting);
                }
            }
        }

        return historyList;
    }
}
