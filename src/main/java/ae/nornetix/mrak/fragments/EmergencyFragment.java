/*
 * Screen of emergency call shortcuts: each of four rows dials a number kept in string resources,
 * and a back row pops the fragment back stack. Views are bound in onViewCreated, and
 * onActivityCreated then applies English or Arabic text, fonts, icons and layout direction based
 * on CommonUtilities.appLanguage. All clicks go through the single onClick, which switches on the
 * view ID.
 */
package ae.nornetix.mrak.fragments;

import ae.nornetix.mrak.CommonUtilities;
import ae.nornetix.mrak.R;
import ae.nornetix.mrak.customviews.CustomTextView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EmergencyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EmergencyFragment extends BaseFragment {

    /**
     * Tag derived from the class name, usable as the fragment name passed to addFragment or
     * replaceFragment.
     */
    public static final String TAG = EmergencyFragment.class.getSimpleName();

    /**
     * View references are filled in onViewCreated and are valid only while the fragment's view
     * exists.
     */
    private LinearLayout llRoot;
    private RelativeLayout rlBack;
    private RelativeLayout rlAmbulance;
    private RelativeLayout rlCivilDefense;
    private RelativeLayout rlPolice;
    private RelativeLayout rlFewa;
    private ImageView ivBack;
    private CustomTextView tvEmergency;
    private CustomTextView tvEmergencyCall;
    private CustomTextView tvAmbulance;
    private ImageView ivAmbulance;
    private CustomTextView tvCivilDefense;
    private ImageView ivCivilDefense;
    private CustomTextView tvPolice;
    private CustomTextView tvFewa;

    public EmergencyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EmergencyFragment.
     */
    public static EmergencyFragment newInstance() {
        // The argument bundle is empty; it is set only so getArguments() returns a bundle rather
        // than null.
        EmergencyFragment fragment = new EmergencyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_emergency, container, false);
    }

    /**
     * The fragment itself is the click listener for the back row and the four call rows; the text
     * and image views are bound without listeners because they are only restyled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llRoot = view.findViewById(R.id.llRoot);
        rlBack = view.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        rlAmbulance = view.findViewById(R.id.rlAmbulance);
        rlAmbulance.setOnClickListener(this);
        rlCivilDefense = view.findViewById(R.id.rlCivilDefense);
        rlCivilDefense.setOnClickListener(this);
        rlPolice = view.findViewById(R.id.rlPolice);
        rlPolice.setOnClickListener(this);
        rlFewa = view.findViewById(R.id.rlFewa);
        rlFewa.setOnClickListener(this);

        ivBack = view.findViewById(R.id.ivBack);
        tvEmergency = view.findViewById(R.id.tvEmergency);
        tvEmergencyCall = view.findViewById(R.id.tvEmergencyCall);
        tvAmbulance = view.findViewById(R.id.tvAmbulance);
        ivAmbulance = view.findViewById(R.id.ivAmbulance);
        tvCivilDefense = view.findViewById(R.id.tvCivilDefense);
        ivCivilDefense = view.findViewById(R.id.ivCivilDefense);
        tvPolice = view.findViewById(R.id.tvPolice);
        tvFewa = view.findViewById(R.id.tvFewa);
    }

    /**
     * onActivityCreated runs after onViewCreated, so every field used by languageProcess has
     * already been bound at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        languageProcess();
    }

    /**
     * Each branch checks getActivity() because a click can arrive after the fragment has been
     * detached, and both dialing and popping the stack need the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAmbulance:
                if (getActivity() != null)
                    CommonUtilities.CallNumber(getString(R.string.ambulance_no), getActivity());
                break;
            // Popping removes the top back-stack entry, so the back row only leaves this screen if
            // it was added with addToBackStack.
            case R.id.rlBack:
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.rlCivilDefense:
                if (getActivity() != null)
                    CommonUtilities.CallNumber(getString(R.string.fire_no), getActivity());
                break;
            case R.id.rlFewa:
                if (getActivity() != null)
                    CommonUtilities.CallNumber(getString(R.string.fewa_no), getActivity());
                break;
            case R.id.rlPolice:
                if (getActivity() != null)
                    CommonUtilities.CallNumber(getString(R.string.police_no), getActivity());
                break;
        }
    }

    /**
     * final method will execute details based on language
     * selection (English/Arabic)
     */
    private void languageProcess() {
        // Only a case-insensitive "en" selects English; any other language value, for example "ar"
        // or "fr", falls through to the Arabic layout.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            englishLanguageProcess();
        } else {
            arabicLanguageProcess();
        }
    }

    /*
     * In this below method actions will be executed based on base language
     * selection to English
     * */
    private void englishLanguageProcess() {
        // Left-to-right direction, the left-pointing back icon and the display font family make up
        // the English presentation.
        llRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        ivBack.setImageResource(R.drawable.back_icon);
        tvEmergency.setText(getString(R.string.emergency_en));
        tvEmergency.setFontName(R.string.display_heavy);
        tvEmergencyCall.setText(getString(R.string.emergency_call_en));
        tvEmergencyCall.setFontName(R.string.display_heavy);
        tvAmbulance.setText(getString(R.string.ambulance_en));
        tvAmbulance.setFontName(R.string.display_medium);
        ivAmbulance.setImageResource(R.drawable.icon_ambulance);
        tvCivilDefense.setText(getString(R.string.fire_en));
        tvCivilDefense.setFontName(R.string.display_medium);
        ivCivilDefense.setImageResource(R.drawable.icon_civil_defense);
        tvPolice.setText(getString(R.string.police_en));
        tvPolice.setFontName(R.string.display_medium);
        tvFewa.setText(getString(R.string.fewa_en));
        tvFewa.setFontName(R.string.display_medium);
    }

    /*
     * In this below method actions will be executed based on base language
     * selection to Arabic
     * */
    private void arabicLanguageProcess() {
        // Right-to-left direction mirrors the row layout, so the back icon becomes a right arrow
        // and the ambulance and civil defense icons switch to their _rtl versions.
        llRoot.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        ivBack.setImageResource(R.drawable.icon_right_arrow);
        tvEmergency.setText(getString(R.string.emergency_ar));
        tvEmergency.setFontName(R.string.cairo_black);
        tvEmergencyCall.setText(getString(R.string.emergency_call_ar));
        tvEmergencyCall.setFontName(R.string.cairo_semi_bold);
        tvAmbulance.setText(getString(R.string.ambulance_ar));
        tvAmbulance.setFontName(R.string.cairo_semi_bold);
        ivAmbulance.setImageResource(R.drawable.icon_ambulance_rtl);
        tvCivilDefense.setText(getString(R.string.fire_ar));
        tvCivilDefense.setFontName(R.string.cairo_semi_bold);
        ivCivilDefense.setImageResource(R.drawable.icon_civil_defense_rtl);
        tvPolice.setText(getString(R.string.police_ar));
        tvPolice.setFontName(R.string.cairo_semi_bold);
        tvFewa.setText(getString(R.string.fewa_ar));
        tvFewa.setFontName(R.string.cairo_semi_bold);
    }

}
