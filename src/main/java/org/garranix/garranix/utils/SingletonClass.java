/*
 * Lazily builds one shared instance on the first getInstance call, and admobCount is a separate
 * static counter starting at 1.
 */
package org.garranix.garranix.utils;

public class SingletonClass
{
    public static int admobCount=1;
    private static SingletonClass single_instance = null;

    public static SingletonClass getInstance()
    {
        if (single_instance == null)
            single_instance = new SingletonClass();
        return single_instance;
    }

}
