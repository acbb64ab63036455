// Stand-in for the class that the data binding compiler generates into every app
// (androidx.databinding.DataBinderMapperImpl); the served runtime (androidx.databinding:
// databinding-runtime) creates it in DataBindingUtil. Like the generated one, it hands each layout
// to the mapper of the app module, com.bridabex.goops.DataBinderMapperImpl (a DataBinderMapper with
// a public no-argument constructor, written with the module's binding classes), loaded by name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The runtime appends ".DataBinderMapperImpl" to the module package and loads that class
        // the first time a layout is not found in the mappers it already has.
        addMapper("com.bridabex.goops");
    }
}
