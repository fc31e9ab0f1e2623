package androidx.databinding;

/**
 * The app-wide mapper the data-binding runtime loads: merges the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The only mapper merged, so every layout lookup goes through the app module's mapper.
     */
    DataBinderMapperImpl() {
        addMapper(new cn.meltavik.netcall.DataBinderMapperImpl());
    }
}
