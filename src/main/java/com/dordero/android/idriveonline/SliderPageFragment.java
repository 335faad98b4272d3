/*
 * One page of an intro slider. create stores a page number in the fragment arguments, onCreate
 * reads it back, and onCreateView inflates a shared layout and then sets the image, title, bottom
 * text, bottom block and offer label for that number. Pages 0 to 2 show a drawable with text, page
 * 3 hides the image and shows the bottom block and offer label, and any other number only sets the
 * first drawable.
 */
package com.dordero.android.idriveonline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SliderPageFragment extends Fragment {
    public static final String ARG_PAGE = "page";

    private int mPageNumber;

    /**
     * Use this factory rather than the constructor: onCreate reads the page from getArguments(),
     * which would be null if no arguments were set.
     */
    public static SliderPageFragment create(int pageNumber) {
        SliderPageFragment fragment = new SliderPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs the empty public constructor to re-create the fragment; the page number
     * comes back through the saved arguments.
     */
    public SliderPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.sliderpageitem, container, false);

        ImageView imgView = ((ImageView) rootView.findViewById(R.id.imgView1));
        TextView txtMesgTitle = ((TextView) rootView.findViewById(R.id.textMesgtitle));
        TextView txtMesgBottom = ((TextView) rootView.findViewById(R.id.textMesgBottom));
        LinearLayout linearMesgBottom = ((LinearLayout) rootView.findViewById(R.id.linearlayout));
        TextView limitedTextbottom = ((TextView) rootView.findViewById(R.id.id_limited_offer));

        // The script typeface is loaded from assets every time the view is created and is applied
        // to the title on pages 1 to 3.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "segoescript.ttf");

        switch (mPageNumber) {
            case 0:

                imgView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.idrive_db_slides1));
                linearMesgBottom.setVisibility(View.GONE);
                limitedTextbottom.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the title's space in the layout, so page 0's
                // image and text stay where the other pages put them.
                txtMesgTitle.setVisibility(View.INVISIBLE);
                txtMesgBottom.setText(getActivity().getApplicationContext().getResources().getString(R.string.slide1_content));
                break;
            case 1:

                imgView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.idrive_db_slides2));
                txtMesgTitle.setText(getActivity().getApplicationContext().getResources().getString(R.string.slide2_title));
                txtMesgBottom.setText(getActivity().getApplicationContext().getResources().getString(R.string.slide2_content));
                txtMesgTitle.setTypeface(font);
                linearMesgBottom.setVisibility(View.GONE);
                limitedTextbottom.setVisibility(View.GONE);
                break;
            case 2:

                imgView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.idrive_db_slides3));
                txtMesgTitle.setText(getActivity().getApplicationContext().getResources().getString(R.string.slide3_title));
                txtMesgBottom.setText(getActivity().getApplicationContext().getResources().getString(R.string.slide3_content));
                linearMesgBottom.setVisibility(View.GONE);
                limitedTextbottom.setVisibility(View.GONE);
                txtMesgTitle.setTypeface(font);
                break;
            // Page 3 sets neither a drawable nor bottom text; the bottom text view keeps whatever
            // the layout defines, and the bottom block and offer label are made visible.
            case 3:

                linearMesgBottom.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
                txtMesgTitle.setText(getActivity().getApplicationContext().getResources().getString(R.string.slide4_title));
                txtMesgTitle.setTypeface(font);
                limitedTextbottom.setVisibility(View.VISIBLE);
                break;
            // For a number outside 0 to 3, only the first slide's image is set; visibility and
            // text stay as the layout defines them.
            default:
                imgView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.idrive_db_slides1));
                break;
        }

        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
