package androidx.databinding;

/** The app's data binder mapper (normally generated): the meeting layouts' mapper is the only one. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Layouts from other modules resolve only if their mapper is added here as well.
     */
    DataBinderMapperImpl() {
        addMapper(new cn.rongcloud.sealmeetingkit.DataBinderMapperImpl());
    }
}
