/*
 * Holds the full record of one staff member, filled by Gson from snake_case JSON keys and passed
 * between Android components as a Parcelable. User type and state, along with the executive and
 * deleted flags, are stored as ints and converted in their accessors, so the raw ints are exactly
 * what Gson reads and what the parcel carries. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order for an object to survive the round trip.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 员工（用户）信息，对应服务器的 staff 数据和本地 t_staff 表
 */
public class StaffInfo implements Parcelable {
    /**
     * The id is read through getUserId, not getId, while its setter is setId.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("tel")
    private String tel;
    @SerializedName("alias")
    private String alias;
    @SerializedName("portrait_url")
    private String portraitUrl;
    @SerializedName("portrait_big_url")
    private String portraitBigUrl;
    /**
     * Several JSON keys differ from the Java names, for example depart_id for departmentId and
     * duty_name for duty. A field can be renamed without changing the JSON as long as its
     * SerializedName stays.
     */
    @SerializedName("depart_id")
    private String departmentId;
    @SerializedName("depart_name")
    private String departmentName;
    @SerializedName("depart_path")
    private String departPath;
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("manager_id")
    private String managerId;
    @SerializedName("duty_name")
    private String duty;
    @SerializedName("supervisor_id")
    private String supervisorId;
    @SerializedName("supervisor_name")
    private String supervisorName;
    @SerializedName("staff_no")
    private String staffNo;
    @SerializedName("code")
    private String code;
    @SerializedName("extra")
    private String extra;
    /**
     * int_p1, int_p2 and vchar_p3 are carried through JSON and parcels without any interpretation
     * in this class.
     */
    @SerializedName("int_p1")
    private int extra1;
    @SerializedName("int_p2")
    private int extra2;
    @SerializedName("vchar_p3")
    private String extra3;
    /**
     * A plain int copied from JSON; nothing in this class compares it or increments it.
     */
    @SerializedName("version")
    private int version;
    /**
     * The four keyword fields come from JSON, and their getters and setters use snake_case names
     * such as getName_keyword_initial, which callers must use as written.
     */
    @SerializedName("name_keyword_initial")
    private String nameKeywordInitial;
    @SerializedName("name_keyword_full")
    private String nameKeywordFull;
    @SerializedName("duty_keyword_initial")
    private String dutyKeywordInitial;
    @SerializedName("duty_keyword_full")
    private String dutyKeywordFull;
    /**
     * Stored as the int code so Gson can read the number directly; getUserType converts it on each
     * call.
     */
    @SerializedName("user_type")
    private int userType;
    @SerializedName("state")
    private int state;
    /**
     * Booleans travel as ints: 1 means true and any other number means false, so 2 would read as
     * not executive.
     */
    @SerializedName("is_executive")
    private int executive;
    /**
     * The deletion flag from is_deleted; isDeleted also consults state.
     */
    @SerializedName("is_deleted")
    private int deleted;

    /**
     * Declared explicitly because the Parcel constructor below would otherwise remove the default
     * one; with it, Gson and callers get an object whose fields are null or 0.
     */
    public StaffInfo() {
    }

    public String getUserId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPortraitBigUrl() {
        return portraitBigUrl;
    }

