/*
 * Holds a login result as a type string plus a nested DataBean with an app id and a session tag;
 * with no constructor declared, every field starts null until a setter or a direct field write
 * fills it.
 */
package com.garvotor.eaccount3.bean;

public class EloginResultData {
    /**
     * type : JwtGenerateSucData
     * data : {"appId":"<app-id>","epsessionTag":"<epsession-tag>"}
     */

    public String type;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * DataBean has no toString of its own, so data prints as its class name and hash rather than
     * its values.
     */
    @Override
    public String toString() {
        return "EloginResultData{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        /**
         * appId : <app-id>
         * epsessionTag : <epsession-tag>
         */

        public String appId;
        public String epsessionTag;

        public String getAppId() {
            return appId;
        }

        public String getEpsessionTag() {
            return epsessionTag;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setEpsessionTag(String epsessionTag) {
            this.epsessionTag = epsessionTag;
        }
    }
}
