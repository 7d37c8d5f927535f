/*
 * Builds the home screen: a search box whose suggestions map English and Arabic labels to service
 * parameters, category tiles, a footer tab bar, feedback and emergency overlay frames, and
 * prayer-time and weather panels. Choosing a service or a routing tab does not navigate inside the
 * fragment; updateResultData packs the choice as JSON into the host activity's result and finishes
 * that activity. Many views live in static fields, so the static styling methods and
 * CommonUtilities can restyle them; each new init call repoints them at the latest inflated
 * layout. Text, fonts and layout direction follow CommonUtilities.appLanguage, where "en" means
 * English and any other value means Arabic. Feedback is checked, then sent through ApiController
 * as a one-element JSON array, and prayer and weather results come in through a listener or
 * handleApiResult and are drawn on the main thread.
 */
package ae.nornetix.mrak;

import ae.nornetix.mrak.activities.MoreActivity;
import ae.nornetix.mrak.customviews.CustomAutoCompleteTextView;
import ae.nornetix.mrak.customviews.CustomEditText;
import ae.nornetix.mrak.customviews.CustomTextView;
import ae.nornetix.mrak.helpers.FeedbackHelper;
import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.helpers.PrayerAndWeatherApiHelper;
import ae.nornetix.mrak.helpers.PrefixEditText;
import ae.nornetix.mrak.networks.ApiController;
import ae.nornetix.mrak.networks.requests.FeedbackRequest;
import ae.nornetix.mrak.networks.responses.Day;
import ae.nornetix.mrak.networks.responses.FeedbackResponse;
import ae.nornetix.mrak.networks.responses.Night;
import ae.nornetix.mrak.networks.responses.Prayer;
import ae.nornetix.mrak.networks.responses.PrayerDetail;
import ae.nornetix.mrak.networks.responses.Result;
import ae.nornetix.mrak.networks.responses.Weather;
import ae.nornetix.mrak.utils.DateAndTimeUtil;
import ae.nornetix.mrak.utils.DialogUtil;
import ae.nornetix.mrak.utils.KeyboardUtil;
import ae.nornetix.mrak.utils.NetworkUtil;
import ae.nornetix.mrak.utils.PhoneUtil;
import ae.nornetix.mrak.utils.WeatherUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick switch handles every view this class registers, keyed by view id, and the fragment
 * is also the search box's item, selection and focus listener.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {


//  Variables :
    public static final String TAG = HomePageFragment.class.getSimpleName();
    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View fragView;
    /**
     * Maps each visible search label, English or Arabic, to the service parameter sent in the
     * result; many labels share one parameter, and its keys become the autocomplete entries.
     */
    private HashMap<String, String> searchData;
    /**
     * Static and public, so it is reachable without an instance; it stays null until init runs and
     * then points at the search box of the latest inflated layout.
     */
    public static CustomAutoCompleteTextView autocompleteSearchView=null;
    private ArrayAdapter<String> adapter;
    /**
     * Static so that the static styling methods can set their text and fonts; init reassigns all
     * of them each time the view is created.
     */
    private static CustomTextView tvHomepage,tvDeptServices,tvPaymentServices,tvGovDirectory1,tvGovDirectory2,tvPayment,tvCitizens,tvCitizensDescription,tvResidents,tvResidentsDescription,tvBusiness,tvBusinessDescription,tvVisitors,tvVisitorsDescription;
    /**
     * Footer tab labels, written by loadHomeImagesEn and loadHomeImagesAr.
     */
    public static CustomTextView tvHome,tvDashboard,tvFeedback,tvEmergency,tvMore;
//  Layouts
    private static LinearLayout llGovDirectory,llPayment,llCitizens,llResidents,llBusiness,llVisitors,homeBgLayout,dashboardBgLayout,feedbackBgLayout,emergencyBgLayout,favouritesBgLayout;
    private static RelativeLayout rlRoot;
    /**
     * The three overlay frames below drive behaviour elsewhere: onResume, onPause and
     * feedbackViewingProcess all branch on whether one of them is VISIBLE.
     */
    public static FrameLayout emergencyFrameLayout;
    public static ScrollView feedbackFrameLayout;
    public static FrameLayout feedbackSuccessFrameLayout;
    private LinearLayout emergencyContainerLayout,feedbackContainerLayout;
    private RelativeLayout feedbackSuccessContainerLayout;
    /**
     * Footer tab icons; selectFooterSelected and unselectAllTabsImage swap their selected and
     * unselected drawables.
     */
    public static ImageView homeImageView,dashboardImageView,feedbackImageView,emergencyImageView,favouritesImageView;
    private ImageView goodImageView, sosoImageView, badImageView;
    /**
     * Wraps the three rating images and reports the chosen one through feedBackHelperListener; it
     * is reset after a successful submission.
     */
    private FeedbackHelper feedbackHelper;
    private ImageView ambulanceImageView,policeImageView,fireImageView,fewaImageView;
    private ImageView clearSearchImageView;
    private TextView ambulanceTextView,fireTextView,policeTextView,fewaTextView;
    private CustomTextView experienceTextView,tvServiceName;
    /**
     * Assigned in onViewCreated and used by the network callbacks, the countdown timer and the
     * weather text, so it is null before the view exists.
     */
    private Context context;
    private CustomTextView tvHowYouFeel,tvThankYou,tvValuableFeedback,tvFindMore,tvRak,tvSubmit;
    /**
     * Feedback rating: empty means none chosen yet; the listener sets "happy", "neutral" or
     * "unhappy", and it is cleared again after a successful submission.
     */
    private String rating = "";
    private CustomEditText etTellUsMore;
    /**
     * Holds only the local part of the number; feedbackSubmissionProcess puts the country code in
     * front before validating.
     */
    private PrefixEditText etMobile;

//  Prayer and Weather Layouts
    private static CustomTextView tvPrayerTimeHeading,tvPrayerName,tvPrayerTime,tvNextPrayerTime,tvCountryAndCity,tvDate,tvWeatherHeading,tvCityName,tvWeather,tvRainChance,tvTemperature,tvTemperatureRange;
    public static ImageView ivMosque;
    private RelativeLayout rlPrayerPlaceholder;
    private RelativeLayout rlPrayerTime;
    private LinearLayout llWeatherPlaceholder;
    private LinearLayout llWeather;
    private ImageView ivWeather;
    private ImageView ivWarning;
    /**
     * At most one countdown runs, because a new one cancels the old one first; onDestroy cancels
     * the last one.
     */
    private NextPrayerCountDownTimer nextPrayerCountDownTimer = null;
    private Animation animBounce;

