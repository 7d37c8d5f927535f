/*
 * Shows a bilingual "More" menu and turns each tap into an action. Most menu rows pass a JSON
 * service request back to the host activity through setResult and then finish it. Login, logout
 * and language changes are sent to the hybrid JavaScript layer through WL. Language and login
 * state are shared through static CommonUtilities fields and the LocalStore singleton. A language
 * switch re-inflates the menu inside parentViewLayout, so init and initListeners have to run again
 * to rebind every view field.
 */
package ae.nornetix.mrak;

import ae.nornetix.mrak.activities.MoreActivity;
import ae.nornetix.mrak.customviews.CustomTextView;
import ae.nornetix.mrak.fragments.BaseFragment;
import ae.nornetix.mrak.fragments.EmergencyFragment;
import ae.nornetix.mrak.helpers.LocalStore;
import ae.nornetix.mrak.helpers.Util;
import ae.nornetix.mrak.utils.TextUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.worklight.androidgap.api.WL;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener
{
	public static final String TAG = MoreFragment.class.getSimpleName();
	/**
	 * After signing out, the redirect_uri sends the browser back to the app's own mrak scheme.
	 * logoutProcess loads this URL in a WebView that is never attached to any layout.
	 */
	private static final String UAEPASS_LOGOUT_URL = "https://id.uaepass.ae/trustedx-authserver/digitalid-idp/logout?redirect_uri=mrak://uaepass.logout";

	private LinearLayout loginLayout,parentViewLayout,settingsLayout,helpLayout;
	private RelativeLayout rlEmergency,rlBack;
	private RelativeLayout businessInformationLayout,newsLayout,eventsLayout,weatherLayout,prayerTimesLayout,contactUsLayout;
	private RelativeLayout rlProfileDetails;
	private CustomTextView tvEnglish, tvArabic,tvName;
	private CustomTextView tvLogin;
	private CircleImageView ivPicture;
	private Context context=null;
	private ImageView ivSmartPass;
	private RelativeLayout rlLogout;
	private LinearLayout llSmartPassLogin;
	public static ProgressDialog progressDialog;
	
	/**
	 * The arguments Bundle is empty, so every instance starts the same way and reads its state
	 * from the shared statics.
	 */
	public static MoreFragment newInstance()
	{
		Bundle args = new Bundle();
		MoreFragment fragment = new MoreFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Clears the language-changed flag for this fragment's lifetime, so it only turns true
		// again once recreateMenuViews flips the language.
		LocalStore.getInstance().setLanguageChanged(false);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Any language value other than "en" (case-insensitive) gets the Arabic layout. Inflating
		// with a null root means no layout params come from the container.
		if(CommonUtilities.appLanguage.equalsIgnoreCase("en"))
			return inflater.inflate(R.layout.fragment_more_en, null);
		else
			return inflater.inflate(R.layout.fragment_more_ar, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The context is kept so recreateMenuViews can inflate a new layout. parentViewLayout is
		// bound here rather than in init because it is the container that survives re-inflation.
		// init must run before initListeners and checkLoginStatus, since both use the fields it
		// binds.
		context=view.getContext();
		parentViewLayout=view.findViewById(R.id.parentview);
		init(view);
		initListeners();
		checkLoginStatus();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v)
	{
		// This runs on every click before the switch, including ids that match no case.
		CommonUtilities.footerClickPosition =0;
		switch (v.getId())
		{
			// Each menu row sends a different service parameter to updateResultData, which ends
			// the activity with that request.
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
			case R.id.layout_settings:
			// rlSettings gets its listener in init, not initListeners, but leads to the same
			// settings request as the settings row.
			case R.id.rlSettings:
				updateResultData(getString(R.string.param_settings));
				break;
			case R.id.layout_help:
				// Tips are marked read first, so the badge is already updated
				// when AppTipsActivity opens.
				makeAppTipsNotificationRead();
			    startActivity(new Intent(getActivity(),AppTipsActivity.class));
				break;
			case R.id.rlEmergency:
				// Emergency is shown inside this activity's container instead of being returned as
				// a result, so the activity stays open.
				replaceFragment(R.id.flContainer, EmergencyFragment.newInstance(), EmergencyFragment.TAG, true);
				
				break;
			case R.id.rlLogout:
				logoutProcess();
				break;
			case R.id.tvLogin:
				loginProcess();
				break;
			case R.id.ivSmartPass:
				loginWithSmartPassProcess();
				break;
			case R.id.layout_login:
				// This row toggles the login state. Logging out sends "false" with no network
				// check, while logging in needs a connection before "true" is sent. The progress
				// dialog is shown before the message goes out, so it covers the wait for the
				// reply.
				if(CommonUtilities.loginStatus)
				{
					loadProgressDialog();
					sendLoginStatusToHybrid("false");
				}
				else
				{
					if(isNetworkAvailable())
					{
						loadProgressDialog();
						sendLoginStatusToHybrid("true");
					}
					else
						showNetworkUnavailableAlert(getActivity());

				}
				break;
			case R.id.tvEnglish:
			case R.id.tvArabic:
				// Both labels call the same toggle, so the tapped label does not choose a
				// language; the current one is flipped.
				languageProcess();
				break;
			case R.id.rlBack:
				// Back only finishes the host when it is a MoreActivity; with any other host the
				// tap does nothing.
				if(getActivity() != null && getActivity() instanceof MoreActivity)
					getActivity().finish();
				break;
			case R.id.layout_aboutRak:
				updateResultData(getString(R.string.param_aboutRak));
				break;
			case R.id.layout_sharevia:
				shareIntent();
				break;
		}
	}
	
	/**
	 * The order matters here. recreateMenuViews flips appLanguage and rebinds the views first, so
	 * checkLoginStatus fills in the new views and sendLanguageToHybrid sends the new language
	 * code.
	 */
	private void languageProcess()
	{
		recreateMenuViews();
		checkLoginStatus();
		sendLanguageToHybrid();
	}
	
	/**
	 * Returns RESULT_OK with the "login" extra and clears the smart-pass flag, so the caller knows
	 * the plain login flow was chosen. overridePendingTransition comes after finish so the slide
	 * animation is used for the exit.
	 */
	private void loginProcess()
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("login",true);
		if(getActivity() != null)
		{
			LocalStore.getInstance().setLoggedInWithSmartPass(false);
			getActivity().setResult(Activity.RESULT_OK,returnIntent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}
	
	/**
	 * Mirrors loginProcess but sends the "login_smartpass" extra and sets the smart-pass flag to
	 * true. Together these let the caller tell the two login flows apart.
	 */
	private void loginWithSmartPassProcess()
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("login_smartpass",true);
		if(getActivity() != null)
		{
			LocalStore.getInstance().setLoggedInWithSmartPass(true);
			getActivity().setResult(Activity.RESULT_OK,returnIntent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}
	
	/**
	 * Starts the logout page loading off-screen and tells the hybrid layer to log out straight
	 * away, without waiting for the page to finish loading.
	 */
	private void logoutProcess()
	{
		WebView wv=new WebView(getActivity());
		wv.loadUrl(UAEPASS_LOGOUT_URL);
		sendLoginStatusToHybrid("false");
	}
	
	/**
	 * Binds every view field from v. It is called with the fragment root on creation and again
	 * after each language switch, when the fields must point at the newly inflated views.
	 */
	private void init(View v)
	{
		loginLayout=v.findViewById(R.id.layout_login);
		rlEmergency=v.findViewById(R.id.rlEmergency);
		businessInformationLayout=v.findViewById(R.id.layout_businessInformation);
		newsLayout=v.findViewById(R.id.layout_news);
		eventsLayout=v.findViewById(R.id.layout_events);
		weatherLayout=v.findViewById(R.id.layout_weather);
		prayerTimesLayout=v.findViewById(R.id.layout_prayerTimes);
		contactUsLayout=v.findViewById(R.id.layout_contactus);
		settingsLayout=v.findViewById(R.id.layout_settings);
		helpLayout=v.findViewById(R.id.layout_help);
		rlBack=v.findViewById(R.id.rlBack);
		tvLogin=v.findViewById(R.id.tvLogin);
		
		
		ivSmartPass=v.findViewById(R.id.ivSmartPass);
		tvEnglish=v.findViewById(R.id.tvEnglish);
		tvArabic=v.findViewById(R.id.tvArabic);
		llSmartPassLogin=v.findViewById(R.id.llSmartPassLogin);
		
		rlProfileDetails=v.findViewById(R.id.rlProfileDetails);
		tvName=v.findViewById(R.id.tvName);
		ivPicture=v.findViewById(R.id.ivPicture);
			
		RelativeLayout rlSettings=v.findViewById(R.id.rlSettings);
		rlSettings.setOnClickListener(this);
		
		rlLogout=v.findViewById(R.id.rlLogout);
		rlLogout.setOnClickListener(this);
	}
	
	private void initListeners()
	{
		loginLayout.setOnClickListener(this);
		rlEmergency.setOnClickListener(this);
		businessInformationLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		eventsLayout.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		prayerTimesLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		
		
		ivSmartPass.setOnClickListener(this);
		tvEnglish.setOnClickListener(this);
		tvArabic.setOnClickListener(this);
	}
	
	/**
	 * This is true whenever an active network exists, even if it is not yet connected.
	 */
	private boolean isNetworkConnected()
 	{
	  ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	  return cm.getActiveNetworkInfo() != null;
	}
	
	/**
	 * Unlike isNetworkConnected, this also requires the active network to report isConnected. This
	 * is the check the login row uses.
	 */
	public  boolean isNetworkAvailable()
	{
	 ConnectivityManager connectivityManager 
	   = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	 return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
	}
	
	/**
	 * The message and button text follow the current language, and the OK button just cancels the
	 * dialog.
	 */
	public void showNetworkUnavailableAlert(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.popup_theme));
		String alertMessage="";
		String alertPositiveButtonText="";
		if(CommonUtilities.appLanguage.equalsIgnoreCase("en"))
		{
			alertMessage=getString(R.string.internet_unavailable_alert_en);
			alertPositiveButtonText=getString(R.string.alert_ok_en);
		}
		else
		{
			alertMessage=getString(R.string.internet_unavailable_alert_ar);
			alertPositiveButtonText=getString(R.string.alert_ok_ar);
		}
		builder.setMessage(alertMessage).setCancelable(true)
		.setPositiveButton(alertPositiveButtonText, new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		dialog.cancel();
		 }
		 });

		 AlertDialog alert = builder.create();
		 alert.show();
	}
	
	

	/**
	 * Builds {"service": serviceNameData, "language": appLanguage} and returns it as the string
	 * extra "serviceName" before finishing. For example, tapping news while the language is "ar"
	 * returns the news parameter string with language "ar". If a put fails, the result is still
	 * sent with whatever keys were stored.
	 */
	private void updateResultData(String serviceNameData)
	{
		JSONObject jsonObject=new JSONObject();
		try
		{
			jsonObject.put("service", serviceNameData);
			jsonObject.put("language", CommonUtilities.appLanguage);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("serviceName",jsonObject.toString());
		getActivity().setResult(Activity.RESULT_OK,returnIntent);
		getActivity().finish();
		getActivity().overridePendingTransition( R.anim.left_to_right,R.anim.right_to_left);
	}

	/**
	 * Writes the app icon as mRAK.png to the root of external storage and attaches it as a file
	 * Uri along with the share subject and text. It then opens a chooser whose title follows the
	 * language. If writing fails, the intent still points at that path.
	 */
	private void shareIntent()
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");

		BitmapDrawable bDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.icon)); 
		Bitmap bitmap = bDrawable.getBitmap();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		File f = new File(Environment.getExternalStorageDirectory()  
		           + File.separator + "mRAK.png");
		try
		{
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}

		share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(f)); 
		share.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.share_subject));
		share.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_content));

		if(CommonUtilities.appLanguage.equalsIgnoreCase("en"))
			startActivity(Intent.createChooser(share,getResources().getString(R.string.ShareVia_en)));
		else
			startActivity(Intent.createChooser(share,getResources().getString(R.string.ShareVia_ar)));
	}
	
	/**
	 * Flips the language between "en" and "ar". It marks the language as changed, clears the
	 * stored result, and swaps the menu for a layout in the new language. It also updates the
	 * static notification title and search hint and tells MoreActivity. For example, with "en"
	 * active it sets "ar" and inflates fragment_more_ar.
	 */
	private void recreateMenuViews()
	{
		if(CommonUtilities.appLanguage.equalsIgnoreCase("en"))
		{
			LocalStore.getInstance().setLanguageChanged(true);
			LocalStore.getInstance().setResult(null);
			CommonUtilities.appLanguage="ar";
			parentViewLayout.removeAllViews();
			parentViewLayout.addView(View.inflate(context, R.layout.fragment_more_ar,null));
			
			NotificationFragment.notificationTextView.setText(getString(R.string.Notification_ar));
			HomePageFragment.autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_ar));

			if(getActivity() != null)
				((MoreActivity)getActivity()).changeLanguageProcess("ar");
		}
		else
		{
			LocalStore.getInstance().setLanguageChanged(true);
			LocalStore.getInstance().setResult(null);
			CommonUtilities.appLanguage="en";
			parentViewLayout.removeAllViews();
			parentViewLayout.addView(View.inflate(context, R.layout.fragment_more_en,null));
			
			NotificationFragment.notificationTextView.setText(getString(R.string.Notification_en));
			HomePageFragment.autocompleteSearchView.setHint(getString(R.string.Searchbox_hint_en));

			
			if(getActivity() != null)
				((MoreActivity)getActivity()).changeLanguageProcess("en");
		}
		// The old views were removed, so the fields have to be rebound from the root, which still
		// holds parentViewLayout with its new children. Listeners are attached only after the
		// fields are rebound.
		init(getView());
		initListeners();

		HomePageFragment.selectHomeImages();
		NotificationFragment.notifydatasetchanged(getActivity());

	}
	
	/**
	 * Marks every notification whose id equals "1" (ignoring case) as viewed by setting status 1.
	 * The list refresh and badge update only happen when the notifications adapter exists.
	 */
	private void makeAppTipsNotificationRead()
	{
		for(int i=0;i<CommonUtilities.notificationMessagesArray.size();i++)
			if(CommonUtilities.notificationMessagesArray.get(i).getNotificationId().equalsIgnoreCase("1"))
				CommonUtilities.notificationMessagesArray.get(i).setNotificationViewStatus(1);
					
		if(NotificationFragment.notificationsAdapter!= null)
		 {
			 NotificationFragment.notificationsAdapter.notifyDataSetChanged();
			 
			 NotificationFragment.updateNotificationBadge(getActivity());
			 	 
		 }
	}
	
	/**
	 * With a stored user, this hides the login options and shows the profile and logout with the
	 * name and picture. Without one, it does the reverse. It also runs again after a language
	 * switch, so the new layout shows the same state.
	 */
	public void checkLoginStatus()
	{
		
		if(LocalStore.getInstance().getUser()!=null)
		{
			llSmartPassLogin.setVisibility(View.GONE);
			rlProfileDetails.setVisibility(View.VISIBLE);
			rlLogout.setVisibility(View.VISIBLE);
			if(LocalStore.getInstance().getUser().getName()!=null)
			{	
				String name=LocalStore.getInstance().getUser().getName();
				tvName.setText(name);
				tvName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
				
				// Gravity is forced to left/start only when the name's script direction differs
				// from the UI language: an RTL name in the English UI, or a non-RTL name in the
				// Arabic UI.
				if(CommonUtilities.appLanguage.equalsIgnoreCase("en"))
				{
					if(TextUtil.checkRtl(name))
						tvName.setGravity(Gravity.LEFT|Gravity.START);
				}
				else
				{
					if(!TextUtil.checkRtl(name))
						tvName.setGravity(Gravity.LEFT|Gravity.START);
				}
			}
			// The picture is decoded from the stored Base64 string. A null or empty string falls
			// back to the placeholder thumbnail.
			if(LocalStore.getInstance().getUser().getImage()!=null&&!LocalStore.getInstance().getUser().getImage().isEmpty())
			{
				ivPicture.setImageBitmap(Util.convertBase64ToBitmap(LocalStore.getInstance().getUser().getImage()));
				
			}
			else
				ivPicture.setImageResource(R.drawable.image_picture_thumb);
		}
		else
		{
			llSmartPassLogin.setVisibility(View.VISIBLE);
			rlProfileDetails.setVisibility(View.GONE);
			ivPicture.setImageResource(R.drawable.image_picture_thumb);
			rlLogout.setVisibility(View.GONE);
			LocalStore.getInstance().setUser(null);
		} 
		
	}
	

	/**
	 * Sends the "login_status" action to the JavaScript layer with the given flag string as its
	 * only field.
	 */
	private void sendLoginStatusToHybrid(String loginStatusFlag)
	{
		JSONObject jsonObject=new JSONObject();
		try 
		{
			jsonObject.put("login_status_flag", loginStatusFlag);   //"true" means go to login, "false" means go for logout.
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		WL.getInstance().sendActionToJS("login_status", jsonObject);	
	}
	
	/**
	 * Sends the language code the toggle has just set, as the "lang" field of a
	 * "language_change_from_native" action.
	 */
	private void sendLanguageToHybrid()
	{
		JSONObject jsonObject=new JSONObject();
		try 
		{
			jsonObject.put("lang", CommonUtilities.appLanguage);   
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		WL.getInstance().sendActionToJS("language_change_from_native", jsonObject);
	}	
	
	/**
	 * The dialog is kept in a static field so it can be reached outside this instance. It cannot be
	 * cancelled once shown; MoreActivity dismisses it when the page answers login_status.
	 */
	private void loadProgressDialog()
	{
		String message="";
		// The loading text follows the current language, using the same "en" check as the layouts.
		if(CommonUtilities.appLanguage.equalsIgnoreCase("en"))
		{
			message=getString(R.string.loading_en);
		}
		else
		{
			message=getString(R.string.loading_ar);
		}
		progressDialog = new ProgressDialog(getActivity(),AlertDialog.THEME_HOLO_DARK);
        progressDialog.setMessage(message);
        progressDialog.show();
        progressDialog.setCancelable(false);
	}
}
