/*
 * Hosts the More fragment under a bottom tab bar and adds a feedback overlay that collects a mood
 * rating, optional comments and an optional mobile number, posts them, then swaps to a thank-you
 * overlay. Tab taps either finish this activity with a result extra or toggle the overlays, and
 * every toggle first resets all tab icons and then selects one. onCreate must look up every view
 * before the language pass, because that pass writes to each label. It also listens for
 * login-status actions, updates the shared login state and user, and refreshes the More fragment,
 * which it finds by tag.
 */
package ae.nornetix.mrak.activities;

import ae.nornetix.mrak.CommonUtilities;
import ae.nornetix.mrak.MoreFragment;
import ae.nornetix.mrak.R;
import ae.nornetix.mrak.User;
import ae.nornetix.mrak.customviews.CustomEditText;
import ae.nornetix.mrak.customviews.CustomTextView;
import ae.nornetix.mrak.helpers.FeedbackHelper;
import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.helpers.PrefixEditText;
import ae.nornetix.mrak.networks.ApiController;
import ae.nornetix.mrak.networks.requests.FeedbackRequest;
import ae.nornetix.mrak.networks.responses.FeedbackResponse;
import ae.nornetix.mrak.utils.KeyboardUtil;
import ae.nornetix.mrak.utils.PhoneUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.worklight.androidgap.api.WL;
import com.worklight.androidgap.api.WLActionReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoreActivity extends AppCompatActivity implements View.OnClickListener, WLActionReceiver {

    private LinearLayout feedbackContainerLayout;
    private LinearLayout tabBar;
    private CustomTextView tvDashboard, tvMore, tvRak;
    private CustomTextView tvHome;
    private CustomTextView tvEmergency;
    private CustomTextView tvFeedback;
    private ImageView emergencyImageView, feedbackImageView, favouritesImageView;
    private FrameLayout feedbackFrameLayout, emergencyFrameLayout, feedbackSuccessFrameLayout;
    private FeedbackHelper feedbackHelper;
    private FeedbackHelper.FeedBackHelperListener feedBackHelperListener;
    /**
     * Empty means no face is selected, and submission then stops silently. The listener sets it to
     * "happy", "neutral" or "unhappy", and a successful submission clears it back to empty.
     */
    private String rating = "";
    private CustomTextView tvExperience;
    private CustomTextView tvHowYouFeel;
    private CustomTextView tvFindMore;
    private CustomEditText etTellUsMore;
    private CustomTextView tvSubmit;
    private CustomTextView tvThankYou;
    private CustomTextView tvValuableFeedback;
    private CustomTextView tvServiceName;
    private PrefixEditText etMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        // Registers this activity so login status actions reach onActionReceived, until onDestroy.
        WL.getInstance().addActionReceiver(this);

        // Each face maps to the rating string the request sends and darkens the submit button to
        // show it can be used. The success handler restores the gray colour, so the colour tracks
        // whether a rating is pending.
        feedBackHelperListener = new FeedbackHelper.FeedBackHelperListener() {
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

        tabBar = findViewById(R.id.tabBar);
        LinearLayout llHome = findViewById(R.id.llHome);
        llHome.setOnClickListener(this);
        LinearLayout llDashboard = findViewById(R.id.llDashboard);
        llDashboard.setOnClickListener(this);
        LinearLayout llFeedback = findViewById(R.id.llFeedback);
        llFeedback.setOnClickListener(this);
        LinearLayout llEmergency = findViewById(R.id.llEmergency);
        llEmergency.setOnClickListener(this);
        LinearLayout llMore = findViewById(R.id.llMore);
        llMore.setOnClickListener(this);

        emergencyImageView = findViewById(R.id.img_emergency);
        feedbackImageView = findViewById(R.id.img_feedback);
        favouritesImageView = findViewById(R.id.img_favourites);

        // The More tab starts selected because this screen is the More tab.
        favouritesImageView.setImageResource(R.drawable.more_icon_selected);

        feedbackFrameLayout = findViewById(R.id.feedback_frame);
        emergencyFrameLayout = findViewById(R.id.emergency_frame);
        feedbackSuccessFrameLayout = findViewById(R.id.feedback_success_frame);

        ImageView imgGood = findViewById(R.id.img_good);
        ImageView imgSoSo = findViewById(R.id.img_soso);
        ImageView imgBad = findViewById(R.id.img_bad);

        // The helper owns the three face images and reports taps through the listener built above,
        // so the listener must exist before setFeedBackHelperListener is called.
        feedbackHelper = new FeedbackHelper(imgGood, imgSoSo, imgBad);
        feedbackHelper.setFeedBackHelperListener(feedBackHelperListener);

        feedbackContainerLayout = findViewById(R.id.layout_feedback_container);
        tvExperience = findViewById(R.id.txt_experience);
        ImageButton buttonClose = findViewById(R.id.ibClose);
        buttonClose.setOnClickListener(this);

        ImageButton ibCloseOnThankYou = findViewById(R.id.ibCloseOnThankYou);
        ibCloseOnThankYou.setOnClickListener(this);

        tvServiceName = findViewById(R.id.tvServiceName);
        // Any language value other than "en" (compared ignoring case) is treated as Arabic, here
        // and in every later language check.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            tvServiceName.setText(getString(R.string.this_app_en));
        } else {
            tvServiceName.setText(getString(R.string.this_app_ar));
        }
        tvHowYouFeel = findViewById(R.id.tvHowYouFeel);
        etTellUsMore = findViewById(R.id.etTellUsMore);
        etMobile = findViewById(R.id.etMobile);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);

        tvThankYou = findViewById(R.id.tvThankYou);
        tvValuableFeedback = findViewById(R.id.tvValuableFeedback);
        tvFindMore = findViewById(R.id.tvFindMore);

        tvRak = findViewById(R.id.tvRak);
        tvRak.setOnClickListener(this);

        tvHome = findViewById(R.id.tvHome);
        tvDashboard = findViewById(R.id.tvDashboard);
        tvFeedback = findViewById(R.id.tvFeedback);
        tvEmergency = findViewById(R.id.tvEmergency);
        tvMore = findViewById(R.id.tvMore);

        // This has to run after all the findViewById calls above, because changeLanguageProcess
        // writes to every tab and feedback label and would hit null fields if run earlier.
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            changeLanguageProcess("en");
        } else {
            changeLanguageProcess("ar");
        }

        // The fragment is added under MoreFragment.TAG, which onActionReceived later uses to look
        // it up.
        openMoreFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with addActionReceiver in onCreate so a
        // destroyed activity no longer gets login actions.
        WL.getInstance().removeActionReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials only for the call-permission request code, when at least one result came back and
        // the first one was granted. An empty grantResults array, as from a cancelled dialog, is
        // ignored.
        if (requestCode == CommonUtilities.MY_PERMISSIONS_REQUEST_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CommonUtilities.emergencyNum)));
        }
    }

    @Override
    public void onClick(View v) {
        // Both close buttons and the Feedback tab share feedbackViewingProcess, which toggles: a
        // close tap on a visible overlay hides it and reselects the More icon. Home, Dashboard and
        // Payment History record a routing value in LocalStore (1, 2 or 4) before leaving this
        // activity.
        switch (v.getId()) {
            case R.id.ibClose:
                feedbackViewingProcess();
                break;
            case R.id.ibCloseOnThankYou:
                feedbackViewingProcess();
                break;
            case R.id.llHome:
                LocalStore.getInstance().setTabRouting(1);
                finish();
                break;
            case R.id.llDashboard:
                LocalStore.getInstance().setTabRouting(2);
                showDashboardProcess();
                break;
            case R.id.llFeedback:
                feedbackViewingProcess();
                break;
            case R.id.llEmergency:
                LocalStore.getInstance().setTabRouting(4);
                showPaymentHistoryTabProcess();
                break;
            case R.id.llMore:
                moreViewingProcess();
                break;
            case R.id.tvSubmit:
                feedbackSubmissionProcess();
                break;
            case R.id.tvRak:
                openRakDotAEWebsite();
                break;
            default:
                break;
        }
    }

    private void openRakDotAEWebsite() {
        // Opens the site in whatever app handles ACTION_VIEW for the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.nornetix.ae"));
        startActivity(intent);
    }

    /**
     * Returns RESULT_OK with "open_payment_history" set to true so the calling activity can switch
     * tabs, then finishes. The transition override follows finish so it applies to this exit
     * animation.
     */
    private void showPaymentHistoryTabProcess() {
        Intent intent = new Intent();
        intent.putExtra("open_payment_history", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    @Override
    public void onBackPressed() {
        // Icons are reset and the More icon reselected before any branch, so the tab bar shows
        // More whichever overlay is closed.
        unselectAllTabBarIcons();
        favouritesImageView.setImageResource(R.drawable.more_icon_selected);
        // Back closes only the first visible overlay, checked in the order feedback, thank-you,
        // emergency, and leaves the activity only when none is visible.
        if (feedbackFrameLayout.getVisibility() == View.VISIBLE) {
            feedbackFrameLayout.setVisibility(View.INVISIBLE);
        } else if (feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE) {
            feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
        } else if (emergencyFrameLayout.getVisibility() == View.VISIBLE) {
            emergencyFrameLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Applies the tab bar first and then the feedback overlay. The string is expected to be "en"
     * or anything else for Arabic.
     */
    public void changeLanguageProcess(String language) {
        changeTabBarLanguage(language);
        changeFeedbackLanguage(language);
    }

    /**
     * English sets left-to-right direction and the display_medium font; every other value sets
     * right-to-left and cairo_bold, both applied to all five tab labels.
     */
    public void changeTabBarLanguage(String language) {
        if (language.equalsIgnoreCase("en")) {
            tabBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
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
            tabBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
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

    /**
     * Sets direction, texts and fonts for the feedback form and the thank-you overlay. The mobile
     * hint uses the same resource in both languages.
     */
    private void changeFeedbackLanguage(String language) {
        if (language.equalsIgnoreCase("en")) {
            feedbackContainerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            tvExperience.setText(R.string.how_was_your_experience_en);
            tvExperience.setFontName(R.string.display_regular);
            tvServiceName.setText(getString(R.string.this_app_en));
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
            feedbackContainerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            tvExperience.setText(R.string.how_was_your_experience_ar);
            tvExperience.setFontName(R.string.cairo_regular);
            tvServiceName.setText(getString(R.string.this_app_ar));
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

    /**
     * Uses add rather than replace, putting the fragment into flContainer under its tag, and
     * commits right away during onCreate.
     */
    private void openMoreFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.flContainer, MoreFragment.newInstance(), MoreFragment.TAG);
        transaction.commit();
    }

    private void feedbackViewingProcess() {
        // Worked trace: with no overlay shown, the else branch hides all frames, shows the form
        // and selects the Feedback icon. A second tap takes the first branch, hides it and
        // reselects More. If the thank-you overlay is showing instead, that overlay is hidden.
        unselectAllTabBarIcons();

        if (feedbackFrameLayout.getVisibility() == View.VISIBLE) {
            feedbackFrameLayout.setVisibility(View.INVISIBLE);
            feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
            favouritesImageView.setImageResource(R.drawable.more_icon_selected);
        } else if (feedbackSuccessFrameLayout.getVisibility() == View.VISIBLE) {
            feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
            feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
            favouritesImageView.setImageResource(R.drawable.more_icon_selected);
        } else {
            hideFrames();
            feedbackFrameLayout.setVisibility(View.VISIBLE);
            feedbackImageView.setImageResource(R.drawable.feedback_icon_selected);
        }
    }

    private void emergencyViewingProcess() {
        unselectAllTabBarIcons();

        if (emergencyFrameLayout.getVisibility() == View.VISIBLE) {
            emergencyFrameLayout.setVisibility(View.INVISIBLE);
        } else {
            hideFrames();
            emergencyFrameLayout.setVisibility(View.VISIBLE);
        }

        emergencyImageView.setImageResource(R.drawable.emergency_icon_selected);
    }

    /**
     * Puts all three tab icons into their unselected state. Each caller then selects the one it
     * wants.
     */
    private void unselectAllTabBarIcons() {
        feedbackImageView.setImageResource(R.drawable.feedback_icon_unselected);
        emergencyImageView.setImageResource(R.drawable.icon_payment_history_unselected);
        favouritesImageView.setImageResource(R.drawable.more_icon_unselected);
    }

    /**
     * Closes every overlay and leaves only the More icon selected, showing the fragment
     * underneath.
     */
    private void moreViewingProcess() {
        unselectAllTabBarIcons();
        hideFrames();
        favouritesImageView.setImageResource(R.drawable.more_icon_selected);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the frames keep their layout space while hidden.
     */
    public void hideFrames() {
        feedbackFrameLayout.setVisibility(View.INVISIBLE);
        feedbackSuccessFrameLayout.setVisibility(View.INVISIBLE);
        emergencyFrameLayout.setVisibility(View.INVISIBLE);
    }

    // triggers when click SUBMIT button
    private void feedbackSubmissionProcess() {
        // The keyboard is hidden before any check, so it goes away even when validation stops
        // early.
        KeyboardUtil.hideKeyboardFrom(this, tvSubmit);

        if (rating.isEmpty()) {
            return;
        }

        String comments = etTellUsMore.getText().toString().trim();

        // A happy rating may be sent without comments. Neutral or unhappy ratings need some
        // non-blank text, or an error in the current language is shown on the field.
        if (rating != "happy" && comments.isEmpty()) {
            if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                etTellUsMore.setError("Enter tell us more");
            } else {
                etTellUsMore.setError("أدخل أخبرنا أكثر");
            }
            return;
        }

        String mobile = etMobile.getText().toString().trim();

        // A blank mobile is allowed and sent as an empty string. Otherwise the fixed prefix "+971"
        // is added before validation, so an entry of 501234567 is checked and sent as
        // +971501234567.
        if (!mobile.isEmpty()) {
            mobile = "+971" + mobile;
            if (!PhoneUtil.isPhoneNumberValid(mobile, "+971")) {
                if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
                    etMobile.setError("Enter correct phone number");
                } else {
                    etMobile.setError("أدخل رقم الهاتف الصحيح");
                }
                return;
            }
        }

        FeedbackRequest request = new FeedbackRequest();
        request.setRating(rating);
        request.setComments(comments);
        request.setMobile(mobile);
        // The serialized request is wrapped in brackets, so the body sent is a JSON array with one
        // element.
        String requestBody = "[" + new Gson().toJson(request) + "]";

        ApiController.getInstance().callFeedbackApi(requestBody, new Callback<FeedbackResponse>() {
            @Override
            public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                // A null body, which Retrofit gives for non-2xx responses, shows the generic
                // toast. A body whose isMessageStatus() is false shows the server's own message
                // instead.
                if (response != null && response.body() != null) {
                    FeedbackResponse feedbackResponse = response.body();
                    if (feedbackResponse.isMessageStatus()) {
                        // On success the form is swapped for the thank-you overlay, and the
                        // rating, both text fields, the button colour and the face selection are
                        // all reset, so the next feedback starts from no rating.
                        CommonUtilities.hideFrames();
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
                        Toast.makeText(MoreActivity.this, feedbackResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MoreActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FeedbackResponse> call, Throwable throwable) {
                // Network or conversion failures are not retried; the user only sees the generic
                // toast.
                Toast.makeText(MoreActivity.this, "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActionReceived(String action, final JSONObject data) {
        // The fragment is looked up before parsing, so a missing fragment or one of another type
        // only skips the refresh; the global login state is still updated.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(MoreFragment.TAG);

        // Both spellings of the action name are accepted. Any other action is ignored.
        if (action.equalsIgnoreCase("login_status") || action.equalsIgnoreCase("LoginStatus")) {
            String status = null;
            JSONObject loginObject = null;

            // If parsing fails or "status" is missing, status stays null, so neither branch below
            // runs, but the progress dialog is still dismissed.
            try {
                loginObject = new JSONObject(data.toString());
                status = loginObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The page's answer ends the wait that MoreFragment's login row started.
            this.runOnUiThread(new Runnable() {
                // UI work is posted with runOnUiThread so it runs on the main thread whichever
                // thread delivers the action.
                public void run() {
                    if (MoreFragment.progressDialog != null) {
                        MoreFragment.progressDialog.dismiss();
                    }
                }
            });

            // The status is compared as text ignoring case, so "TRUE" and "true" both count as
            // logged in. Any other value changes nothing.
            if ("true".equalsIgnoreCase(status)) {
                CommonUtilities.loginStatus = true;

                // loginStatus is set before loggedInProcess runs. If "name" or "photo" is missing,
                // that call throws, no user is stored and no fragment refresh is posted.
                try {
                    loggedInProcess(loginObject);
                    this.runOnUiThread(new Runnable() {
                                           public void run() {
                                               if (fragment instanceof MoreFragment) {
                                                   ((MoreFragment) fragment).checkLoginStatus();
                                               }
                                           }
                                       }
                    );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("false".equalsIgnoreCase(status)) {
                // Logout clears the status and name at once. The stored user is cleared only
                // inside the posted runnable, and only when the tagged fragment is a MoreFragment.
                CommonUtilities.loginStatus = false;
                CommonUtilities.CustomerName = "";

                this.runOnUiThread(new Runnable() {
                                       public void run() {
                                           if (fragment instanceof MoreFragment) {
                                               LocalStore.getInstance().setUser(null);
                                               ((MoreFragment) fragment).checkLoginStatus();
                                           }
                                       }
                                   }
                );
            }
        }
    }

    /**
     * Returns RESULT_OK with "open_dashboard" set to true for the caller to act on, then finishes
     * with the same transition as the payment history tab.
     */
    private void showDashboardProcess() {
        Intent intent = new Intent();
        intent.putExtra("open_dashboard", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Builds the user from the "name" and "photo" fields of the login object and stores it in
     * LocalStore. getString throws JSONException when either field is absent.
     */
    private void loggedInProcess(JSONObject loginObject) throws JSONException {
        User user = new User(loginObject.getString("name"), loginObject.getString("photo"));
        LocalStore.getInstance().setUser(user);
    }

}
