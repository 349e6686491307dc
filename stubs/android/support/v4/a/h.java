// Stand-in for the support library's Fragment, under the shrunk name the app calls: it hands on
// to android.app.Fragment.
package android.support.v4.a;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends android.app.Fragment {

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** getActivity. */
    public final Activity d() {
        return getActivity();
    }

    /** getResources. */
    public final Resources e() {
        return getResources();
    }
}