//  Override Functions :
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the host's options menu, though onCreateOptionsMenu adds
        // no items of its own.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_* attributes are not resolved
        // against the container.
        fragView = inflater.inflate(R.layout.activity_main,null);
        // init must run first, because every line below reads static fields that it assigns.
        init(fragView);
        // All three overlays start hidden; INVISIBLE keeps their space in the layout, unlike GONE.
        feedbackFrameLayout.setVisibility(View.INVISIBLE);
        emergencyFrameLayout.setVisibility(View.INVISIBLE);
        feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
        initListeners();
        // Applies text, fonts, gravity and layout direction for the current language to the views
        // init just found.
        selectHomeImages();
        searchData = new HashMap<String, String>();
        // Both languages go into one map, so suggestions match whichever script the user types,
        // whatever the app language.
        loadSearchDataEnglish();
        loadSearchDataArabic();
        // Position 1 is the home tab in selectFooterSelected's numbering.
        CommonUtilities.footerClickPosition = 1;
        // The adapter gets a snapshot of the keys taken now, so keys added to searchData later
        // never show up; HashMap key order is unspecified, so suggestion order is neither
        // alphabetical nor insertion order.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.search_list_child_layout, R.id.txt_search_list, searchData.keySet().toArray(new String[0]));
        // Suggestions appear after a single typed character.
        autocompleteSearchView.setThreshold(1);
        autocompleteSearchView.setAdapter(adapter);
        autocompleteSearchView.setOnItemSelectedListener(this);
        autocompleteSearchView.setOnItemClickListener(this);
        autocompleteSearchView.setOnClickListener(this);
        // Any language value other than "en", compared case-insensitively, gets the Arabic hint.
        if(CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_en));
        }else{
            autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_ar));
        }
        autocompleteSearchView.setCursorVisible(true);
        autocompleteSearchView.setOnFocusChangeListener(this);
        searchTextChangeListener();

        /**
         * check for rooted device only if this is true
         */
        if (CommonUtilities.rootedFlag){
            // The flag is cleared before the checks, so the rooted-device toast and the
            // screen-reader dialog appear once for each time the flag is set, not on every view
            // creation.
            CommonUtilities.rootedFlag = false;
            if (RootUtil.isDeviceRooted()) {
                rootedDeviceToast();
            }
            // checkIsTalkBackEnabled is true whenever the system reports accessibility as enabled,
            // not only for one specific screen reader.
            if(checkIsTalkBackEnabled()){
                alertScreenReaderEnabled();
            }
        }

        //talkback changes
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the root and the search box start non-focusable; tapping the search box
            // later calls onClick, which makes it focusable again.
            fragView.setFocusable(false);
            autocompleteSearchView.setFocusable(false);
        }

        return fragView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from the inflated view, so it is available to the callbacks that run after the
        // view exists.
        context = view.getContext();
        // The feedback overlay controls are wired here instead of in init;
        // feedback_service_language and feedbackSubmissionProcess rely on these fields, so neither
        // can run before this method has.
        ImageButton ibClose = view.findViewById(R.id.ibClose);
        ibClose.setOnClickListener(this);

        ImageButton ibCloseOnThankYou = view.findViewById(R.id.ibCloseOnThankYou);
        ibCloseOnThankYou.setOnClickListener(this);

        tvHowYouFeel = view.findViewById(R.id.tvHowYouFeel);
        etTellUsMore = view.findViewById(R.id.etTellUsMore);
        etMobile = view.findViewById(R.id.etMobile);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        tvThankYou = view.findViewById(R.id.tvThankYou);
        tvValuableFeedback = view.findViewById(R.id.tvValuableFeedback);
        tvFindMore = view.findViewById(R.id.tvFindMore);
        tvRak = view.findViewById(R.id.tvRak);
        tvRak.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the options-menu request made in onCreate.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks home as selected only when no overlay is open, since an open overlay has its own
        // footer icon selected; the null check covers a resume before init has assigned the static
        // icon.
        if(homeImageView!=null && feedbackFrameLayout.getVisibility()!=View.VISIBLE && feedbackSuccessFrameLayout.getVisibility()!=View.VISIBLE && emergencyFrameLayout.getVisibility()!=View.VISIBLE){
            homeImageView.setImageResource(R.drawable.home_icon_selected);
        }

        // After a language change the old prayer and weather text is hidden behind placeholders
        // until a new result arrives.
        showPlaceholdersIfLanguageChanged();

        if(CommonUtilities.appLanguage.equalsIgnoreCase("en")){
            tvServiceName.setText(getString(R.string.this_app_en));
        }else {
            tvServiceName.setText(getString(R.string.this_app_ar));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here means the placeholders from onResume appear only on the first
        // resume after a language change.
        LocalStore.getInstance().setLanguageChanged(false);
        // Any open overlay is closed on pause, so the fragment comes back to the plain home
        // screen.
        if(feedbackFrameLayout.getVisibility()==View.VISIBLE || feedbackSuccessFrameLayout.getVisibility()==View.VISIBLE || emergencyFrameLayout.getVisibility()==View.VISIBLE){
            hideFramesHybrid();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from the app's own R class, which is why they can serve as case labels.
        switch (v.getId()){

            // Undoes the non-focusable setting from onCreateView, so the keyboard can open once
            // the user taps the box.
            case R.id.autocomplete_Search:
                if(autocompleteSearchView!=null){
                    autocompleteSearchView.setFocusable(true);
                    autocompleteSearchView.setFocusableInTouchMode(true);
                }
                break;

            // Tile taps set footerClickPosition to 0, which matches no selected icon, then
            // updateResultData finishes the host activity with the tile's service; only this tile
            // and Payment also set tab routing to 1.
            case R.id.llGovDirectory:
                LocalStore.getInstance().setTabRouting(1);
                CommonUtilities.footerClickPosition = 0;
                updateResultData(getString(R.string.param_government_services));
                break;

            case R.id.llPayment:
                LocalStore.getInstance().setTabRouting(1);
                CommonUtilities.footerClickPosition = 0;
                updateResultData(getString(R.string.param_payments));
                break;

            case R.id.llCitizens:
                CommonUtilities.footerClickPosition = 0;
                updateResultData(getString(R.string.param_citizens));
                break;

            case R.id.llResidents:
                CommonUtilities.footerClickPosition = 0;
                updateResultData(getString(R.string.param_residents));
                break;

            case R.id.llBusiness:
                CommonUtilities.footerClickPosition = 0;
                updateResultData(getString(R.string.param_business_information));
                break;

            case R.id.llVisitors:
                CommonUtilities.footerClickPosition = 0;
                updateResultData(getString(R.string.param_visitors));
                break;

            // Returns to the plain home screen: shows the action bar, closes all overlays and
            // selects the home icon.
            case R.id.llHome:
                LocalStore.getInstance().setTabRouting(1);
                changeActionBar(false);
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                break;

            case R.id.llDashboard:
                // Routing 2 is recorded before the activity finishes with the dashboard service;
                // finish() does not stop this method, so the footer position below is still
                // assigned.
                LocalStore.getInstance().setTabRouting(2);
                updateResultData(getString(R.string.param_dashboard));
                CommonUtilities.footerClickPosition = 2;
                break;

            case R.id.llEmergency:
                // This footer slot is labelled as payment history in the styling methods, so it
                // routes with tab 4 and the payment-history service rather than opening the
                // emergency overlay.
                LocalStore.getInstance().setTabRouting(4);
                updateResultData(getString(R.string.param_payment_history));
                CommonUtilities.footerClickPosition = 4;
                break;

            case R.id.llFeedback:
                // Toggles the feedback overlay: it opens when closed and closes when the form or
                // the thank-you panel is showing.
                feedbackViewingProcess();
                break;

            case R.id.llMore:
                // Routing 5 is stored and the action bar shown before MoreActivity is launched.
                LocalStore.getInstance().setTabRouting(5);
                changeActionBar(false);
                if(getActivity()!=null) {
                    Intent intent = new Intent(getActivity(), MoreActivity.class);
                    // The activity starts MoreActivity, not the fragment, so the result for
                    // REQUEST_CODE goes to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, MainScreenActivity.REQUEST_CODE);
                }
                break;

            // A tap on the dimmed frame outside the panel closes the overlay; the panel containers
            // have their own do-nothing listeners, so taps inside them never reach the frame.
            case R.id.feedback_frame:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                break;

            // Each emergency icon first closes the overlay and selects the home tab, then asks
            // CommonUtilities.CallNumber to call the number from its string resource.
            case R.id.img_ambulance:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                CommonUtilities.CallNumber(getString(R.string.ambulance_no),getActivity());
                break;

            case R.id.img_fire:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                CommonUtilities.CallNumber(getString(R.string.fire_no),getActivity());
                break;

            case R.id.img_police:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                CommonUtilities.CallNumber(getString(R.string.police_no),getActivity());
                break;

            case R.id.img_fewa:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                CommonUtilities.CallNumber(getString(R.string.fewa_no),getActivity());
                break;

            // Registered in initListeners only to consume taps inside the panel, so they do not
            // close the overlay.
            case R.id.layout_feedback_container:
                //  nothing to do
                break;

            case R.id.layout_emergency_container:
                //  nothing to do
                break;

            case R.id.layout_feedback_success_container:
                //  nothing to do
                break;

            case R.id.emergency_frame:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                break;

            case R.id.feedback_success_frame:
                CommonUtilities.hideFrames();
                CommonUtilities.footerClickPosition = 1;
                selectFooterSelected();
                break;

            case R.id.imageViewClear:
                // Emptying the text fires the text watcher, which hides this clear button;
                // clearing focus makes onFocusChange restore the hint and hide the keyboard.
                autocompleteSearchView.setText("");
                autocompleteSearchView.clearFocus();
                break;

            case R.id.ibClose:
                // Both close buttons go through the toggle; because a feedback frame is visible at
                // that point, it takes the closing branch.
                feedbackViewingProcess();
                break;

            case R.id.ibCloseOnThankYou:
                feedbackViewingProcess();
                break;

            case R.id.tvSubmit:
                feedbackSubmissionProcess();
                break;

            case R.id.tvRak:
                openRakDotAEWebsite();
                break;

            case R.id.ivWarning:
                // Retries the location lookup, or shows the no-internet dialog when offline.
                warningProcess();
                break;

            default:
                break;
        }
    }

    /**
     * Three cases, checked in order: form visible, thank-you visible, or neither; the first two
     * close the overlay and return to home, the last opens the form.
     */
    private void feedbackViewingProcess(){
        if (feedbackFrameLayout.getVisibility() == View.VISIBLE) {
            changeActionBar(false);
            CommonUtilities.hideFrames();
            CommonUtilities.footerClickPosition = 1;
            selectFooterSelected();
        }else if(feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE){
            changeActionBar(false);
            CommonUtilities.hideFrames();
            CommonUtilities.footerClickPosition = 1;
            selectFooterSelected();
        } else {
            // Opening path: hide the action bar, close the other overlays, localise the form, then
            // show it after a 300 ms delay, while the footer icon changes at once.
            changeActionBar(true);
            CommonUtilities.hideFrames();
            feedback_service_language();
            // Show the feedback frame after a short delay
            Handler h = new Handler();
            int delay = 300;
            // The delayed task checks for a host activity first, so it does nothing if the
            // fragment was detached during the 300 ms.
            h.postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            feedbackFrameLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, delay);
            CommonUtilities.footerClickPosition = 3;
            selectFooterSelected();
        }
    }

    /**
     * Same toggle as the feedback one for the emergency overlay, but it shows the frame at once
     * and selects footer position 4.
     */
    private void emergencyViewingProcess(){
        if(emergencyFrameLayout.getVisibility()==View.VISIBLE){
            changeActionBar(false);
            CommonUtilities.hideFrames();
            CommonUtilities.footerClickPosition = 1;
            selectFooterSelected();
        }else{
            changeActionBar(true);
            CommonUtilities.hideFrames();
            emergency_no_language();
            emergencyFrameLayout.setVisibility(View.VISIBLE);
            CommonUtilities.footerClickPosition = 4;
            selectFooterSelected();
        }
    }

    /**
     * This function is used for showing or hiding the action bar
     * @param hide true hides the action bar, false shows it
     */
    private void changeActionBar(boolean hide){
        // Nothing happens when the fragment is detached, when the host is not MainScreenActivity,
        // or when the host has no platform action bar.
        if(getActivity()!=null && getActivity() instanceof MainScreenActivity){
            if(getActivity().getActionBar()!=null){
                if(hide) {
                    getActivity().getActionBar().hide();
                }else{
                    getActivity().getActionBar().show();
                }
            }
        }
    }

    private void feedbackSubmissionProcess() {
        // Steps run in order and any failed check returns early: hide the keyboard, require a
        // rating, require a comment unless the rating is happy, then check the optional phone
        // number.
        KeyboardUtil.hideKeyboardFrom(getActivity(), tvSubmit);
        // With no face chosen, the submit tap is ignored without any message.
        if (rating.isEmpty()) {
            return;
        }

        String message = etTellUsMore.getText().toString().trim();

        // A comment is required for the neutral and unhappy ratings; the error text is shown on
        // the field in English or Arabic.
        if (rating != "happy" && message.isEmpty()) {
            if(CommonUtilities.appLanguage.equalsIgnoreCase("en")){
                etTellUsMore.setError("Enter tell us more");
            }else {
                etTellUsMore.setError("أدخل أخبرنا أكثر");
            }
            return;
        }

        String mobile = etMobile.getText().toString().trim();
        if (!mobile.isEmpty()){
            // The user types only the local part, so "501234567" becomes "+971501234567" before
            // PhoneUtil checks it against the code; an empty field skips the check and is sent as
            // an empty string.
            String countryCode = "+971";
            mobile = countryCode+mobile;
            if(!PhoneUtil.isPhoneNumberValid(mobile, countryCode)) {
                if(CommonUtilities.appLanguage.equalsIgnoreCase("en")){
                    etMobile.setError("Enter correct phone number");
                }else {
                    etMobile.setError("أدخل رقم الهاتف الصحيح");
                }
                return;
            }
        }

        FeedbackRequest feedback = new FeedbackRequest();
        feedback.setRating(rating);
        feedback.setComments(message);
        feedback.setMobile(mobile);

        Gson gson = new Gson();
        String json = gson.toJson(feedback);
        // To send a JSON Array in Request
        json = "["+json+"]";

        ApiController.getInstance().callFeedbackApi(json, new Callback<FeedbackResponse>() {
               @Override
               public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {

                   // Three outcomes: a body whose status is true shows the thank-you panel, a body
                   // whose status is false toasts the server's message, and a missing body toasts
                   // a generic English error.
                   if (response != null && response.body() != null) {

                       FeedbackResponse feedbackResponse = response.body();
                       if(feedbackResponse != null){

                           if(feedbackResponse.isMessageStatus()) {
                               // On success the thank-you panel replaces the form, and the form is
                               // reset: rating cleared, fields emptied, submit button greyed and
                               // the face images reset.
                               CommonUtilities.hideFrames();
                               feedbackFrameLayout.setVisibility(View.INVISIBLE);
                               feedbackSuccessFrameLayout.setVisibility(View.VISIBLE);
                               changeActionBar(true);

                               rating = "";
                               etTellUsMore.setText("");
                               etMobile.setText("");
                               tvSubmit.setBackgroundColor(context.getResources().getColor(R.color.feedback_gray));
                               if (feedbackHelper != null) {
                                   feedbackHelper.reset();
                               }
                           }else {
                               Toast.makeText(context, feedbackResponse.getMessage(), Toast.LENGTH_SHORT).show();
                           }
                       }
                   } else {
                       Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                   }
               }

               @Override
               public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                   // Network or conversion failures end here and show the same generic English
                   // message.
                   Toast.makeText(context, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
               }
           }
        );

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped suggestion text is looked up in searchData; the adapter was built from that
        // map's keys, so the lookup finds its service parameter, which updateResultData returns to
        // the host activity.
        CommonUtilities.hideKeyBoard(getActivity());
        String key = (String) parent.getItemAtPosition(position);
        String value = searchData.get(key);
        updateResultData(value);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection changes, including having no selection, only hide the keyboard; they never
        // send a result.
        CommonUtilities.hideKeyBoard(getActivity());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        CommonUtilities.hideKeyBoard(getActivity());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //  Hiding the  Hint
        if(!hasFocus) {
            if(CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_en));
            }else{
                autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_ar));
            }
            // Any exception here, for example when no activity is attached, is caught and ignored,
            // so the hint is still restored.
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(autocompleteSearchView.getWindowToken(), 0);
                        }
                    }
                });
            }catch (Exception e){
            }
        }else{
            autocompleteSearchView.setHint("");
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer keeps onTick from writing to views after the fragment is destroyed.
        if (nextPrayerCountDownTimer != null) {
            nextPrayerCountDownTimer.cancel();
            nextPrayerCountDownTimer = null;
        }
        searchData.clear();
        super.onDestroy();
    }

