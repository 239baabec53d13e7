// Stands for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler writes into an app: the
// mapper DataBindingUtil looks up by this name.
package androidx.databinding;

import app.databinding.AppDataBinderMapper;

/**
 * The mapper that DataBindingUtil looks up by this name. It merges the app's mapper, which brings
 * in the layouts' mapper (app.constants.LayoutBinderMapper) and the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new AppDataBinderMapper());
    }
}
