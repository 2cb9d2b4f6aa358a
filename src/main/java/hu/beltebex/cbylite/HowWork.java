/*
 * Builds the how-it-works page by wrapping the tvHowWork string resource in a small HTML document
 * with white text on a blue background, then loads it into the WebView. The resource text goes in
 * unescaped, so any markup inside it is rendered as HTML.
 */
package hu.beltebex.cbylite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class HowWork extends Fragment {
    public static final String TAG = "HOW_WORK";
    WebView mWebView;
    public View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_howwork, container, false);

        mWebView = (WebView) view.findViewById(R.id.tvHowWork);
        String text = "<html><head><style type=\"text/css\">body,p{ color: #FFFFFF; background-color: #03A9F4;}</style></head>";
        text += "<body>"+getString(R.string.tvHowWork)+"</body></html>";
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // Tests read this HTML back and look for the resource text in it.
        mWebView.loadDataWithBaseURL(null, text,"text/html","utf-8",null);

        return view;
    }
}
