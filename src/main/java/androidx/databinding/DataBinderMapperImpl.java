package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name at run time (the data-binding compiler writes it in an
 * Android build): it hands each layout of the app to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zoho.support.DataBinderMapperImpl());
    }
}
