package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: hands on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.alvalin.user.DataBinderMapperImpl());
    }
}
