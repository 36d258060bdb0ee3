// Stand-in for the IM UI kit's contact card source: the app lists the people a card may show.
package io.rong.contactcard;

import java.util.List;

import io.rong.imlib.model.UserInfo;

public interface IContactCardInfoProvider {
    interface IContactCardInfoCallback {
        void getContactCardInfoCallback(List<? extends UserInfo> list);
    }

    void getContactAllInfoProvider(IContactCardInfoCallback callback);

    void getContactAppointedInfoProvider(String extra, String dataType, String userId, IContactCardInfoCallback callback);
}
