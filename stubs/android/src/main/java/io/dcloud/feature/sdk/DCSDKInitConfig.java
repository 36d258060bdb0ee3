// Stand-in for the mini-program SDK's host settings: the capsule button and its menu's look (held for the host screen).
package io.dcloud.feature.sdk;

import java.util.List;

public class DCSDKInitConfig {
    final boolean capsule;
    final String menuFontSize, menuFontColor;

    private DCSDKInitConfig(Builder b) {
        capsule = b.capsule;
        menuFontSize = b.menuFontSize;
        menuFontColor = b.menuFontColor;
    }

    public static class Builder {
        private boolean capsule = true;
        private String menuFontSize, menuFontColor;

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setMenuDefFontSize(String size) {
            menuFontSize = size;
            return this;
        }

        public Builder setMenuDefFontColor(String color) {
            menuFontColor = color;
            return this;
        }

        /**
         * Ignored here, like setMenuActionSheetItems; the SDK applies both to its capsule menu.
         */
        public Builder setMenuDefFontWeight(String weight) {
            return this;
        }

        public Builder setMenuActionSheetItems(List<String> items) {
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
