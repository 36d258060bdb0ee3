/*
 * Groups plain event payloads for favorites changes. One carries an updated UIFavoritesInfo in a
 * public field. The other four carry uid strings for single or batch add and delete, set only in
 * their constructors. The batch events keep the caller's list reference rather than a copy, so
 * later changes to that list show through getUidList.
 */
package cn.rongcloud.rce.kit.ui.favorites;

import java.util.List;

public class FavoritesEvent {

    public static class FavoritesUpdateEvent {
        public UIFavoritesInfo uiFavoritesInfo;

        public FavoritesUpdateEvent(UIFavoritesInfo uiFavoritesInfo) {
            this.uiFavoritesInfo = uiFavoritesInfo;
        }
    }

    public static class FavoritesBatchDeleteEvent {
        private List<String> uidList;

        public FavoritesBatchDeleteEvent(List<String> uidList) {
            this.uidList = uidList;
        }

        public List<String> getUidList() {
            return uidList;
        }
    }

    public static class FavoritesSingleDeleteEvent {
        private String uid;

        public FavoritesSingleDeleteEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }

    public static class FavoritesBatchAddEvent {
        private List<String> uidList;

        public FavoritesBatchAddEvent(List<String> uidList) {
            this.uidList = uidList;
        }

        public List<String> getUidList() {
            return uidList;
        }
    }

    public static class FavoritesSingleAddEvent {
        private String uid;

        public FavoritesSingleAddEvent(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }
}
