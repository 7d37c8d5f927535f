/*
 * Builds the app's sliding side menu in English or Arabic and turns taps on its rows into actions.
 * Most rows finish the host activity with a result that holds a JSON request naming a service,
 * while login changes and language changes go to the hybrid web layer through WL's sendActionToJS.
 * The language, login state, customer name and notification list live in static CommonUtilities
 * fields shared with other screens. The login and welcome text views and the progress dialog are
 * static, so other classes can refresh or dismiss them once onCreateView has run.
 */
package ae.nornetix.mrak;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.worklight.androidgap.api.WL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private View fragView;
	private LinearLayout loginLayout, aboutRakLayout, businessInformationLayout,
			newsLayout, eventsLayout, weatherLayout, prayerTimesLayout,
			contactUsLayout, shareviaLayout, settingsLayout, helpLayout, parentViewLayout;
	private Switch languageSwitch;
	/**
	 * Static so that the static checkLoginStatus can relabel them. They stay null until init has
	 * run at least once.
	 */
	public static TextView loginTextView, welcomeUserTextView;
		
	/**
	 * Replaced by a new dialog on each login tap, so only the latest one stays reachable from
	 * other classes.
	 */
	public static ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Any language value other than "en", compared without case, picks the Arabic layout.
		if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
			fragView = inflater.inflate(R.layout.leftmenu_layout, null);
		} else {
			fragView = inflater.inflate(R.layout.leftmenu_layout_ar, null);
		}
		
		parentViewLayout = fragView.findViewById(R.id.parentview);
		
		// init must run before checkLoginStatus, since checkLoginStatus writes into the static
		// text views that init assigns.
		init(fragView);
		initListeners();
		
		checkLoginStatus(getActivity());
				
		return fragView;
	}

	@Override
	public void onClick(final View v) {
		// Every menu tap resets the footer selection, including rows that only share or open tips.
		CommonUtilities.footerClickPosition = 0;

		switch (v.getId()) {
		case R.id.layout_login:
						
			// Sends the opposite of the current login state to the hybrid side. The progress
			// dialog is shown first and kept in the static field; mRAK dismisses it when the page
			// answers login_status.
			if (CommonUtilities.loginStatus) {
				
				loadProgressDialog();

				sendLoginStatusToHybrid("false");			
				
			} else {

				// Logging out is sent without a network check, but logging in first needs a
				// connected network, or the user only sees an alert.
				if (isNetworkAvailable()) {
					
					loadProgressDialog();

					sendLoginStatusToHybrid("true");
											
				} else {
					showNetworkUnavailableAlert(getActivity());
				}
			}
			break;
		case R.id.layout_aboutRak:
			updateResultData(getString(R.string.param_aboutRak));
			break;
		case R.id.layout_businessInformation:
			updateResultData(getString(R.string.param_government_entities));
			break;
		case R.id.layout_news:
			updateResultData(getString(R.string.param_news));
			break;
		case R.id.layout_events:
			updateResultData(getString(R.string.param_events));
			break;
		case R.id.layout_weather:
			updateResultData(getString(R.string.param_weather));
			break;
		case R.id.layout_prayerTimes:
			updateResultData(getString(R.string.param_prayer_times));
			break;
		case R.id.layout_contactus:
			updateResultData(getString(R.string.param_contactus));
			break;
		case R.id.layout_sharevia:
			shareIntent();
			break;
		case R.id.layout_settings:
			updateResultData(getString(R.string.param_settings));
			break;
		case R.id.layout_help:

			// The menu is closed before AppTipsActivity starts. The cast needs the host to be a
			// SlidingFragmentActivity, or it throws ClassCastException.
			makeAppTipsNotificationRead();
			((SlidingFragmentActivity) getActivity()).toggle();
			final Intent tipsIntent = new Intent(getActivity(),
					AppTipsActivity.class);
			startActivity(tipsIntent);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Looks up every row and label in the given view and reassigns the fields. recreateMenuViews
	 * calls this again after swapping layouts, so the fields point at the new views rather than
	 * the detached ones.
	 */
	private void init(View layoutView) {
		loginLayout = layoutView.findViewById(R.id.layout_login);
		aboutRakLayout = layoutView.findViewById(R.id.layout_aboutRak);
		businessInformationLayout = layoutView.findViewById(R.id.layout_businessInformation);
		newsLayout = layoutView.findViewById(R.id.layout_news);
		eventsLayout = layoutView.findViewById(R.id.layout_events);
		weatherLayout = layoutView.findViewById(R.id.layout_weather);
		prayerTimesLayout = layoutView.findViewById(R.id.layout_prayerTimes);
		contactUsLayout = layoutView.findViewById(R.id.layout_contactus);
		shareviaLayout = layoutView.findViewById(R.id.layout_sharevia);
		settingsLayout = layoutView.findViewById(R.id.layout_settings);
		helpLayout = layoutView.findViewById(R.id.layout_help);
		loginTextView = layoutView.findViewById(R.id.txt_login);
		welcomeUserTextView = layoutView.findViewById(R.id.txt_welcome_user);
		languageSwitch = layoutView.findViewById(R.id.switch_language);
		
		// The checked state is ignored; any change flips the language. The views are rebuilt
		// first, then relabelled for login, and only then is the new language value sent to the
		// hybrid side.
		languageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				recreateMenuViews();
				
				checkLoginStatus(getActivity());
				
				sendLanguageToHybrid();				
			}
		});

	}

	/**
	 * Listeners have to be attached again after each init, because the rebuilt rows are new view
	 * objects.
	 */
	private void initListeners() {
		loginLayout.setOnClickListener(this);
		aboutRakLayout.setOnClickListener(this);
		businessInformationLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		eventsLayout.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		prayerTimesLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);
		shareviaLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

	}
	
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Only checks that an active network exists, not that it is connected. isNetworkAvailable
		// adds the isConnected check.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		if ((connMgr.getActiveNetworkInfo() != null) && connMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
