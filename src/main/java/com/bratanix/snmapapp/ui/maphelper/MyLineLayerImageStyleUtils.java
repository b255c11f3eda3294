/*
 * Declares an empty class marked deprecated, with no fields or methods.
 */
package com.bratanix.snmapapp.ui.maphelper;

@Deprecated
public class MyLineLayerImageStyleUtils {

}
