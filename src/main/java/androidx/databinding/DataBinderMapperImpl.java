package androidx.databinding;

/**
 * The app's mapper, loaded by name by DataBindingUtil. The status mapper brings in the other modules'
 * mappers through its collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new top.videostatus.status.DataBinderMapperImpl());
  }
}
