// Stand-in for the designer's class MappingFilterOptions: the options of a MappingFieldsFilter;
// the defaults list every field.
package com.tplus.transform.design;

public class MappingFilterOptions {
}