/**
 * Uses the fragment's own strings in the current language. Unlike the service alert, it can be
 * dismissed with the back key.
 */
public void showNetworkUnavailableAlert(final Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.popup_theme));
		String message = "", okStr = "";

		if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
			message = getString(R.string.internet_unavailable_alert_en);
			okStr = getString(R.string.alert_ok_en);
		} else {
			message = getString(R.string.internet_unavailable_alert_ar);
			okStr = getString(R.string.alert_ok_ar);
		}

		builder.setMessage(message).setCancelable(true)
				.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});

		final AlertDialog alert = builder.create();
		alert.show();

	}
	
	/**
	 * Sends a navigation request back to the caller and closes the menu activity. For the news row
	 * with English set, the extra "serviceName" holds {"service": <param_news string>, "language":
	 * "en"}. The left_to_right and right_to_left animations replace the default close transition.
	 */
	private void updateResultData(String serviceName) {
		
		JSONObject dataJSON = new JSONObject();
		try {
			dataJSON.put("service", serviceName);
			dataJSON.put("language", CommonUtilities.appLanguage);

		} catch (JSONException e) {
			// A JSON failure is only printed, and the intent still goes out with whatever keys
			// were added.
			e.printStackTrace();
		}

		// go fragment to hybrid
		Intent data = new Intent();
		data.putExtra("serviceName", dataJSON.toString());
		getActivity().setResult(android.app.Activity.RESULT_OK, data);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.left_to_right,
				R.anim.right_to_left);
	}

	/**
	 * Shares the app icon as an image with a subject and text. The icon is written to mRAK.png at
	 * the root of external storage, replacing any earlier copy. The file Uri is attached after the
	 * write whether or not an IOException was printed.
	 */
	private void shareIntent() {

		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		Bitmap bitmap = new BitmapDrawable(
				BitmapFactory.decodeResource(getResources(), R.drawable.icon))
				.getBitmap();

		final ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		final File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "mRAK.png");
		try {
			f.createNewFile();
			try (final FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(stream.toByteArray());
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT,
				getResources().getString(R.string.share_content));

		if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.ShareVia_en)));
		} else {
			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.ShareVia_ar)));
		}

	}
	
	/**
	 * Flips the language, then swaps the menu's content for the layout in the new language. The
	 * notification title and home search hint are also updated through static views in other
	 * fragments, so those fragments must already have created them.
	 */
	private void recreateMenuViews() {
		
		((SlidingFragmentActivity) getActivity()).toggle();
		
		if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
			CommonUtilities.appLanguage = "ar";
			// Removing the old views before adding the new layout keeps exactly one menu inside
			// the parent view.
			parentViewLayout.removeAllViews();
			parentViewLayout.addView(View.inflate(fragView.getContext(), R.layout.leftmenu_layout_ar, null));
			
			NotificationFragment.notificationTextView.setText(getString(R.string.Notification_ar));
			
			HomePageFragment.autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_ar));

		} else {
			CommonUtilities.appLanguage = "en";
			parentViewLayout.removeAllViews();
			parentViewLayout.addView(View.inflate(fragView.getContext(), R.layout.leftmenu_layout, null));
			
			NotificationFragment.notificationTextView.setText(getString(R.string.Notification_en));

			HomePageFragment.autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_en));

		}
		
		// Rebinding happens after the swap, because fragView now holds new rows that have no
		// listeners yet.
		init(fragView);
		initListeners();
		
		HomePageFragment.selectHomeImages();

		NotificationFragment.notifydatasetchanged(getActivity());
	}

	/**
	 * Marks every notification whose id equals "1", ignoring case, as viewed with status 1. The
	 * list and badge are only refreshed when the notifications adapter already exists; otherwise
	 * only the data changes.
	 */
	private void makeAppTipsNotificationRead() {

		for (int i = 0; i < CommonUtilities.notificationMessagesArray.size(); i++) {

			if (CommonUtilities.notificationMessagesArray.get(i)
					.getNotificationId().equalsIgnoreCase("1")) {
				CommonUtilities.notificationMessagesArray.get(i)
						.setNotificationViewStatus(1);
			}
		}
		if (NotificationFragment.notificationsAdapter != null) {
			NotificationFragment.notificationsAdapter
					.notifyDataSetChanged();
			NotificationFragment.updateNotificationBadge(getActivity());
		}
	}
	
	/**
	 * Chooses one of four label pairs from the login flag and the language. When logged in, the
	 * welcome line shows CommonUtilities.CustomerName as it is in both languages.
	 */
	public static void checkLoginStatus(Context context) {

		if (CommonUtilities.loginStatus) {
			if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
				loginTextView.setText(context.getString(R.string.Logout_en));
				welcomeUserTextView.setText(CommonUtilities.CustomerName);
			} else {
				loginTextView.setText(context.getString(R.string.Logout_ar));
				welcomeUserTextView.setText(CommonUtilities.CustomerName);
			}
		} else {
			if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
				loginTextView.setText(context.getString(R.string.Login_en));
				welcomeUserTextView.setText(context.getString(R.string.Welcomeguest_en));
			} else {
				loginTextView.setText(context.getString(R.string.Login_ar));
				welcomeUserTextView.setText(context.getString(R.string.Welcomeguest_ar));
			}
		}
	}

	private void sendLoginStatusToHybrid(String loginStatusFlag) {
		
		final JSONObject resultObj = new JSONObject();
		
		
		try {
			// The flag is a string, "true" or "false", not a JSON boolean.
			resultObj.put("login_status_flag", loginStatusFlag);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		WL.getInstance().sendActionToJS("login_status", resultObj);
		
	}
	
	private void sendLanguageToHybrid() {
		
		final JSONObject resultObj = new JSONObject();
		
		
		try {
			resultObj.put("lang", CommonUtilities.appLanguage);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// Sends the language after the caller has already flipped CommonUtilities.appLanguage, so
		// the hybrid side gets the new value.
		WL.getInstance().sendActionToJS("language_change_from_native", resultObj);
	}
	
	/**
	 * Static so callers outside this fragment can use it. Strings come from the given context
	 * because no fragment instance is available. The back key cannot dismiss it; only OK closes
	 * it.
	 */
	public static void showServiceUnavailableAlert(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.popup_theme));
		String message = "", okStr = "";

		if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
			message = context.getResources().getString(R.string.service_unavailable_en);
			okStr = context.getResources().getString(R.string.alert_ok_en);
		} else {
			message = context.getResources().getString(R.string.service_unavailable_ar);
			okStr = context.getResources().getString(R.string.alert_ok_ar);
		}

		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void loadProgressDialog() {
		String loadingStr = "";

		if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
			loadingStr = getString(R.string.loading_en);
		} else {
			loadingStr = getString(R.string.loading_ar);
		}
		progressDialog = new ProgressDialog(getActivity(),
				ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setMessage(loadingStr);
		progressDialog.show();
		// Set after show, so the back key cannot close the dialog while the login request is
		// pending.
		progressDialog.setCancelable(false);
	}

}
