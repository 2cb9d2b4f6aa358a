/*
 * Fragment that shows the tvProQuality string resource as styled HTML, white text on a blue
 * background, inside a WebView, and returns the inflated layout.
 */
package hu.beltebex.cbylite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ProQuality extends Fragment {
    public static final String TAG = "PROQUALITY";
    WebView mWebView;
    public View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frame_proquality, container, false);

        mWebView = (WebView) view.findViewById(R.id.tvProQuality);
        String text = "<html><head><style type=\"text/css\">body,p{ color: #FFFFFF; background-color: #03A9F4;}</style></head>";
        text += "<body>"+getString(R.string.tvProQuality)+"</body></html>";
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // UTF-8 is set both as the default encoding and for the loaded data, so non-ASCII text in
        // the string renders correctly.
        mWebView.loadDataWithBaseURL(null, text,"text/html","utf-8",null);

        return view;
    }
}
