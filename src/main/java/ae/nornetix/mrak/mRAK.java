/*
 * Runs a hybrid web app inside a Cordova activity and adds native views over it. A bottom tab bar
 * goes into the root layout, and a frame holding feedback, emergency and thank-you panels goes
 * inside the web view. onCreate shows a splash dialog, creates the Worklight instance and, off
 * emulators, starts web framework setup. When setup succeeds, onInitWebFrameworkComplete loads the
 * page, inflates and wires the native views and applies the language. Tab taps go to the page
 * through sendActionToJS, and the page drives native state back through onActionReceived. Both
 * sides share state in CommonUtilities statics and LocalStore's tab routing, which
 * selectFooterSelected and onResume read to redraw the tab icons.
 */
package ae.nornetix.mrak;

import ae.nornetix.mrak.customviews.CustomEditText;
import ae.nornetix.mrak.customviews.CustomTextView;
import ae.nornetix.mrak.helpers.FeedbackHelper;
import ae.nornetix.mrak.helpers.HappinessMeterHelper;
import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.helpers.PrefixEditText;
import ae.nornetix.mrak.networks.ApiController;
import ae.nornetix.mrak.networks.requests.FeedbackRequest;
import ae.nornetix.mrak.networks.requests.ServiceDetail;
import ae.nornetix.mrak.networks.responses.FeedbackResponse;
import ae.nornetix.mrak.signin.UAEPASSActivity;
import ae.nornetix.mrak.utils.KeyboardUtil;
import ae.nornetix.mrak.utils.PhoneUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.worklight.androidgap.api.WL;
import com.worklight.androidgap.api.WLActionReceiver;
import com.worklight.androidgap.api.WLInitWebFrameworkListener;
import com.worklight.androidgap.api.WLInitWebFrameworkResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the web framework setup listener, as the one click listener behind every native view it
 * wires, and as the receiver of named actions sent by the page's JavaScript.
 */
public class mRAK extends CordovaActivity implements WLInitWebFrameworkListener, View.OnClickListener, WLActionReceiver {

    private final static String UAE_PASS_PACKAGE_ID = "ae.uaepass.mainapp";
    private ImageView homeImageView, dashboardImageView, feedbackImageView, emergencyImageView, favouritesImageView;
    public static final String TAG = mRAK.class.getSimpleName();
    private CustomTextView tvHome, tvDashboard, tvFeedback, tvEmergency, tvMore;
    /**
     * Empty until a face icon is picked; feedBackHelperListener sets it to "happy", "neutral" or
     * "unhappy". Submission returns early while it is empty, and it is cleared again after a
     * successful submission.
     */
    private String rating = "";
    private CustomEditText etTellUsMore;
    private PrefixEditText etMobile;
    private CustomTextView tvSubmit;
    /**
     * Stays null when the activity starts right after a smart pass login, because onCreate skips
     * the splash then; every later use checks for null.
     */
    private Dialog splashScreenDialog;
    /**
     * frameView, tabBarView and fullview are assigned only in onInitWebFrameworkComplete, so they
     * stay null on an emulator where setup is never started.
     */
    private View frameView;
    private View tabBarView;
    private View fullview;
    private FeedbackHelper feedbackHelper;
    /**
     * Holds the name of the last action received from the page. The layout listener reads it so
     * that the tab bar stays hidden after the keyboard closes when that last action was
     * "hide_tab_bar".
     */
    private String currentReceivedAction = "";
    private CustomTextView tvServiceName;
    /**
     * Static flag set from the "dashboardLoader" action: true while that action's isloading value
     * is "true", false for any other value.
     */
    public static boolean footerDisable = false;
    /**
     * deptName and serviceName come from page actions that carry depName;
     * feedbackSubmissionProcess uses them to decide whether to attach a ServiceDetail to the
     * request.
     */
    private String deptName = "";
    private String serviceName = "";
    /**
     * Static reference to the running instance, assigned early in onCreate; the emulator alert
     * finishes the activity through it.
     */
    public static Activity activityInstanceMRAK;
    private CustomTextView experienceTextView, tvHowYouFeel, tvThankYou, tvValuableFeedback,
            tvFindMore, tvRak;
    private FrameLayout feedbackFrameLayout, emergencyFrameLayout, feedbackSuccessFrameLayout;
    private ImageView ambulanceImageView, fireImageView, policeImageView, fewaImageView;
    private LinearLayout feedbackContainerLayout, emergencyContainerLayout;
    private RelativeLayout feedbackSuccessContainerLayout;
    private boolean isWLRegistered = false;
    private static Tracker mTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher starts this activity again while it is not the root of its task, it
        // finishes at once. The existing task then comes to the front instead of a second copy
        // being stacked on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        // Assigned before any dialog is built, because the OK button of the emulator alert calls
        // finish through this static.
        activityInstanceMRAK = this;
        // The splash is skipped only when LocalStore reports a return from smart pass login. That
        // flag is cleared right away, so the next launch shows the splash again.
        if (!LocalStore.getInstance().isLoggedInWithSmartPass()) {
            showCustomSplash();
        } else {
            LocalStore.getInstance().setLoggedInWithSmartPass(false);
        }

        // The Worklight instance must exist before initializeWebFramework and before
        // shareSmartPassIdentity, which calls WL.getInstance() to send actions.
        WL.createInstance(this);

        // On an emulator the web framework is never started, so no native views are inflated. The
        // alert's only button exits the process.
        if (isRunningOnEmulator()) {
            alertRunningInEmulator(this);
        } else {
            WL.getInstance().initializeWebFramework(this, this);
            // Runs immediately after setup is requested, not when onInitWebFrameworkComplete
            // fires, so it forwards the launching VIEW intent's data to the page as soon as it
            // can.
            shareSmartPassIdentity();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();


        // tabBarView is null until setup succeeds. After that, CommonUtilities.footerFlag decides
        // the mode. When it is true, the splash is closed, the panels are hidden and the icons are
        // redrawn from footerClickPosition. When it is false, the bar is removed and the splash is
        // shown again.
        if (tabBarView != null) {
            if (CommonUtilities.footerFlag) {
                tabBarView.setVisibility(View.VISIBLE);
                // Any exception from closing the splash is swallowed, so the rest of the resume
                // steps still run.
                try {
                    if (splashScreenDialog != null) {
                        splashScreenDialog.dismiss();
                        splashScreenDialog.cancel();
                    }
                } catch (Exception exception) {
                }

                hideFramesHybrid();
                selectFooterImages();
                selectFooterSelected();
            } else {
                tabBarView.setVisibility(View.GONE);
                if (splashScreenDialog != null) {
                    splashScreenDialog.show();
                }

            }

        }

        // The language is reapplied on each resume, so a change to the static appLanguage shows
        // up. Any value other than "en" (case-insensitive) is treated as Arabic.
        if (tvHome != null) {
            if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                changeLanguageProcess("en");
            } else {
                changeLanguageProcess("ar");
            }
        }