// Helper:
    private void updateResultData(String input){
        //  Create a JsonObject
        JSONObject jsonObject = new JSONObject();
        // The result payload is a JSON object with the service parameter and the current language,
        // for example {"service":"<param value>","language":"en"}.
        try {
            jsonObject.put("service", input);
            jsonObject.put("language", CommonUtilities.appLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
//      Return the selected service to the calling activity
        Intent intent = new Intent();
        // The JSON travels as a string extra named "serviceName"; RESULT_OK plus finish() hands it
        // to whoever started the host activity, and the slide animations replace the default
        // transition.
        intent.putExtra("serviceName", jsonObject.toString());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void loadSearchDataArabic() {

        // Arabic labels map to the same parameters as the English ones; the public-prosecution
        // entries from the receipt-passport one downwards all map to the general
        // government-services parameter.
        searchData.put(getResources().getString(R.string.ras_al_khaimah_ar), getResources().getString(R.string.param_ras_al_khaimah));
        searchData.put(getResources().getString(R.string.courts_department_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.government_services_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_case_ar), getResources().getString(R.string.param_public_prosecution_case));
        searchData.put(getResources().getString(R.string.public_prosecution_srvcreq_case_ar), getResources().getString(R.string.param_public_prosecution_srvcreq_case));
        searchData.put(getResources().getString(R.string.civil_court_case_ar), getResources().getString(R.string.param_civil_court_case));
        searchData.put(getResources().getString(R.string.urgent_expense_case_ar), getResources().getString(R.string.param_urgent_expense_case));
        searchData.put(getResources().getString(R.string.aawin_eservices_ar), getResources().getString(R.string.param_aawin_eservices));
        searchData.put(getResources().getString(R.string.inq_business_licanse_status_ar), getResources().getString(R.string.param_inq_business_license_status));
        searchData.put(getResources().getString(R.string.req_issue_certificate_ar), getResources().getString(R.string.param_req_issue_certificate));
        searchData.put(getResources().getString(R.string.reductions_and_promotions_ar), getResources().getString(R.string.param_reductions_and_promotions));
        searchData.put(getResources().getString(R.string.search_business_name_availability_ar), getResources().getString(R.string.param_search_business_name_availability));
        searchData.put(getResources().getString(R.string.req_initial_reservation_buss_name_ar), getResources().getString(R.string.param_req_initial_reservation_bus_name));
        searchData.put(getResources().getString(R.string.req_renew_business_name_ar), getResources().getString(R.string.param_renew_business_name));
        searchData.put(getResources().getString(R.string.req_site_inspect_appt_ar), getResources().getString(R.string.param_req_site_inspect));
        searchData.put(getResources().getString(R.string.req_cancel_business_name_ar), getResources().getString(R.string.param_req_cancel_business_name));
        searchData.put(getResources().getString(R.string.inq_biz_licen_fines_ar), getResources().getString(R.string.param_inq_biz_licen_fines));
        searchData.put(getResources().getString(R.string.inq_biz_licen_details_ar), getResources().getString(R.string.param_inq_biz_licen_details));
        searchData.put(getResources().getString(R.string.track_license_ar), getResources().getString(R.string.param_track_license));
        searchData.put(getResources().getString(R.string.fee_inq_ar), getResources().getString(R.string.param_fee_inq));
        searchData.put(getResources().getString(R.string.renewal_inq_ar), getResources().getString(R.string.param_renewal_inq));
        searchData.put(getResources().getString(R.string.view_permit_ar), getResources().getString(R.string.param_view_permit));
        searchData.put(getResources().getString(R.string.public_prosecution_receipt_passport_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_renew_pp_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_replace_pp_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_copy_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_copy_judgmnt_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_copy_judgmnt_nonim_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_accused_ssearch_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_cancelprvnt_travel_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_img_papers_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_cc_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_copy_cc_ar), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_judg_expreq_ar), getResources().getString(R.string.param_government_services));
    }

    private void loadSearchDataEnglish() {

        // Loaded before the Arabic entries; an identical label in both lists would stay one key
        // whose value the Arabic call writes last.
        searchData.put(getResources().getString(R.string.ras_al_khaimah_en), getResources().getString(R.string.param_ras_al_khaimah));
        searchData.put(getResources().getString(R.string.courts_department_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.government_services_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_case_en), getResources().getString(R.string.param_public_prosecution_case));
        searchData.put(getResources().getString(R.string.public_prosecution_srvcreq_case_en), getResources().getString(R.string.param_public_prosecution_srvcreq_case));
        searchData.put(getResources().getString(R.string.civil_court_case_en), getResources().getString(R.string.param_civil_court_case));
        searchData.put(getResources().getString(R.string.urgent_expense_case_en), getResources().getString(R.string.param_urgent_expense_case));
        searchData.put(getResources().getString(R.string.aawin_eservices_en), getResources().getString(R.string.param_aawin_eservices));
        searchData.put(getResources().getString(R.string.inq_business_licanse_status_en), getResources().getString(R.string.param_inq_business_license_status));
        searchData.put(getResources().getString(R.string.req_issue_certificate_en), getResources().getString(R.string.param_req_issue_certificate));
        searchData.put(getResources().getString(R.string.reductions_and_promotions_en), getResources().getString(R.string.param_reductions_and_promotions));
        searchData.put(getResources().getString(R.string.search_business_name_availability_en), getResources().getString(R.string.param_search_business_name_availability));
        searchData.put(getResources().getString(R.string.req_initial_reservation_buss_name_en), getResources().getString(R.string.param_req_initial_reservation_bus_name));
        searchData.put(getResources().getString(R.string.req_renew_business_name_en), getResources().getString(R.string.param_renew_business_name));
        searchData.put(getResources().getString(R.string.req_site_inspect_appt_en), getResources().getString(R.string.param_req_site_inspect));
        searchData.put(getResources().getString(R.string.req_cancel_business_name_en), getResources().getString(R.string.param_req_cancel_business_name));
        searchData.put(getResources().getString(R.string.inq_biz_licen_fines_en), getResources().getString(R.string.param_inq_biz_licen_fines));
        searchData.put(getResources().getString(R.string.inq_biz_licen_details_en), getResources().getString(R.string.param_inq_biz_licen_details));
        searchData.put(getResources().getString(R.string.track_license_en), getResources().getString(R.string.param_track_license));
        searchData.put(getResources().getString(R.string.fee_inq_en), getResources().getString(R.string.param_fee_inq));
        searchData.put(getResources().getString(R.string.renewal_inq_en), getResources().getString(R.string.param_renewal_inq));
        searchData.put(getResources().getString(R.string.view_permit_en), getResources().getString(R.string.param_view_permit));
        searchData.put(getResources().getString(R.string.public_prosecution_receipt_passport_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_renew_pp_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_replace_pp_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_copy_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_copy_judgmnt_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_copy_judgmnt_nonim_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_accused_ssearch_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_cancelprvnt_travel_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_img_papers_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_cc_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_twimc_copy_cc_en), getResources().getString(R.string.param_government_services));
        searchData.put(getResources().getString(R.string.public_prosecution_judg_expreq_en), getResources().getString(R.string.param_government_services));
    }

    private void init(View view){
        // Finds every view by id and stores it, often in a static field, and registers this
        // fragment as click listener for the six tiles and five footer tabs; it must run before
        // initListeners and selectHomeImages.
        tvHomepage = view.findViewById(R.id.tvHomepage);
        autocompleteSearchView = view.findViewById(R.id.autocomplete_Search);
        rlRoot = view.findViewById(R.id.rlRoot);
        tvDeptServices = view.findViewById(R.id.tvDeptServices);
        tvPaymentServices = view.findViewById(R.id.tvPaymentServices);
//      Layouts
        llGovDirectory = view.findViewById(R.id.llGovDirectory);
        llGovDirectory.setOnClickListener(this);

        llPayment = view.findViewById(R.id.llPayment);
        llPayment.setOnClickListener(this);

        llCitizens = view.findViewById(R.id.llCitizens);
        llCitizens.setOnClickListener(this);

        llResidents = view.findViewById(R.id.llResidents);
        llResidents.setOnClickListener(this);

        llBusiness = view.findViewById(R.id.llBusiness);
        llBusiness.setOnClickListener(this);

        llVisitors = view.findViewById(R.id.llVisitors);
        llVisitors.setOnClickListener(this);

        tvGovDirectory1 = view.findViewById(R.id.tvGovDirectory1);
        tvGovDirectory2 = view.findViewById(R.id.tvGovDirectory2);
        tvPayment = view.findViewById(R.id.tvPayment);
        tvCitizens = view.findViewById(R.id.tvCitizens);
        tvCitizensDescription = view.findViewById(R.id.tvCitizensDescription);
        tvResidents = view.findViewById(R.id.tvResidents);
        tvResidentsDescription = view.findViewById(R.id.tvResidentsDescription);
        tvBusiness = view.findViewById(R.id.tvBusiness);
        tvBusinessDescription = view.findViewById(R.id.tvBusinessDescription);
        tvVisitors = view.findViewById(R.id.tvVisitors);
        tvVisitorsDescription = view.findViewById(R.id.tvVisitorsDescription);

        homeBgLayout = view.findViewById(R.id.llHome);
        homeBgLayout.setOnClickListener(this);
        dashboardBgLayout = view.findViewById(R.id.llDashboard);
        dashboardBgLayout.setOnClickListener(this);
        feedbackBgLayout = view.findViewById(R.id.llFeedback);
        feedbackBgLayout.setOnClickListener(this);
        emergencyBgLayout = view.findViewById(R.id.llEmergency);
        emergencyBgLayout.setOnClickListener(this);
        favouritesBgLayout = view.findViewById(R.id.llMore);
        favouritesBgLayout.setOnClickListener(this);
//      Selected by default
        homeImageView = view.findViewById(R.id.img_home);
        // Home is shown selected from the start, matching footer position 1 set in onCreateView.
        homeImageView.setImageResource(R.drawable.home_icon_selected);
        dashboardImageView = view.findViewById(R.id.img_dashboard);
        emergencyImageView = view.findViewById(R.id.img_emergency);
        feedbackImageView = view.findViewById(R.id.img_feedback);
        favouritesImageView = view.findViewById(R.id.img_favourites);

        tvHome = view.findViewById(R.id.tvHome);
        tvDashboard = view.findViewById(R.id.tvDashboard);
        tvFeedback = view.findViewById(R.id.tvFeedback);
        tvEmergency = view.findViewById(R.id.tvEmergency);
        tvMore = view.findViewById(R.id.tvMore);

        //  FrameLayouts
        feedbackFrameLayout = view.findViewById(R.id.feedback_frame);
        emergencyFrameLayout = view.findViewById(R.id.emergency_frame);
        feedbackSuccessFrameLayout = view.findViewById(R.id.feedback_success_frame);

        // Feedback
        goodImageView = view.findViewById(R.id.img_good);
        sosoImageView = view.findViewById(R.id.img_soso);
        badImageView = view.findViewById(R.id.img_bad);
        // The helper gets the three rating images and reports the chosen one through
        // feedBackHelperListener, which sets rating.
        feedbackHelper = new FeedbackHelper(goodImageView, sosoImageView, badImageView);
        feedbackHelper.setFeedBackHelperListener(feedBackHelperListener);

        // Emergency
        ambulanceImageView = view.findViewById(R.id.img_ambulance);
        fireImageView = view.findViewById(R.id.img_fire);
        policeImageView = view.findViewById(R.id.img_police);
        fewaImageView = view.findViewById(R.id.img_fewa);
        //  Container layout
        feedbackContainerLayout = view.findViewById(R.id.layout_feedback_container);
        emergencyContainerLayout = view.findViewById(R.id.layout_emergency_container);
        feedbackSuccessContainerLayout = view.findViewById(R.id.layout_feedback_success_container);
        //  TextView
        experienceTextView = view.findViewById(R.id.txt_experience);
        tvServiceName = view.findViewById(R.id.tvServiceName);
        ambulanceTextView = view.findViewById(R.id.txt_ambulance);
        fireTextView = view.findViewById(R.id.txt_fire);
        policeTextView = view.findViewById(R.id.txt_police);
        fewaTextView = view.findViewById(R.id.txt_fewa);
        //  ImageView Clear Search
        clearSearchImageView = view.findViewById(R.id.imageViewClear);

        // Prayer Layouts
        tvPrayerTimeHeading = view.findViewById(R.id.tvPrayerTimeHeading);
        tvPrayerName = view.findViewById(R.id.tvPrayerName);
        tvPrayerTime = view.findViewById(R.id.tvPrayerTime);
        tvNextPrayerTime = view.findViewById(R.id.tvNextPrayerTime);
        tvCountryAndCity = view.findViewById(R.id.tvCountryAndCity);
        tvDate = view.findViewById(R.id.tvDate);
        ivMosque = view.findViewById(R.id.ivMosque);

        // Weather Layouts
        tvWeatherHeading = view.findViewById(R.id.tvWeatherHeading);
        tvCityName = view.findViewById(R.id.tvCityName);
        tvWeather = view.findViewById(R.id.tvWeather);
        tvRainChance = view.findViewById(R.id.tvRainChance);
        tvTemperature = view.findViewById(R.id.tvTemperature);
        tvTemperatureRange = view.findViewById(R.id.tvTemperatureRange);
        ivWeather = view.findViewById(R.id.ivWeather);

        rlPrayerPlaceholder = view.findViewById(R.id.rlPrayerPlaceholder);
        rlPrayerTime = view.findViewById(R.id.rlPrayerTime);

        llWeatherPlaceholder = view.findViewById(R.id.llWeatherPlaceholder);
        llWeather = view.findViewById(R.id.llWeather);

        ivWarning = view.findViewById(R.id.ivWarning);
    }

    private void initListeners(){
//      For all buttons
        feedbackFrameLayout.setOnClickListener(this);
        emergencyFrameLayout.setOnClickListener(this);
        feedbackSuccessFrameLayout.setOnClickListener(this);
        ambulanceImageView.setOnClickListener(this);
        fireImageView.setOnClickListener(this);
        policeImageView.setOnClickListener(this);
        fewaImageView.setOnClickListener(this);
        feedbackContainerLayout.setOnClickListener(this);
        emergencyContainerLayout.setOnClickListener(this);
        feedbackSuccessContainerLayout.setOnClickListener(this);
        clearSearchImageView.setOnClickListener(this);
        ivWarning.setOnClickListener(this);
    }

    public static void selectHomeImages(){
        // Depends on init having assigned the static views; it only restyles views and loads no
        // data.
        if(CommonUtilities.appLanguage.equalsIgnoreCase("en")){
            loadHomeImagesEn();
        }else{
            loadHomeImagesAr();
        }
    }

    private static void loadHomeImagesEn(){
        // English layout: left-to-right direction, left-aligned tiles, the government-directory
        // title on one line with the second line hidden, and the footer reset to home selected.
        rlRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tvHomepage.setText(R.string.homepage_en);
        tvHomepage.setFontName(R.string.display_heavy);
        autocompleteSearchView.setFontName(R.string.display_regular);
        llGovDirectory.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llPayment.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llCitizens.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llResidents.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llBusiness.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llVisitors.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvGovDirectory1.setText(R.string.gov_directory_en);
        tvGovDirectory1.setFontName(R.string.display_bold);
        tvGovDirectory2.setVisibility(View.GONE);
        tvDeptServices.setText(R.string.dept_services_en);
        tvDeptServices.setFontName(R.string.display_regular);
        tvPayment.setText(R.string.payment_en);
        tvPayment.setFontName(R.string.display_bold);
        tvPaymentServices.setText(R.string.payment_for_government_en);
        tvPaymentServices.setFontName(R.string.display_regular);
        tvCitizens.setText(R.string.citizens_en);
        tvCitizens.setFontName(R.string.display_medium);
        tvCitizensDescription.setText(R.string.citizens_des_en);
        tvCitizensDescription.setFontName(R.string.display_regular);
        tvResidents.setText(R.string.residents_en);
        tvResidents.setFontName(R.string.display_medium);
        tvResidentsDescription.setText(R.string.residents_des_en);
        tvResidentsDescription.setFontName(R.string.display_regular);
        tvBusiness.setText(R.string.business_en);
        tvBusiness.setFontName(R.string.display_medium);
        tvBusinessDescription.setText(R.string.business_des_en);
        tvBusinessDescription.setFontName(R.string.display_regular);
        tvVisitors.setText(R.string.visitors_en);
        tvVisitors.setFontName(R.string.display_medium);
        tvVisitorsDescription.setText(R.string.visitors_des_en);
        tvVisitorsDescription.setFontName(R.string.display_regular);
        homeImageView.setImageResource(R.drawable.home_icon_selected);
        dashboardImageView.setImageResource(R.drawable.dashboard_icon_unselected);
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
        favouritesImageView.setImageResource(R.drawable.more_icon_unselected);
        tvHome.setText(R.string.home_en);
        tvHome.setFontName(R.string.display_medium);
        tvDashboard.setText(R.string.dashboard_en);
        tvDashboard.setFontName(R.string.display_medium);
        tvFeedback.setText(R.string.feedback_en);
        tvFeedback.setFontName(R.string.display_medium);
        tvEmergency.setText(R.string.payment_history_en);
        tvEmergency.setFontName(R.string.display_medium);
        tvMore.setText(R.string.more_en);
        tvMore.setFontName(R.string.display_medium);

        tvPrayerTimeHeading.setText(R.string.prayer_time_en);
        tvPrayerTimeHeading.setFontName(R.string.display_bold);
        tvPrayerName.setFontName(R.string.display_bold);
        tvPrayerTime.setFontName(R.string.display_bold);
        // Prayer time aligns to the start edge here and to the end edge in Arabic.
        tvPrayerTime.setGravity(Gravity.START);
        tvNextPrayerTime.setFontName(R.string.display_medium);
        tvCountryAndCity.setFontName(R.string.display_semi_bold);
        tvDate.setFontName(R.string.display_regular);
        ivMosque.setImageResource(R.drawable.icon_orayer);

        tvWeatherHeading.setText(R.string.weather_today_en);
        tvWeatherHeading.setFontName(R.string.display_bold);
        tvCityName.setFontName(R.string.display_semi_bold);
        tvWeather.setFontName(R.string.display_regular);
        tvRainChance.setFontName(R.string.display_regular);
        tvTemperature.setFontName(R.string.display_regular);
        tvTemperatureRange.setFontName(R.string.display_regular);
    }

    private static void loadHomeImagesAr(){
        // Arabic layout: right-to-left direction, right-aligned tiles, the government-directory
        // title split across two visible lines, and the mirrored mosque image.
        rlRoot.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        tvHomepage.setText(R.string.homepage_ar);
        tvHomepage.setFontName(R.string.cairo_black);
        autocompleteSearchView.setFontName(R.string.cairo_regular);
        llGovDirectory.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        llPayment.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        llCitizens.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        llResidents.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        llBusiness.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        llVisitors.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tvGovDirectory1.setText(R.string.gov_directory_one_ar);
        tvGovDirectory1.setFontName(R.string.cairo_black);
        tvGovDirectory2.setVisibility(View.VISIBLE);
        tvGovDirectory2.setText(R.string.gov_directory_two_ar);
        tvGovDirectory2.setFontName(R.string.cairo_black);
        tvDeptServices.setText(R.string.dept_services_ar);
        tvDeptServices.setFontName(R.string.cairo_regular);
        tvPayment.setText(R.string.payment_ar);
        tvPayment.setFontName(R.string.cairo_black);
        tvPaymentServices.setText(R.string.payment_for_government_ar);
        tvPaymentServices.setFontName(R.string.cairo_regular);
        tvCitizens.setText(R.string.citizens_ar);
        tvCitizens.setFontName(R.string.cairo_semi_bold);
        tvCitizensDescription.setText(R.string.citizens_des_ar);
        tvCitizensDescription.setFontName(R.string.cairo_regular);
        tvResidents.setText(R.string.residents_ar);
        tvResidents.setFontName(R.string.cairo_semi_bold);
        tvResidentsDescription.setText(R.string.residents_des_ar);
        tvResidentsDescription.setFontName(R.string.cairo_regular);
        tvBusiness.setText(R.string.business_ar);
        tvBusiness.setFontName(R.string.cairo_semi_bold);
        tvBusinessDescription.setText(R.string.business_des_ar);
        tvBusinessDescription.setFontName(R.string.cairo_regular);
        tvVisitors.setText(R.string.visitors_ar);
        tvVisitors.setFontName(R.string.cairo_semi_bold);
        tvVisitorsDescription.setText(R.string.visitors_des_ar);
        tvVisitorsDescription.setFontName(R.string.cairo_regular);
        homeImageView.setImageResource(R.drawable.home_icon_selected);
        dashboardImageView.setImageResource(R.drawable.dashboard_icon_unselected);
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
        favouritesImageView.setImageResource(R.drawable.more_icon_unselected);
        tvHome.setText(R.string.home_ar);
        tvHome.setFontName(R.string.cairo_bold);
        tvDashboard.setText(R.string.dashboard_ar);
        tvDashboard.setFontName(R.string.cairo_bold);
        tvFeedback.setText(R.string.feedback_ar);
        tvFeedback.setFontName(R.string.cairo_bold);
        tvEmergency.setText(R.string.payment_history_ar);
        tvEmergency.setFontName(R.string.cairo_bold);
        tvMore.setText(R.string.more_ar);
        tvMore.setFontName(R.string.cairo_bold);

        tvPrayerTimeHeading.setText(R.string.prayer_time_ar);
        tvPrayerTimeHeading.setFontName(R.string.cairo_black);
        tvPrayerName.setFontName(R.string.cairo_black);
        tvPrayerTime.setFontName(R.string.cairo_black);
        tvPrayerTime.setGravity(Gravity.END);
        tvNextPrayerTime.setFontName(R.string.cairo_semi_bold);
        tvCountryAndCity.setFontName(R.string.cairo_semi_bold);
        tvDate.setFontName(R.string.cairo_regular);
        ivMosque.setImageResource(R.drawable.icon_orayer_left);

        tvWeatherHeading.setText(R.string.weather_today_ar);
        tvWeatherHeading.setFontName(R.string.cairo_black);
        tvCityName.setFontName(R.string.cairo_semi_bold);
        tvWeather.setFontName(R.string.cairo_regular);
        tvRainChance.setFontName(R.string.cairo_regular);
        tvTemperature.setFontName(R.string.cairo_regular);
        tvTemperatureRange.setFontName(R.string.cairo_regular);
    }

    private void showPlaceholdersIfLanguageChanged(){
        // Placeholders stay until handleApiResult swaps the real panels back in, which only
        // happens when a new non-null result arrives.
        if(LocalStore.getInstance().isLanguageChanged()){
            rlPrayerTime.setVisibility(View.GONE);
            rlPrayerPlaceholder.setVisibility(View.VISIBLE);
            llWeather.setVisibility(View.GONE);
            llWeatherPlaceholder.setVisibility(View.VISIBLE);
        }
    }

    public void prayerAndWeatherApiProcess(Location currentLocation){
        // A null location does nothing; otherwise the coordinates are passed as decimal strings
        // and the reply goes to prayerTimeHelperListener.
        if(currentLocation != null){
            PrayerAndWeatherApiHelper.getInstance(context).callPrayerTimeApi(CommonUtilities.appLanguage, String.valueOf(currentLocation.getLatitude()), String.valueOf(currentLocation.getLongitude()), prayerTimeHelperListener);
        }
    }

    private void feedback_service_language(){
        // Fills both the form and the thank-you panel, so the thank-you text is already localised
        // when a submission succeeds; the phone hint is the same in both languages.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            experienceTextView.setText(R.string.how_was_your_experience_en);
            experienceTextView.setFontName(R.string.display_regular);
            tvHowYouFeel.setText(R.string.how_you_feel_en);
            tvHowYouFeel.setFontName(R.string.display_heavy);
            etTellUsMore.setHint(R.string.tell_us_more_en);
            etTellUsMore.setFontName(R.string.display_regular);
            etMobile.setHint(R.string.feedback_ph_num_hint);
            tvSubmit.setText(R.string.submit_en);
            tvSubmit.setFontName(R.string.display_heavy);

            tvThankYou.setText(R.string.thanks_for_feedback_en);
            tvThankYou.setFontName(R.string.display_heavy);

            tvValuableFeedback.setText(R.string.happiest_city_en);
            tvValuableFeedback.setFontName(R.string.display_medium);
            tvFindMore.setText(R.string.find_out_more_en);
            tvFindMore.setFontName(R.string.display_regular);
            tvRak.setText(R.string.rak_ae_en);
            tvRak.setFontName(R.string.display_heavy);

        } else {
            experienceTextView.setText(R.string.how_was_your_experience_ar);
            experienceTextView.setFontName(R.string.cairo_regular);
            tvHowYouFeel.setText(R.string.how_you_feel_ar);
            tvHowYouFeel.setFontName(R.string.cairo_black);
            etTellUsMore.setHint(R.string.tell_us_more_ar);
            etTellUsMore.setFontName(R.string.cairo_regular);
            etMobile.setHint(R.string.feedback_ph_num_hint);
            tvSubmit.setText(R.string.submit_ar);
            tvSubmit.setFontName(R.string.cairo_bold);

            tvThankYou.setText(R.string.thanks_for_feedback_ar);
            tvThankYou.setFontName(R.string.cairo_bold);

            tvValuableFeedback.setText(R.string.happiest_city_ar);
            tvValuableFeedback.setFontName(R.string.cairo_regular);
            tvFindMore.setText(R.string.find_out_more_ar);
            tvFindMore.setFontName(R.string.cairo_regular);
            tvRak.setText(R.string.rak_ae_ar);
            tvRak.setFontName(R.string.cairo_regular);
        }
    }

    private void emergency_no_language(){
        // Only the labels change with language; the numbers dialled come from separate resources
        // in onClick.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            ambulanceTextView.setText(getString(R.string.ambulance_en));
            fireTextView.setText(getString(R.string.fire_en));
            policeTextView.setText(getString(R.string.police_en));
            fewaTextView.setText(getString(R.string.fewa_en));
        } else {
            ambulanceTextView.setText(getString(R.string.ambulance_ar));
            fireTextView.setText(getString(R.string.fire_ar));
            policeTextView.setText(getString(R.string.police_ar));
            fewaTextView.setText(getString(R.string.fewa_ar));
        }
    }

    public static void unselectAllTabsImage() {
        // Resets all five footer icons to unselected; selectFooterSelected calls it before
        // selecting one.
        homeImageView.setImageResource(R.drawable.home_icon_unselected);
        dashboardImageView.setImageResource(R.drawable.dashboard_icon_unselected);
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
        favouritesImageView.setImageResource(R.drawable.more_icon_unselected);
    }

    public static void selectFooterSelected(){
        unselectAllTabsImage();
        // Positions 1 to 5 map to home, dashboard, feedback, payment history and more; any other
        // value, such as the 0 set by tile taps, leaves every icon unselected.
        switch (CommonUtilities.footerClickPosition){
            case 1:
                homeImageView.setImageResource(R.drawable.home_icon_selected);
                break;
            case 2:
                dashboardImageView.setImageResource(R.drawable.dashboard_icon_selected);
                break;
            case 3:
                feedbackImageView.setImageResource(R.drawable.feedback_icon_selected);
                break;
            case 4:
                emergencyImageView.setImageResource(R.drawable.icon_payment_history_selected);
                break;
            case 5:
                favouritesImageView.setImageResource(R.drawable.more_icon_selected);
                break;
        }
    }

    private void rootedDeviceToast(){
        String message = getString(R.string.rooted_device_en);
        // English is used when the language is "en" or empty, and Arabic otherwise; the toast is
        // long and centred.
        if(CommonUtilities.appLanguage.equalsIgnoreCase("en") || CommonUtilities.appLanguage.equalsIgnoreCase("")){
            message = getString(R.string.rooted_device_en);
        }else {
            message = getString(R.string.rooted_device_ar);
        }

        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0, 0);
        toast.show();
    }

    private boolean checkIsTalkBackEnabled() {
        // isEnabled reports whether the system has accessibility turned on.
        AccessibilityManager am = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled();
    }

    private void alertScreenReaderEnabled(){

        // The dialog cannot be dismissed by back or outside taps; its one button opens the system
        // accessibility settings.
        AlertDialog.Builder builder  = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.popup_theme));
        String message = getString(R.string.talkback_enabled_en);
        String positiveButton = getString(R.string.alert_ok_en);

        if(CommonUtilities.appLanguage.equalsIgnoreCase("en") || CommonUtilities.appLanguage.equalsIgnoreCase("")){
            message = getString(R.string.talkback_enabled_en);
            positiveButton = getString(R.string.alert_ok_en);
        }else {
            message = getString(R.string.talkback_enabled_ar);
            positiveButton = getString(R.string.alert_ok_ar);
        }

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        // Request code 0; no result handling for it appears in this class.
                        startActivityForResult(intent, 0);
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    private void searchTextChangeListener(){
        autocompleteSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // show/hide the clear search button
                if (autocompleteSearchView.getText().length() == 0)
                    clearSearchImageView.setVisibility(View.GONE);
                else
                    clearSearchImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void hideFramesHybrid(){
        // Closes every overlay and resets the feedback and payment-history icons, without touching
        // the home icon or footerClickPosition.
        feedbackFrameLayout.setVisibility(View.INVISIBLE);
        feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyFrameLayout.setVisibility(View.INVISIBLE);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
    }

    /**
     * Each choice stores its rating word and darkens the submit button; until then the button
     * keeps the grey set on reset.
     */
    private FeedbackHelper.FeedBackHelperListener feedBackHelperListener = new FeedbackHelper.FeedBackHelperListener() {
        @Override
        public void onHappySelected(View view) {
            rating = "happy";
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));
        }

        @Override
        public void onNeutralSelected(View view) {
            rating = "neutral";
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));
        }

        @Override
        public void onSadSelected(View view) {
            rating = "unhappy";
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));
        }
    };

    private void openRakDotAEWebsite() {
        // Hands a fixed web address to whichever app handles viewing it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gov-portal.example")));
    }

    private PrayerAndWeatherApiHelper.PrayerTimeHelperListener prayerTimeHelperListener = new PrayerAndWeatherApiHelper.PrayerTimeHelperListener() {
        @Override
        public void onSuccess(Result result) {
            // Always treated as off the main thread, so every view change inside is posted with
            // runOnUiThread.
            handleApiResult(result, true);
        }

        @Override
        public void onFailure(String error) {
            // On failure only the prayer panel falls back to its placeholder, and only when the
            // host is MainScreenActivity; the weather panel keeps what it showed.
            if(getActivity() != null && getActivity() instanceof MainScreenActivity) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        rlPrayerTime.setVisibility(View.GONE);
                        rlPrayerPlaceholder.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /**
     * Stores the result in LocalStore, swaps both placeholders for the real panels and fills in
     * prayer, location and weather. With fromBackground true each view change is posted to the
     * main thread; with false the views are updated directly, so the caller must already be on
     * that thread. A null result changes nothing; once the fragment is detached, only the result is
     * stored.
     */
    public void handleApiResult(Result result, boolean fromBackground){

        if(result != null){
            // Stored before the activity check, so the latest result is kept even if the views
            // cannot be updated now.
            LocalStore.getInstance().setResult(result);
            if(getActivity() == null){
                return;
            }

            if(fromBackground){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        rlPrayerPlaceholder.setVisibility(View.GONE);
                        rlPrayerTime.setVisibility(View.VISIBLE);
                        llWeatherPlaceholder.setVisibility(View.GONE);
                        llWeather.setVisibility(View.VISIBLE);
                    }
                });
            } else{
                rlPrayerPlaceholder.setVisibility(View.GONE);
                rlPrayerTime.setVisibility(View.VISIBLE);
                llWeatherPlaceholder.setVisibility(View.GONE);
                llWeather.setVisibility(View.VISIBLE);
            }

            // The three parts are handled independently, so a missing prayer, location or weather
            // part leaves only its own views unchanged.
            handlePrayerProcess(result.getPrayerDetail(), fromBackground);
            handleLocationProcess(result.getLocation(), fromBackground);
            handleWeatherProcess(result.getWeather(), fromBackground);
        }
    }

    private void handlePrayerProcess(final PrayerDetail prayerDetail, boolean fromBackground){

        // A missing prayer part changes nothing, and in the background case the work is posted to
        // the main thread.
        if (prayerDetail != null){

            if(fromBackground){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showPrayerDetails(prayerDetail);
                    }
                });
            } else {
                showPrayerDetails(prayerDetail);
            }
        }
    }

    private void showPrayerDetails(PrayerDetail prayerDetail){
        // If no upcoming prayer is found, name, time, countdown and date all keep their old
        // values.
        Prayer upcomingPrayer = prayerDetail.findUpcomingPrayer();
        if(upcomingPrayer != null){
            tvPrayerName.setText(upcomingPrayer.getPrayername());
            tvPrayerTime.setText(upcomingPrayer.getPrayertime());
            nextPrayerTimeDifferenceCounter(upcomingPrayer);
            // The date shows Gregorian, then " / ", then Hijri.
            String date = DateAndTimeUtil.getTodayDateInGregorian()+" / "+DateAndTimeUtil.getTodayDateInHijri();
            tvDate.setText(date);
        }
    }

    private void nextPrayerTimeDifferenceCounter(Prayer upcomingPrayer) {
        //Call this function to get prayer remaining time in milliseconds for comparison
        long timeRemainingInMilliSeconds = upcomingPrayer.differenceWithCurrentTime(context);
        if (nextPrayerCountDownTimer != null){
            // The old timer is cancelled before being replaced, so two timers never write to the
            // same label.
            nextPrayerCountDownTimer.cancel();
        }
        // Ticks every 1000 ms; for example 5400000 ms remaining shows roughly "1:30:0" on the
        // first tick.
        nextPrayerCountDownTimer = new NextPrayerCountDownTimer(timeRemainingInMilliSeconds, 1000);
        nextPrayerCountDownTimer.start();

    }

    /**
     * Inner class, so it uses the fragment's context for its label strings and writes to the
     * static countdown view.
     */
    private class NextPrayerCountDownTimer extends CountDownTimer {
        public NextPrayerCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // At zero the label shows only the time, without the next-prayer prefix, and no new
            // countdown is started here.
            tvNextPrayerTime.setText("00:00:00");

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Hours are not wrapped and fields are not zero-padded: 3725000 ms gives 1 hour, 62 %
            // 60 = 2 minutes and 3725 - 3720 = 5 seconds, so "1:2:5".
            String hms = (TimeUnit.MILLISECONDS.toHours(millisUntilFinished)) + ":" + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60) + ":" + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

            String nextPrayer = "";

            if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                nextPrayer = context.getString(R.string.next_prayer_time_en) + " " + hms;
            } else {
                nextPrayer = context.getString(R.string.next_prayer_time_ar) + " " + hms;
            }
            tvNextPrayerTime.setText(nextPrayer);
        }
    }

    /**
     * The fully qualified type is needed because android.location.Location is imported under the
     * same simple name.
     */
    private void handleLocationProcess(final ae.nornetix.mrak.networks.responses.Location location, boolean fromBackground){
        if(location != null){

            if(fromBackground){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showLocationDetails(location);
                    }
                });
            } else {
                showLocationDetails(location);
            }
        }
    }

    private void showLocationDetails(ae.nornetix.mrak.networks.responses.Location location){
        // The state goes both into "state, country" and into the weather panel's city label.
        String countryAndCity = location.getState()+", "+location.getCountry();
        tvCountryAndCity.setText(countryAndCity);
        tvCityName.setText(location.getState());
    }

    private void handleWeatherProcess(final Weather weather, boolean fromBackground){
        // A null weather part leaves the weather views as they were.
        if (weather != null){

            if(fromBackground){
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showWeatherDetails(weather);
                    }
                });
            } else {
                showWeatherDetails(weather);
            }
        }
    }

    private void showWeatherDetails(Weather weather){
        int hourOfDay = DateAndTimeUtil.getHourOfDay();

        int rainChance = 0;
        int temperature = 0;
        String forecast = "";

        // Hours 5 through 16 count as day and use the day data, falling back to night data; hours
        // 17 through 4 use only night data.
        if (hourOfDay >= 5 && hourOfDay < 17){
            // fall back to night data when day data is missing
            Day day = weather.getDay();
            if (day != null){
                forecast = day.getPhrase32char();
                rainChance = day.getPop();
                // In English the value is converted from Fahrenheit to Celsius with WeatherUtil,
                // and in Arabic the raw value is shown.
                temperature = CommonUtilities.appLanguage.equalsIgnoreCase("en") ? WeatherUtil.convertFahrenheitToCelcius(day.getTemp()) : day.getTemp();
            } else {
                Night night = weather.getNight();
                if (night != null) {
                    forecast = night.getPhrase32char();
                    rainChance = night.getPop();
                    temperature = CommonUtilities.appLanguage.equalsIgnoreCase("en") ? WeatherUtil.convertFahrenheitToCelcius(night.getTemp()) : night.getTemp();
                }
            }
        } else {
            Night night = weather.getNight();
            if (night != null) {
                forecast = night.getPhrase32char();
                rainChance = night.getPop();
                temperature = CommonUtilities.appLanguage.equalsIgnoreCase("en") ? WeatherUtil.convertFahrenheitToCelcius(night.getTemp()) : night.getTemp();
            }
        }

        // If neither day nor night data exists, the defaults give "0°", an empty forecast, 0% rain
        // and an unchanged icon.
        String temp = temperature + "" + "\u00B0";
        tvTemperature.setText(temp);

        // The first test that matches picks the icon; "Cloudy" and "Partly Cloudy" must match the
        // whole phrase ignoring case, while the others are case-sensitive substrings, so a phrase
        // such as "Mostly Cloudy" matches none and keeps the previous icon.
        if(forecast.contains("Clear")){
            ivWeather.setImageResource(R.drawable.icon_sunny);
        } else if(forecast.equalsIgnoreCase("Cloudy")){
            ivWeather.setImageResource(R.drawable.icon_cloudy);
        } else if(forecast.equalsIgnoreCase("Partly Cloudy")) {
            ivWeather.setImageResource(R.drawable.icon_partly_cloudy);
        } else if(forecast.contains("Shower")) {
            ivWeather.setImageResource(R.drawable.icon_shower);
        } else if(forecast.contains("Rainy")) {
            ivWeather.setImageResource(R.drawable.icon_rain);
        } else if(forecast.contains("Thunder")) {
            ivWeather.setImageResource(R.drawable.icon_thunderstorm);
        }

        tvWeather.setText(forecast);

        // The rain text is set only while the fragment is attached.
        if(isAdded()) {
            String rainChanceText = CommonUtilities.appLanguage.equalsIgnoreCase("en") ? context.getString(R.string.rain_chance_en) + " " + rainChance + "%" : context.getString(R.string.rain_chance_ar) + " " + rainChance + "%";
            tvRainChance.setText(rainChanceText);
        }

        String temperatureRange = "";
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            // A maximum of 0 is treated as unknown, so the range shows the minimum and a dash,
            // e.g. "20°/ -" in Arabic; otherwise both ends appear, converted in English as above.
            if (weather.getMaxTemp() == 0){
                temperatureRange = WeatherUtil.convertFahrenheitToCelcius(weather.getMinTemp()) + "" + "\u00B0" + "/" + " " + "-";
            } else {
                temperatureRange = WeatherUtil.convertFahrenheitToCelcius(weather.getMinTemp()) + "" + "\u00B0" + "/" + WeatherUtil.convertFahrenheitToCelcius(weather.getMaxTemp()) + "" + "\u00B0";
            }
        } else {
            if (weather.getMaxTemp() == 0) {
                temperatureRange = weather.getMinTemp() + "" + "\u00B0" + "/" + " " + "-";
            } else {
                temperatureRange = weather.getMinTemp() + "" + "\u00B0" + "/" + weather.getMaxTemp() + "" + "\u00B0";
            }
        }
        tvTemperatureRange.setText(temperatureRange);
    }

    private void warningProcess() {
        // Online, the host's location manager is cleared and its location lookup restarted, but
        // only when the host is MainScreenActivity; offline, the no-internet dialog is shown.
        if(NetworkUtil.isNetworkAvailable(context)){

            if(getActivity() != null && getActivity() instanceof MainScreenActivity){
                ((MainScreenActivity) getActivity()).setLocationManager(null);
                ((MainScreenActivity) getActivity()).locationProcess();
            }
        } else {
            DialogUtil.internetNotAvailable(context, null);
        }
    }

    private void invalidateLayout(View view){
        // invalidate schedules a redraw and requestLayout a new measure and layout pass of the
        // given view.
        view.invalidate();
        view.requestLayout();
    }
}
