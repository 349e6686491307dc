// Stand-in for the root shell library's "root denied" exception (a rooted device is not rebuilt).
package com.e.a.a;

public class a_2 extends Exception {

    public a_2() {
        super("Root access denied");
    }
}