        // Tab routing 1 or 2 overrides the home and dashboard icons set just above. For example,
        // routing 2 gives an unselected home icon and a selected dashboard icon whatever
        // footerClickPosition holds. Other routing values leave the icons unchanged.
        if (homeImageView != null && dashboardImageView != null) {
            if (LocalStore.getInstance().getTabRouting() == 1) {

                dashboardImageView.setImageResource(R.drawable.dashboard_icon_unselected);
                homeImageView.setImageResource(R.drawable.home_icon_selected);
            } else if (LocalStore.getInstance().getTabRouting() == 2) {
                homeImageView.setImageResource(R.drawable.home_icon_unselected);
                dashboardImageView.setImageResource(R.drawable.dashboard_icon_selected);

            }
        }

    }

    private void paymentDeepLinkProcess() {

        Intent intent = getIntent();
        Uri data;
        String uriData = "";
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            if ((data = intent.getData()) != null) {
                uriData = data.getHost();
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("uriData", uriData);
                    // When a parameter is absent, null is passed to put, which leaves that key out
                    // of the JSON payload.
                    if (uriData.equals("payments.court")) {
                        String bpNumber = data.getQueryParameter("bp");
                        String mobNumber = data.getQueryParameter("mob");
                        if (bpNumber != null) {
                            bpNumber = bpNumber.replace("://", "");
                        }
                        if (mobNumber != null) {
                            mobNumber = mobNumber.replace("://", "");
                        }
                        dataObj.put("bpNumber", bpNumber);
                        dataObj.put("mobNumber", mobNumber);


                        WL.getInstance().sendActionToJS("deepLinkPayment", dataObj);
                    }


                } catch (JSONException e) {
                    System.out.println("Executing try block-->" + e);
                    e.printStackTrace();
                }

            }
        }


    }


    @Override
    protected void onPause() {
        // The splash is closed before pausing so its window is not left attached while the
        // activity is in the background; onResume shows it again when footerFlag is false.
        if (splashScreenDialog != null) {
            splashScreenDialog.dismiss();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Closing the dialog before destruction keeps Android from reporting a leaked window for
        // it.
        if (splashScreenDialog != null) {
            splashScreenDialog.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves every view registered in initialize and initListeners. The tab
        // cases keep LocalStore routing and footerClickPosition in step, hide the panels, redraw
        // the icons and tell the page which tab was tapped.
        switch (v.getId()) {
            case R.id.llHome:
                LocalStore.getInstance().setTabRouting(1);
                CommonUtilities.footerClickPosition = 1;
                hideFramesHybrid();
                selectFooterSelected();
                footerID(getResources().getString(R.string.param_home));
                break;
            case R.id.llDashboard:
                LocalStore.getInstance().setTabRouting(2);
                CommonUtilities.footerClickPosition = 2;
                hideFramesHybrid();
                selectFooterSelected();
                footerID(getResources().getString(R.string.param_dashboard));
                break;

            case R.id.llFeedback:
                feedbackViewingProcess();
                break;
            // Both close buttons go through the same toggle as the feedback tab. Because a panel
            // is visible when they are tapped, the toggle closes it and restores the previous tab
            // highlight.
            case R.id.ibClose:
            case R.id.ibCloseOnThankYou:
                feedbackViewingProcess();

                break;
            // This tab's label and icon are for payment history. It uses routing 4 and sends the
            // payment history footer id to the page.
            case R.id.llEmergency:
                LocalStore.getInstance().setTabRouting(4);
                CommonUtilities.footerClickPosition = 4;
                hideFramesHybrid();
                selectFooterSelected();
                footerID(getResources().getString(R.string.param_payment_history));

                break;

            case R.id.llMore:
                // More records routing 5 and sets the moreClickedFromMRAK flag, but it highlights
                // Home (position 1) and sends the home footer id. The More icon is not highlighted
                // by this path.
                LocalStore.getInstance().setTabRouting(5);
                LocalStore.getInstance().setMoreClickedFromMRAK(true);

                CommonUtilities.footerClickPosition = 1;
                hideFramesHybrid();
                selectFooterSelected();
                footerID(getResources().getString(R.string.param_home));


                break;

            case R.id.tvSubmit:
                feedbackSubmissionProcess();
                break;
            case R.id.tvRak:
                openRakDotAEWebsite();
                break;

            // Each emergency icon closes the panels, starts a call to its number resource through
            // CommonUtilities.CallNumber and clears every tab highlight by setting position 0.
            case R.id.img_ambulance:
                hideFramesHybrid();
                CommonUtilities.CallNumber(getString(R.string.ambulance_no), getActivity());
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();
                break;
            case R.id.img_fire:
                hideFramesHybrid();

                CommonUtilities.CallNumber(getString(R.string.fire_no), getActivity());
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();
                break;
            case R.id.img_police:
                hideFramesHybrid();

                CommonUtilities.CallNumber(getString(R.string.police_no), getActivity());
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();
                break;
            case R.id.img_fewa:
                hideFramesHybrid();

                CommonUtilities.CallNumber(getString(R.string.fewa_no), getActivity());
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();
                break;

            // A tap on a dimmed frame outside its panel closes it. The container layouts are also
            // registered but have no case here, so taps inside a panel are taken by the container
            // and never reach the frame to close it.
            case R.id.feedback_frame:
                hideFramesHybrid();
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();

                break;
            case R.id.feedback_success_frame:
                hideFramesHybrid();
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();

                break;
            case R.id.emergency_frame:
                hideFramesHybrid();
                CommonUtilities.footerClickPosition = 0;
                selectFooterSelected();

                break;


        }
    }

    private void feedbackViewingProcess() {
        // Works as a toggle. If the feedback or thank-you panel is showing, it is hidden and the
        // highlight is restored from LocalStore routing. For example, routing 5 sets position 5
        // and highlights More. Any other routing value leaves position 3, so the feedback icon
        // stays lit. When neither panel is showing, the feedback panel opens.
        if (feedbackFrameLayout.getVisibility() == View.VISIBLE) {
            hideFramesHybrid();
            if (LocalStore.getInstance().getTabRouting() == 1) {
                CommonUtilities.footerClickPosition = 1;
            } else if (LocalStore.getInstance().getTabRouting() == 2) {
                CommonUtilities.footerClickPosition = 2;
            } else if (LocalStore.getInstance().getTabRouting() == 4) {
                CommonUtilities.footerClickPosition = 4;
            } else if (LocalStore.getInstance().getTabRouting() == 5) {
                CommonUtilities.footerClickPosition = 5;
            }

            selectFooterSelected();
        } else if (feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE) {
            hideFramesHybrid();
            if (LocalStore.getInstance().getTabRouting() == 1) {
                CommonUtilities.footerClickPosition = 1;
            } else if (LocalStore.getInstance().getTabRouting() == 2) {
                CommonUtilities.footerClickPosition = 2;
            } else if (LocalStore.getInstance().getTabRouting() == 4) {
                CommonUtilities.footerClickPosition = 4;
            } else if (LocalStore.getInstance().getTabRouting() == 5) {
                CommonUtilities.footerClickPosition = 5;
            }
            selectFooterSelected();
        } else {
            showFeedbackView();
        }
    }

    public void showFeedbackView() {
        // The feedback tab (position 3) is highlighted and the other panels are hidden before the
        // feedback panel is made visible, so only one panel shows at a time.
        CommonUtilities.footerClickPosition = 3;
        hideFramesHybrid();
        selectFooterSelected();
        feedback_service_language();
        feedbackFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes other than the call permission go to CordovaActivity, so permission
        // requests made by plugins are still delivered.
        if (requestCode != CommonUtilities.MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Dials CommonUtilities.emergencyNum when the permission is granted. The permission is
            // checked again because ACTION_CALL needs CALL_PHONE at the moment startActivity is
            // called.
            Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CommonUtilities.emergencyNum));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(in);
        } else {
            Log.d(TAG, "Phone call permissions not granted.");
        }
    }

    private void feedbackServiceNameProcess(JSONObject receivedObject) {
        //  "depName":"DSSH","serviceName":"Siham card -online"
        try {
            // Runs for every page action but does nothing unless the options carry depName. A
            // missing serviceName becomes an empty string.
            if (receivedObject != null && receivedObject.has("depName") && receivedObject.getString("depName") != null) {
                deptName = receivedObject.getString("depName");


                if (receivedObject.has("serviceName") && receivedObject.getString("serviceName") != null) {
                    serviceName = receivedObject.getString("serviceName");

                } else {
                    serviceName = "";
                }

                final String finalNameToShow;

                // Picks the text shown above the feedback faces. If the department is "mRAK" and
                // the service is "Payment History", the service name is shown. For any other
                // "mRAK" service, the localized this_app string is shown. For any other
                // department, the raw service name is shown.
                if (deptName != null && deptName.equalsIgnoreCase("mRAK") && serviceName != null && serviceName.equalsIgnoreCase("Payment History")) {
                    finalNameToShow = serviceName;

                } else if (deptName != null && deptName.equalsIgnoreCase("mRAK") && serviceName != null && !serviceName.equalsIgnoreCase("Payment History")) {
                    if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                        finalNameToShow = getString(R.string.this_app_en);
                    } else {
                        finalNameToShow = getString(R.string.this_app_ar);
                    }
                } else {
                    finalNameToShow = serviceName;

                }
                // The text change is posted with runOnUiThread, because Android views may only be
                // changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvServiceName.setText(finalNameToShow);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendMessage() {
        // Sent through LocalBroadcastManager, so only receivers in this process that are
        // registered for "custom-event-name" get it; the "hide_native_show_hybrid" action triggers
        // it.
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void shareSmartPassIdentity() {

        Intent intent = getIntent();
        String uriData = "";
        // Forwards any VIEW intent that has data. The host "payments.court" goes to the page as
        // "deepLinkPayment" with its cleaned bp and mob values. Any other host goes as "smartpass"
        // with only uriData; for example, host "x" sends {"uriData":"x"}.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            System.out.println("uri data uis,\t" + data);
            JSONObject dataObj = new JSONObject();
            if (data != null) {
                uriData = data.getHost();

                System.out.println("intent host value is " + uriData);
                try {
                    System.out.println("Executing try block-->");

                    dataObj.put("uriData", uriData);
                    if (uriData.equals("payments.court")) {
                        String bpNumber = data.getQueryParameter("bp");
                        String mobNumber = data.getQueryParameter("mob");
                        if (bpNumber != null) {
                            bpNumber = bpNumber.replace("://", "");
                        }
                        if (mobNumber != null) {
                            mobNumber = mobNumber.replace("://", "");
                        }
                        dataObj.put("bpNumber", bpNumber);
                        dataObj.put("mobNumber", mobNumber);
                    }


                } catch (JSONException e) {
                    System.out.println("Executing try block-->" + e);
                    e.printStackTrace();
                }

                // The host is checked again outside the try block, so the action is still sent if
                // building the JSON failed partway; the payload then holds whatever fields were
                // added before the failure.
                if (uriData.equals("payments.court")) {
                    WL.getInstance().sendActionToJS("deepLinkPayment", dataObj);

                } else {

                    WL.getInstance().sendActionToJS("smartpass", dataObj);

                }

            }
        }

    }

    private void showCustomSplash() {
        // A full-screen dialog with no title bar covers the web view while the page loads. Because
        // it is not cancelable, the back key cannot close it; only the lifecycle methods and
        // onResume close it.
        splashScreenDialog = new Dialog(this, android.R.style.Theme_NoTitleBar);
        splashScreenDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);

        View view = getLayoutInflater().inflate(R.layout.splash_screen, null);
        splashScreenDialog.setContentView(view);
        splashScreenDialog.setCancelable(false);
        splashScreenDialog.show();
        // The full-screen size is set again after show(), once the dialog's window is displayed.
        splashScreenDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts using the display's density. For example, 200 dp at density 2.0 gives 400 px,
        // which is the keyboard threshold used by the layout listener.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    @Override
    public void onInitWebFrameworkComplete(WLInitWebFrameworkResult result) {

        // Setup order matters. The activity registers as an action receiver before the page loads,
        // so actions sent during loading reach onActionReceived. The native views are inflated
        // before initialize, which looks them up.
        if (result.getStatusCode() == WLInitWebFrameworkResult.SUCCESS) {

            // Add this activity to the list of Worklight action receivers
            // so that it can handle actions received from JavaScript code
            WL.getInstance().addActionReceiver(this);

            // Launch main HTML page
            super.loadUrl(WL.getInstance().getMainHtmlFilePath());


            // The tab bar is inflated with no parent, given the _40sdp height and inserted at
            // child index 1 of root, so it sits after the first child rather than at the start.
            tabBarView = LayoutInflater.from(this).inflate(R.layout.bottom_menu, null);
            tabBarView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._40sdp)));
            tabBarView.setBackgroundColor(getResources().getColor(R.color.munsell));
            // Set layout from xml file
            root.addView(tabBarView, 1);

            // The feedback, emergency and thank-you frame is added inside the web view, so its
            // panels draw over the page content.
            frameView = getLayoutInflater().inflate(R.layout.layout_feedback_emergency_thanks, null);
            // Set layout from xml file
            appView.addView(frameView);

            // The method that turns off the default focus highlight exists only from API 26, so
            // the call is guarded by the SDK check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                appView.setDefaultFocusHighlightEnabled(false);
            }

            // initialize needs both inflated views, initListeners needs the fields set by
            // initialize, and changeLanguageProcess needs both, so these three calls must stay in
            // this order.
            initialize();
            initListeners();
            if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                changeLanguageProcess("en");
            } else {
                changeLanguageProcess("ar");
            }
            if (CommonUtilities.footerFlag) {
                tabBarView.setVisibility(View.VISIBLE);
            } else {
                tabBarView.setVisibility(View.GONE);
            }

        } else { // Handle initialization failure
            handleWebFrameworkInitFailure(result);
        }
        fullview = root;
        // This listener is registered on both the success and the failure path. It depends on
        // tabBarView, which is only inflated on success, so on failure it does nothing.
        fullview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tabBarView == null) {
                    return;
                }
                // The difference between the root view's height and this layout's height measures
                // how much screen is covered. For example, with a 2000 px root, a 1200 px layout
                // and density 2, the 800 px difference is over 400 px, so the keyboard branch
                // runs.
                int heightDiff = fullview.getRootView().getHeight() - fullview.getHeight();
                if (heightDiff > dpToPx(getActivity(), 200)) { // if more than 200 dp, it's probably a keyboard...
                    // The toast about a third-party keyboard is shown once, because
                    // CommonUtilities.keyboardFlag stays true for the rest of the process after
                    // the first warning.
                    if (isUsingCustomInputMethod() && !CommonUtilities.keyboardFlag) {
                        String alert_message = "";
                        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                            alert_message = getString(R.string.third_party_keyboard_en);
                        } else {
                            alert_message = getString(R.string.third_party_keyboard_ar);
                        }
                        Toast toast = Toast.makeText(getActivity(), alert_message, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        CommonUtilities.keyboardFlag = true;
                    }
                    tabBarView.setVisibility(View.GONE);
                } else {
                    new Handler().postDelayed(new Runnable() {// Delay showing the tab bar again after the keyboard closes
                        @Override
                        public void run() {
                            // The delayed runnable reads currentReceivedAction when it runs, not
                            // when it was posted, so a "hide_tab_bar" received within those 100 ms
                            // still keeps the bar hidden.
                            if (!currentReceivedAction.equalsIgnoreCase("hide_tab_bar")) {
                                tabBarView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 100);
                }
            }
        });

    }

    /**
     * Initializer function which helps to create view objects
     */
    private void initialize() {
        // Must run after frameView and tabBarView are inflated; every lookup below returns a child
        // of one of them.
        feedbackFrameLayout = frameView.findViewById(R.id.feedback_frame);
        emergencyFrameLayout = frameView.findViewById(R.id.emergency_frame);
        feedbackSuccessFrameLayout = frameView.findViewById(R.id.feedback_success_frame);

        homeImageView = tabBarView.findViewById(R.id.img_home);
        dashboardImageView = tabBarView.findViewById(R.id.img_dashboard);
        feedbackImageView = tabBarView.findViewById(R.id.img_feedback);
        emergencyImageView = tabBarView.findViewById(R.id.img_emergency);
        favouritesImageView = tabBarView.findViewById(R.id.img_favourites);

        tvHome = tabBarView.findViewById(R.id.tvHome);
        tvDashboard = tabBarView.findViewById(R.id.tvDashboard);
        tvFeedback = tabBarView.findViewById(R.id.tvFeedback);
        tvEmergency = tabBarView.findViewById(R.id.tvEmergency);
        tvMore = tabBarView.findViewById(R.id.tvMore);

        LinearLayout llHome = tabBarView.findViewById(R.id.llHome);
        llHome.setOnClickListener(this);
        LinearLayout llDashboard = tabBarView.findViewById(R.id.llDashboard);
        llDashboard.setOnClickListener(this);
        LinearLayout llFeedback = tabBarView.findViewById(R.id.llFeedback);
        llFeedback.setOnClickListener(this);
        LinearLayout llEmergency = tabBarView.findViewById(R.id.llEmergency);
        llEmergency.setOnClickListener(this);
        LinearLayout llMore = tabBarView.findViewById(R.id.llMore);
        llMore.setOnClickListener(this);

        // tvServiceName and the two close buttons are found through the whole activity hierarchy
        // instead of frameView, which works because frameView is already attached to the web view.
        tvServiceName = findViewById(R.id.tvServiceName);

        ImageView goodImageView = frameView.findViewById(R.id.img_good);
        ImageView soSoImageView = frameView.findViewById(R.id.img_soso);
        ImageView badImageView = frameView.findViewById(R.id.img_bad);
        // FeedbackHelper manages the three face icons and reports each choice through
        // feedBackHelperListener, which sets rating.
        feedbackHelper = new FeedbackHelper(goodImageView, soSoImageView, badImageView);
        feedbackHelper.setFeedBackHelperListener(feedBackHelperListener);

        ImageButton feedbackCloseButton = findViewById(R.id.ibClose);
        feedbackCloseButton.setOnClickListener(this);
        ImageButton feedbackCloseButtonOnThankYou = findViewById(R.id.ibCloseOnThankYou);
        feedbackCloseButtonOnThankYou.setOnClickListener(this);

        tvHowYouFeel = frameView.findViewById(R.id.tvHowYouFeel);
        etTellUsMore = frameView.findViewById(R.id.etTellUsMore);
        etMobile = frameView.findViewById(R.id.etMobile);
        tvSubmit = frameView.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvThankYou = frameView.findViewById(R.id.tvThankYou);
        tvValuableFeedback = frameView.findViewById(R.id.tvValuableFeedback);
        tvFindMore = frameView.findViewById(R.id.tvFindMore);
        tvRak = frameView.findViewById(R.id.tvRak);
        tvRak.setOnClickListener(this);

        ambulanceImageView = frameView.findViewById(R.id.img_ambulance);
        fireImageView = frameView.findViewById(R.id.img_fire);
        policeImageView = frameView.findViewById(R.id.img_police);
        fewaImageView = frameView.findViewById(R.id.img_fewa);
        feedbackContainerLayout = frameView.findViewById(R.id.layout_feedback_container);
        emergencyContainerLayout = frameView.findViewById(R.id.layout_emergency_container);
        feedbackSuccessContainerLayout = frameView.findViewById(R.id.layout_feedback_success_container);
        experienceTextView = frameView.findViewById(R.id.txt_experience);


        // All panels start hidden; the visibility checks in feedbackViewingProcess rely on this
        // starting state.
        feedbackFrameLayout.setVisibility(View.INVISIBLE);
        emergencyFrameLayout.setVisibility(View.INVISIBLE);
        feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);


    }

    /**
     * Initializer function which helps to initialize listeners
     * with respective view objects
     */
    private void initListeners() {
        ambulanceImageView.setOnClickListener(this);
        fireImageView.setOnClickListener(this);
        policeImageView.setOnClickListener(this);
        fewaImageView.setOnClickListener(this);

        // Containers and frames both get this activity as listener. Frames close their panel on
        // tap, while containers have no case in onClick, so they only stop taps inside a panel
        // from closing it.
        feedbackContainerLayout.setOnClickListener(this);
        emergencyContainerLayout.setOnClickListener(this);
        feedbackSuccessContainerLayout.setOnClickListener(this);

        feedbackFrameLayout.setOnClickListener(this);
        emergencyFrameLayout.setOnClickListener(this);
        feedbackSuccessFrameLayout.setOnClickListener(this);

    }

    public boolean isUsingCustomInputMethod() {
        // Returns true only when the enabled input method whose id matches the secure default
        // setting lacks FLAG_SYSTEM. It returns false when no manager is available or when no
        // enabled method matches.
        InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            List<InputMethodInfo> imis = imeManager.getEnabledInputMethodList();
            int inputMethodsCount = imis.size();
            for (int index = 0; index < inputMethodsCount; index++) {
                InputMethodInfo imi = imis.get(index);
                String defaultId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                // The default keyboard is third party when it is not a system app
                if (imi.getId().equals(defaultId)
                        && (imi.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles Worklight framework initialization failure.
     */
    private void handleWebFrameworkInitFailure(
            final WLInitWebFrameworkResult result) {

        // The dialog has a single Close button that finishes the activity, and it is not
        // cancelable, so a failed setup cannot be dismissed without leaving.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setTitle(R.string.error);
        builder.setMessage(result.getMessage());
        builder.setCancelable(false).create().show();
    }

    private void changeLanguageProcess(String appLanguage) {
        // Needs initialize to have run, because both helpers set text on fields that initialize
        // assigns.
        changeTabBarLanguage(appLanguage);
        changeFeedbackLanguage(appLanguage);

    }

    private void changeTabBarLanguage(String appLanguage) {


        // English uses left-to-right layout with the display_medium font. Any other value switches
        // the bar to right-to-left with the cairo_bold font. The fourth label (tvEmergency) shows
        // payment history text.
        if (appLanguage.equalsIgnoreCase("en")) {
            tabBarView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            tvHome.setText(getString(R.string.home_en));
            tvHome.setFontName(getString(R.string.display_medium));

            tvDashboard.setText(getString(R.string.dashboard_en));
            tvDashboard.setFontName(getString(R.string.display_medium));

            tvFeedback.setText(getString(R.string.feedback_en));
            tvFeedback.setFontName(getString(R.string.display_medium));

            tvEmergency.setText(getString(R.string.payment_history_en));
            tvEmergency.setFontName(getString(R.string.display_medium));

            tvMore.setText(getString(R.string.more_en));
            tvMore.setFontName(getString(R.string.display_medium));
        } else {
            tabBarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            tvHome.setText(getString(R.string.home_ar));
            tvHome.setFontName(getString(R.string.cairo_bold));

            tvDashboard.setText(getString(R.string.dashboard_ar));
            tvDashboard.setFontName(getString(R.string.cairo_bold));

            tvFeedback.setText(getString(R.string.feedback_ar));
            tvFeedback.setFontName(getString(R.string.cairo_bold));

            tvEmergency.setText(getString(R.string.payment_history_ar));
            tvEmergency.setFontName(getString(R.string.cairo_bold));

            tvMore.setText(getString(R.string.more_ar));
            tvMore.setFontName(getString(R.string.cairo_bold));
        }
    }

    private void changeFeedbackLanguage(String appLanguage) {
        // Also flips frameView's layout direction, so the panels mirror as a whole. The mobile
        // hint uses the same resource in both languages.
        if (appLanguage.equalsIgnoreCase("en")) {
            frameView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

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
            frameView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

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

    private void feedbackSubmissionProcess() {
        // The keyboard is hidden first, so it does not cover the panel or the errors shown next.
        // With no rating the method returns without any message; the submit button stays gray
        // until a face is picked.
        KeyboardUtil.hideKeyboardFrom(this, tvSubmit);

        if (rating.isEmpty()) {
            return;
        }
        // The comment text is trimmed, so input made only of spaces counts as empty.
        String feedback = etTellUsMore.getText().toString().trim();

        if (rating != "happy" && feedback.isEmpty()) {
            // Validation errors are set on the field that failed and end the submission; the
            // message language follows appLanguage.
            if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                etTellUsMore.setError("Enter tell us more");
            } else {
                etTellUsMore.setError("\u0623\u062f\u062e\u0644 \u0623\u062e\u0628\u0631\u0646\u0627 \u0623\u0643\u062b\u0631");

            }
            return;
        }

        String mobile = etMobile.getText().toString().trim();
        // The mobile number is optional. When one is entered, the digits get the "+971" prefix and
        // are checked by PhoneUtil against that same prefix. An empty field is sent as an empty
        // string without validation.
        if (!mobile.isEmpty()) {
            mobile = "+971" + mobile;
            if (!PhoneUtil.isPhoneNumberValid(mobile, "+971")) {
                if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                    etMobile.setError("Enter correct phone number");
                } else {
                    etMobile.setError("\u0623\u062f\u062e\u0644 \u0631\u0642\u0645 \u0627\u0644\u0647\u0627\u062a\u0641 \u0627\u0644\u0635\u062d\u064a\u062d");
                }

                return;
            }
        }

        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setRating(rating);
        feedbackRequest.setComments(feedback);
        feedbackRequest.setMobile(mobile);

        ServiceDetail serviceDetail = null;

        // A ServiceDetail is attached when the department is non-empty and not "mRAK", or when the
        // service is "Payment History". Otherwise null is set. For example, department "mRAK" with
        // service "Home" sends no detail, while "mRAK" with "Payment History" sends one.
        if ((!deptName.isEmpty() && !deptName.equalsIgnoreCase("mRAK")) || (!serviceName.isEmpty() && serviceName.equalsIgnoreCase("Payment History"))) {
            serviceDetail = new ServiceDetail();
            serviceDetail.setDepName(deptName);
            serviceDetail.setServiceName(serviceName);
        }
        feedbackRequest.setServiceDetails(serviceDetail);

        String jsonString = new Gson().toJson(feedbackRequest);
        // The request body is a JSON array holding the single serialized request object.
        jsonString = "[" + jsonString + "]";

        ApiController.getInstance().callFeedbackApi(jsonString, new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                // When the server reports success, the thank-you panel is shown and every input is
                // cleared: rating, text fields, submit color and face icons. When the status flag
                // is false, the server's message is shown. A null response or body shows a generic
                // toast.
                if (response != null && response.body() != null) {
                    FeedbackResponse feedbackResponse = response.body();
                    if (feedbackResponse.isMessageStatus()) {
                        hideFramesHybrid();
                        feedbackFrameLayout.setVisibility(View.INVISIBLE);
                        feedbackSuccessFrameLayout.setVisibility(View.VISIBLE);
                        rating = "";
                        etTellUsMore.setText("");
                        etMobile.setText("");

                        tvSubmit.setBackgroundColor(getResources().getColor(R.color.feedback_gray));
                        if (feedbackHelper != null) {
                            feedbackHelper.reset();
                        }

                    } else {
                        Toast.makeText(mRAK.this, feedbackResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mRAK.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                Toast.makeText(mRAK.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void unselectAllTabsImage() {
        homeImageView.setImageResource(R.drawable.home_icon_unselected);
        dashboardImageView.setImageResource(R.drawable.dashboard_icon_unselected);
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
        favouritesImageView.setImageResource(R.drawable.more_icon_unselected);
    }

    /**
     * Clears every icon and then highlights one by position: 1 is home, 2 dashboard, 3 feedback, 4
     * payment history and 5 more. Position 0, or any value outside 0 to 5, leaves all icons
     * unselected.
     */
    private void selectFooterSelected() {
        unselectAllTabsImage();
        switch (CommonUtilities.footerClickPosition) {
            case 0:
                break;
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

    /**
     * Sets every tab icon to its unselected drawable; onResume calls it before
     * selectFooterSelected.
     */
    private void selectFooterImages() {

        homeImageView.setImageResource(R.drawable.home_icon_unselected);
        dashboardImageView.setImageResource(R.drawable.dashboard_icon_unselected);
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
        favouritesImageView.setImageResource(R.drawable.more_icon_unselected);
    }

    /*
     * notifications
     * */
    private void loadMessageToArraylist(JSONObject messagesObj) {

        // Replaces the shared notification list. Each item supplies _id, and its nested json
        // object supplies title, content, date and viewStatus.
        CommonUtilities.notificationMessagesArray.clear();
        JSONArray jArray;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(messagesObj.toString());
            jArray = jsonObject.getJSONArray("notifications");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject finalObj = jArray.getJSONObject(i);

                NotificationMessages notificationMessages = new NotificationMessages();
                notificationMessages.setNotificationId(finalObj.getString("_id"));
                JSONObject notificationJson = finalObj.getJSONObject("json");
                notificationMessages.setNotificationHeader(notificationJson.getString("title"));
                notificationMessages.setNotificationContent(notificationJson.getString("content"));
                notificationMessages.setNotificationDate(convertDateToFormat(notificationJson.getString("date")));
                // viewStatus arrives as a string and is parsed to an int.
                notificationMessages.setNotificationViewStatus(Integer.parseInt(notificationJson.getString("viewStatus")));
                CommonUtilities.notificationMessagesArray.add(notificationMessages);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is reversed after loading, so the last item in the server array comes first.
        Collections.reverse(CommonUtilities.notificationMessagesArray);
    }

    private String convertDateToFormat(String dateText) {
        // Expects timestamps in "dd-MM-yyyy HH:mm:ss". Today's timestamps show only the time; for
        // example, 14:30:00 becomes "02:30 PM". Yesterday's show the localized yesterday string,
        // and older ones show only the day part. If parsing fails, null is returned.
        String dateFormat = "dd-MM-yyyy HH:mm:ss";
        String finalDateString = null;
        SimpleDateFormat dateFormatWithTime = new SimpleDateFormat(dateFormat);
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = dateFormatWithTime.parse(dateText);
            // Days are compared as formatted "dd-MM-yyyy" strings in the device's default time
            // zone, which matches how todayDate and yesterdayDate build their strings.
            if (formatter.format(date).equals(todayDate())) {
                finalDateString = timeFormatter.format(date);
            } else {
                if (formatter.format(date).equals(yesterdayDate())) {

                    if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                        finalDateString = getString(R.string.yesterday_en);
                    } else {
                        finalDateString = getString(R.string.yesterday_ar);
                    }
                } else {
                    finalDateString = formatter.format(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDateString;
    }

    private String yesterdayDate() {
        String yesterdayDate;
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        // Calendar.add handles month and year rollover, so the first of a month gives the last day
        // of the previous month.
        cal.add(Calendar.DATE, -1);
        yesterdayDate = dateFormat.format(cal.getTime());
        return yesterdayDate;

    }

    private String todayDate() {
        String todayDate;
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        todayDate = dateFormat.format(cal.getTime());
        return todayDate;

    }

    private void loadPushMessageToArraylist(JSONObject messagesObj) {

        JSONArray jArray;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(messagesObj.toString());
            jArray = jsonObject.getJSONArray("notifications");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject finalObj = jArray.getJSONObject(i);

                NotificationMessages notificationMessages = new NotificationMessages();
                notificationMessages.setNotificationId(finalObj.getString("_id"));
                JSONObject notificationJson = finalObj.getJSONObject("json");
                notificationMessages.setNotificationHeader(notificationJson.getString("title"));
                notificationMessages.setNotificationContent(notificationJson.getString("content"));
                notificationMessages.setNotificationDate(convertDateToFormat(notificationJson.getString("date")));
                notificationMessages.setNotificationViewStatus(Integer.parseInt(notificationJson.getString("viewStatus")));
                if (CommonUtilities.notificationMessagesArray.size() == 0) {
                    CommonUtilities.notificationMessagesArray.add(0, notificationMessages);
                } else {
                    int j;
                    for (j = 0; j < CommonUtilities.notificationMessagesArray.size(); j++) {
                        if (finalObj.getString("_id").equalsIgnoreCase(CommonUtilities.notificationMessagesArray.get(j).getNotificationId())) {
                            break;
                        }

                    }
                    // j reaches the list size only when the inner loop found no matching id, so
                    // that condition is the "not present" test.
                    if (j == CommonUtilities.notificationMessagesArray.size()) {
                        CommonUtilities.notificationMessagesArray.add(0, notificationMessages);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void footerID(String footerIdString) {

        // Sends the tapped tab's footer id resource string to the page as "footer_id_clicked".
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("footer_id", footerIdString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WL.getInstance().sendActionToJS("footer_id_clicked", resultObj);

    }

    public static void sendToGoogleAnalytics(String screenName, String action) {
        // Sends one event hit through the static tracker, with category "Rating", the given
        // action, the screen name as label and a value of 1.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Rating")
                .setAction(action)
                .setLabel(screenName)
                .setValue(1)
                .build());

    }

    private void feedback_service_language() {
        // Updates only the header text by language; fonts and direction are left to
        // changeFeedbackLanguage.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            experienceTextView.setText(getString(R.string.how_was_your_experience_en));

        } else {
            experienceTextView.setText(getString(R.string.how_was_your_experience_ar));
        }
    }


    public void hideFramesHybrid() {
        // Hides all three panels with INVISIBLE; callers then make at most one of them visible.
        feedbackFrameLayout.setVisibility(View.INVISIBLE);
        emergencyFrameLayout.setVisibility(View.INVISIBLE);
        feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
    }

    public static boolean isRunningOnEmulator() {
        boolean isEmu;
        // Returns true if any build field matches a known emulator pattern. The checks run in
        // three stages with early returns, and the last stage compares the product name with
        // "google_sdk".
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")) {
            isEmu = true;
        } else {
            isEmu = false;
        }

        if (isEmu) {
            return true;
        }

        isEmu |= Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
        if (isEmu) {
            return true;
        }

        return isEmu | "google_sdk".equals(Build.PRODUCT);
    }

    private void alertRunningInEmulator(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.popup_theme));
        String message = "";
        String ok = "";
        // Unlike the other language checks, an empty appLanguage also counts as English here.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en") || CommonUtilities.appLanguage.equalsIgnoreCase("")) {
            message = getString(R.string.running_in_emulator_en);
            ok = getString(R.string.alert_ok_en);
        } else {
            message = getString(R.string.running_in_emulator_ar);
            ok = getString(R.string.alert_ok_ar);
        }
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The OK button finishes the activity and then exits the process, because
                        // the web framework was never started on this path.
                        activityInstanceMRAK.finish();
                        finish();
                        System.exit(0);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void keyboard(boolean isThirdPartyKeyboard) {
        // Tells the page through "keyboard_type" whether the default keyboard is third-party;
        // onActionReceived calls it when a login page reports keyboard_status.
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("keyboard_third_party", isThirdPartyKeyboard);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WL.getInstance().sendActionToJS("keyboard_type", resultObj);
    }

    /**
     * Each face sets the rating string sent to the server and darkens the submit button to show a
     * submission can be made; a successful submission turns the button gray again.
     */
    private FeedbackHelper.FeedBackHelperListener feedBackHelperListener = new FeedbackHelper.FeedBackHelperListener() {
        @Override
        public void onHappySelected(View iconSelectedView) {
            rating = "happy";
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));
        }

        @Override
        public void onNeutralSelected(View iconSelectedView) {
            rating = "neutral";
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));

        }

        @Override
        public void onSadSelected(View iconSelectedView) {
            rating = "unhappy";
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.dark_jungle_green));

        }
    };

    /*
     * Call the mainscreen
     * */
    public void callLoginService() {
        // Sends the login parameter to updateResultData, which returns it as MainScreenActivity's
        // result.
        updateResultData(getResources().getString(R.string.param_login));
    }

    private void updateResultData(String resultData) {
        // Packs the service and the current language into a JSON string under the "serviceName"
        // extra, then sets RESULT_OK on MainScreenActivity's static instance and finishes it with
        // the slide animations. That instance must be non-null when this runs.
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put("service", resultData);
            resultObj.put("language", CommonUtilities.appLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("serviceName", resultObj.toString());
        MainScreenActivity.activityInstanceMainScreenActivity.setResult(RESULT_OK, returnIntent);
        MainScreenActivity.activityInstanceMainScreenActivity.finish();
        MainScreenActivity.activityInstanceMainScreenActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }


    private void checkLoginStatusProcess(JSONObject loginStatusObj) {
        JSONObject resultObj = null;
        String loginStatus = null;
        try {
            resultObj = new JSONObject(loginStatusObj.toString());
            // Handles four status values. "true" sets loginStatus and stores the user, "false"
            // clears loginStatus, "login_available" starts the login result path, and
            // "login_unavailable" changes nothing.
            loginStatus = resultObj.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(loginStatus.equalsIgnoreCase("true")){
            CommonUtilities.loginStatus = true;
            try {
                loggedInProcess(resultObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (loginStatus.equalsIgnoreCase("false")){
            CommonUtilities.loginStatus = false;

        } else if (loginStatus.equalsIgnoreCase("login_available")) {
            callLoginService();
        } else if(loginStatus.equalsIgnoreCase("login_unavailable")) {

        }

        // The page's answer ends the wait that the left menu's login row started, and the menu, once
        // made, shows the new state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LeftMenuFragment.progressDialog != null) {
                    LeftMenuFragment.progressDialog.dismiss();
                }
                if (LeftMenuFragment.loginTextView != null) {
                    LeftMenuFragment.checkLoginStatus(getActivity());
                }
            }
        });
    }


    private void loggedInProcess(JSONObject loginStatusObj) throws JSONException {
        // Both name and photo are required. If either is missing, a JSONException goes to the
        // caller, which leaves loginStatus true but does not update the stored user.
        User user = new User(loginStatusObj.getString("name"),loginStatusObj.getString("photo"));
        LocalStore.getInstance().setUser(user);
        CommonUtilities.CustomerName = user.getName();
    }


    private void showHideTabBarProcess(final boolean showTabBar) {

        // Runs on the UI thread and checks tabBarView for null, because page actions can arrive
        // before the views exist or when setup failed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tabBarView != null) {
                        if (showTabBar) {
                            tabBarView.setVisibility(View.VISIBLE);
                        } else {
                            tabBarView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    private void openRakDotAEWebsite() {
        // Hands a fixed web address to whichever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.nornetix.ae")));
    }


    private void uaePassLoginProcess() {
        // Starts UAEPASSActivity as a new screen on top of this one.
        startActivity(new Intent(getActivity(), UAEPASSActivity.class));
    }


    @Override
    public void onActionReceived(final String receivedAction, final JSONObject options) {

        // Every action, whatever its name, first goes to both service-name handlers; each one
        // returns without changes when the options lack depName.
        feedbackServiceNameProcess(options);
        HappinessMeterHelper.getInstance().feedbackServiceNameProcess(this, options);

        // Recorded before dispatch, so the layout listener sees the newest action name even while
        // its handler is still running.
        currentReceivedAction = receivedAction;
        if (receivedAction.equals("notifications")) {    // To get all notifications from server while launching app.
            loadMessageToArraylist(options);

        } else if (receivedAction.equals("serviceName")) {
            try {
                JSONObject serviceNameObj = new JSONObject(options.toString());
                CommonUtilities.ServiceName = serviceNameObj.getString("serviceName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (receivedAction.equals("button_id")) {

            try {
                JSONObject resultObj = new JSONObject(options.toString());
                // The page chooses the highlighted tab directly. The integer is stored in
                // footerClickPosition and the icons are redrawn on the UI thread.
                CommonUtilities.footerClickPosition = resultObj.getInt("button_id");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectFooterSelected();

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (receivedAction.equals("pushnotifications")) {    // To get all notifications from periodic fetch.

            loadPushMessageToArraylist(options);

            // The notification screen is refreshed only when its adapter exists; otherwise the
            // merged list waits in CommonUtilities.
            if (NotificationFragment.notificationsAdapter != null) {
                NotificationFragment.notifydatasetchanged(getActivity());
                NotificationFragment.updateNotificationBadge(getActivity());
            }

        } else if (receivedAction.equals("dashboardLoader")) {
            try {
                JSONObject resultObj = new JSONObject(options.toString());
                String isloader = resultObj.getString("isloading");
                if (isloader.equalsIgnoreCase("true")) {
                    footerDisable = true;
                } else {
                    footerDisable = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (receivedAction.equals("keyboard_status")) {
            try {
                JSONObject resultObj = new JSONObject(options.toString());
                // The keyboard type is reported only when isloginPage is "true"; any exception
                // here, including a missing key, is swallowed.
                String isloginPage = resultObj.getString("isloginPage");
                if (isloginPage.equalsIgnoreCase("true")) {
                    keyboard(isUsingCustomInputMethod());

                }
            } catch (Exception e) {
            }

        } else if(receivedAction.equalsIgnoreCase("login_status") || receivedAction.equalsIgnoreCase("LoginStatus")){
            checkLoginStatusProcess(options);

        } else if(receivedAction.equals("show_tab_bar")){
            showHideTabBarProcess(true);
        } else if(receivedAction.equals("hide_tab_bar")){
            showHideTabBarProcess(false);
        } else if(receivedAction.equals("hide_native_show_hybrid")){
            sendMessage();
        } else if(receivedAction.equals("action_uaepass_login")){
            uaePassLoginProcess();
        }

    }
}
