/*
 * Declares an empty public class with no fields or methods.
 */
package com.sysanex.xiaoshijie.thirdparty.image;

public class ImageOption {
}
