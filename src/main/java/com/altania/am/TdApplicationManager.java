/*
 * Every constructor and method throws RuntimeException("Stub!"), so only the three constants give
 * values at run time.
 */
package com.altania.am;

public class TdApplicationManager {

    /**
     * Single bits 4, 2 and 1, so they combine with OR: TASKBUTTON | BACKBUTTON is 5.
     */
    public final static int TASKBUTTON = 1 << 2;
    public final static int HOMEBUTTON = 1 << 1;
    public final static int BACKBUTTON = 1 << 0;
    TdApplicationManager() { throw new RuntimeException("Stub!"); }

    public static TdApplicationManager getInstance() { throw new RuntimeException("Stub!"); }
    public int addSingleAppWithFlag(String packageName, int flags) { throw new RuntimeException("Stub!"); }
    public int cleanSingleAppWithFlag(){ throw new RuntimeException("Stub!"); }
}
