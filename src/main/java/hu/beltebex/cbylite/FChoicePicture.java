/*
 * Builds the picture screen each time its view is created: it looks for younger.jpg in the app's
 * files directory and, when it is there, decodes it into imgSelected, shows that and removes the
 * tVPicture prompt. Without the file, the inflated layout is returned as it is.
 */
package hu.beltebex.cbylite;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public class FChoicePicture extends Fragment {
    public static final String TAG = "PICTURE";
    public View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frame_choice_picture, container, false);

        // MainActivity saves the cropped picture here. Without it, the tVPicture text asks for one.
        File picture = new File(getActivity().getFilesDir(), "younger.jpg");
        if (picture.exists()) {
            ImageView imgSelected = (ImageView) view.findViewById(R.id.imgSelected);
            imgSelected.setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
            imgSelected.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tVPicture).setVisibility(View.GONE);
        }
        return view;
    }
}
