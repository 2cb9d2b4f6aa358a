/*
 * Shows the tips text from a string resource as white-on-blue HTML in a WebView.
 */
package hu.beltebex.cbylite;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class Tips extends Fragment {

        public static final String TAG = "TIPS";
        private ProgressDialog progressBar;
        public View view;

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.frame_tips, container, false);
            WebView mWebView = (WebView) view.findViewById(R.id.tvTips);
            // The resource text is inserted into the body without escaping, so it may carry its
            // own HTML markup; the inline style sets the colors and a first-line indent.
            final String text = "<html><head><style type=\"text/css\">body,p{ color: #FFFFFF; background-color: #03A9F4; text-indent: 10px;}</style></head><body>"
                    + getString(R.string.tvTips)
                    + "</body></html>";
            mWebView.getSettings().setDefaultTextEncodingName("utf-8");
            // The page is passed as a string with a null base URL, and utf-8 is named here and as
            // the default encoding so non-ASCII text displays correctly.
            mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8",null);
            return view;
        }
}
