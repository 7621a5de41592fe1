/*
 * Empty utility class with no fields or methods.
 */
package com.zensalor.zdm.util;

public class TaobaoUtil {
}
