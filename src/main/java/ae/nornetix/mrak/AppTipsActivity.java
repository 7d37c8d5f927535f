/*
 * Shows the help screen: a title and a list of tips, both picked by CommonUtilities.appLanguage
 * when the activity is created. "en" in any letter case gives a left-to-right layout, the English
 * title in display_bold and the app_tips_en array; every other value gives right-to-left, the
 * Arabic title in cairo_bold and app_tips_ar.
 */
package ae.nornetix.mrak;

import ae.nornetix.mrak.customviews.CustomTextView;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The help screen: the app's tips in the current language.
 */
public class AppTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tips);

        CustomTextView tvTitle = findViewById(R.id.tvAppTipsTitle);
        ListView lvTips = findViewById(R.id.lvAppTips);
        String[] tips;
        if (CommonUtilities.appLanguage.equalsIgnoreCase("en")) {
            findViewById(R.id.llAppTipsRoot).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            tvTitle.setText(R.string.app_tips_title_en);
            tvTitle.setFontName(R.string.display_bold);
            tips = getResources().getStringArray(R.array.app_tips_en);
        } else {
            findViewById(R.id.llAppTipsRoot).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            tvTitle.setText(R.string.app_tips_title_ar);
            tvTitle.setFontName(R.string.cairo_bold);
            tips = getResources().getStringArray(R.array.app_tips_ar);
        }
        // One row per tip string; ArrayAdapter's plain constructor needs activity_app_tips_item to
        // be a single TextView.
        lvTips.setAdapter(new ArrayAdapter<>(this, R.layout.activity_app_tips_item, tips));
    }
}