    public void setPortraitBigUrl(String portraitBigUrl) {
        this.portraitBigUrl = portraitBigUrl;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartPath() {
        return departPath;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getExtra1() {
        return extra1;
    }

    public void setExtra1(int extra1) {
        this.extra1 = extra1;
    }

    public int getExtra2() {
        return extra2;
    }

    public void setExtra2(int extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName_keyword_initial() {
        return nameKeywordInitial;
    }

    public void setName_keyword_initial(String nameKeywordInitial) {
        this.nameKeywordInitial = nameKeywordInitial;
    }

    public String getName_keyword_full() {
        return nameKeywordFull;
    }

    public void setName_keyword_full(String nameKeywordFull) {
        this.nameKeywordFull = nameKeywordFull;
    }

    public String getDuty_keyword_initial() {
        return dutyKeywordInitial;
    }

    public void setDuty_keyword_initial(String dutyKeywordInitial) {
        this.dutyKeywordInitial = dutyKeywordInitial;
    }

    public String getDuty_keyword_full() {
        return dutyKeywordFull;
    }

    public void setDuty_keyword_full(String dutyKeywordFull) {
        this.dutyKeywordFull = dutyKeywordFull;
    }

    /**
     * The result depends on UserType.valueOf, which decides what an unknown code becomes.
     */
    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    /**
     * A null argument stores UserType.STAFF's code instead of throwing.
     */
    public void setUserType(UserType userType) {
        this.userType = userType == null ? UserType.STAFF.getValue() : userType.getValue();
    }

    public StaffState getState() {
        return StaffState.valueOf(state);
    }

    /**
     * Null falls back to NORMAL's code, so setState(null) reads back as NORMAL.
     */
    public void setState(StaffState state) {
        this.state = state == null ? StaffState.NORMAL.getValue() : state.getValue();
    }

    public boolean isExecutive() {
        return executive == 1;
    }

    public void setExecutive(boolean executive) {
        this.executive = executive ? 1 : 0;
    }

    /**
     * 已从组织中删除的员工
     */
    public boolean isDeleted() {
        // True for either signal: deleted equal to 1, or state 2, which StaffState.valueOf maps to
        // DELETED. State 1 (DISABLED) with deleted 0 gives false.
        return deleted == 1 || getState() == StaffState.DELETED;
    }

    @Override
    public String toString() {
        // Prints only the id, the name and the converted user type, leaving contact details out of
        // the text.
        return "StaffInfo{id='" + id + "', name='" + name + "', userType=" + getUserType() + "}";
    }

    /**
     * 员工状态
     */
    public enum StaffState {
        /**
         * Codes 0, 1 and 2 match the int held in the state field and in parcels, so changing a
         * number changes how stored and received values read.
         */
        NORMAL(0),
        DISABLED(1),
        DELETED(2);

        private final int value;

        StaffState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear search over the three constants; any code other than 0, 1 or 2, such as -1,
         * returns NORMAL.
         */
        public static StaffState valueOf(int value) {
            for (StaffState s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return NORMAL;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, string by string and int by
     * int. Adding, removing or reordering a field on one side only would shift every later read
     * and corrupt the object.
     */
    protected StaffInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        tel = in.readString();
        alias = in.readString();
        portraitUrl = in.readString();
        portraitBigUrl = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        departPath = in.readString();
        companyId = in.readString();
        managerId = in.readString();
        duty = in.readString();
        supervisorId = in.readString();
        supervisorName = in.readString();
        staffNo = in.readString();
        code = in.readString();
        extra = in.readString();
        // The ints sit between strings here at the same positions as in writeToParcel, so the type
        // read at each position must match the type written there.
        extra1 = in.readInt();
        extra2 = in.readInt();
        extra3 = in.readString();
        version = in.readInt();
        nameKeywordInitial = in.readString();
        nameKeywordFull = in.readString();
        dutyKeywordInitial = in.readString();
        dutyKeywordFull = in.readString();
        // userType, state, executive and deleted are read as raw codes, so conversion and defaults
        // happen only later, in the getters.
        userType = in.readInt();
        state = in.readInt();
        executive = in.readInt();
        deleted = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the Parcel constructor reads back; any new
        // field must be written and read at the same position in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(tel);
        dest.writeString(alias);
        dest.writeString(portraitUrl);
        dest.writeString(portraitBigUrl);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(departPath);
        dest.writeString(companyId);
        dest.writeString(managerId);
        dest.writeString(duty);
        dest.writeString(supervisorId);
        dest.writeString(supervisorName);
        dest.writeString(staffNo);
        dest.writeString(code);
        dest.writeString(extra);
        dest.writeInt(extra1);
        dest.writeInt(extra2);
        dest.writeString(extra3);
        dest.writeInt(version);
        dest.writeString(nameKeywordInitial);
        dest.writeString(nameKeywordFull);
        dest.writeString(dutyKeywordInitial);
        dest.writeString(dutyKeywordFull);
        dest.writeInt(userType);
        dest.writeInt(state);
        dest.writeInt(executive);
        dest.writeInt(deleted);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild StaffInfo objects and arrays
     * from a parcel.
     */
    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            return new StaffInfo(in);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new StaffInfo[size];
        }
    };
}
