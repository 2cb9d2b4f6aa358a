/*
 * Provides the main menu screen: it only inflates frame_main, keeps the root in the public view
 * field and adds no listeners of its own. MainActivityTest expects btnTimerSet from it on start
 * and again after back.
 */
package hu.beltebex.cbylite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainScreen extends Fragment {
    public static final String TAG = "MAIN_SCREEN";
    public View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Its views call MainActivity.onClick through android:onClick in the layout.
        view = inflater.inflate(R.layout.frame_main, container, false);
        return view;
    }
}
