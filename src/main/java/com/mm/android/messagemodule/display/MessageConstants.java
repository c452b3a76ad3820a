/*
 * Holds a shared log tag and a page size of 20 for message code.
 */
package com.mm.android.messagemodule.display;

public class MessageConstants {

    public static String logTag = "Message_Catalog";
    public static int pageSize=20;

}
