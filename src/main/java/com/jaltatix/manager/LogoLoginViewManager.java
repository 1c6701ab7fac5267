/*
 * Builds and drives the login screen. The constructor inflates the login_logo layout and sets the
 * logo image. Both Construct methods put that single view into MainView and move focus to the
 * country spinner. initViewNeedService fills the spinner from PocService's country list and hands
 * selection changes to the listener MainView supplies. The inner adapter decides how the closed
 * spinner looks and how many countries it lists.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;

public class LogoLoginViewManager {
    private static final String TAG = LogoLoginViewManager.class.getSimpleName();
    private MainView mainView;
    public View View_Login_Logo;
    private ImageView ImageView_logo;
    private TextView TextView_info_logo;
    private AdapterView.OnItemSelectedListener myAdapterViewSelectedListener;
    private Spinner Spinner_country_logo;

    public LogoLoginViewManager(MainView mainView) {
        this.mainView = mainView;
        // Read before initView so the listener is ready when initViewNeedService attaches it to
        // the spinner.
        myAdapterViewSelectedListener = mainView.getAdapterViewSelectedListener();
        initView();
    }

    public void initView() {
        View_Login_Logo = mainView.getLayoutInflater().inflate(R.layout.login_logo, null);
        ImageView_logo = View_Login_Logo.findViewById(R.id.ImageView_logo);
        TextView_info_logo = View_Login_Logo.findViewById(R.id.TextView_info_logo);
        Spinner_country_logo = View_Login_Logo.findViewById(R.id.Spinner_country_logo);

        int logoId = getLogoId();
        ImageView_logo.setImageResource(logoId);
    }

    public int getLogoId() {
        // Stays 0 for every version type except JTSD, for which the id of the "login_jtsd"
        // drawable is looked up by name.
        int logoId = 0;

        if (Config.VersionType == Config.Version_JTSD) {
            logoId = AndroidUtil.getDrawableResourceId("login_jtsd");
        }

        return logoId;
    }


    public void ConstructLoginView() {
        mainView.setContentView(View_Login_Logo);
        Spinner_country_logo.requestFocus();
    }

    public void setLoginInfo(Object textInfo) {
        // A null argument clears the text instead of showing the word null.
        TextView_info_logo.setText(textInfo == null ? null : textInfo.toString());
    }

    public void ConstructLoginingView() {
        mainView.setContentView(View_Login_Logo);
        setLoginInfo(mainView.getString(R.string.logining));
        Spinner_country_logo.requestFocus();
    }

    public void initViewNeedService() {
        int country = PocService.getCountryIndex(mainView);
        // The adapter casts this array to String[], so getCountryNames must supply a real String[]
        // or construction fails.
        SpinnerCountryAdapter spinnerCountryAdapter = new SpinnerCountryAdapter(mainView, R.layout.simple_spinner_item_default, PocService.getCountryNames(mainView));
        spinnerCountryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        Spinner_country_logo.setAdapter(spinnerCountryAdapter);
        Spinner_country_logo.setSelection(country, true);
        // Country changes are handled by MainView's listener, not by this class.
        Spinner_country_logo.setOnItemSelectedListener(myAdapterViewSelectedListener);
        Spinner_country_logo.requestFocus();
    }

    public View getView() {
        return View_Login_Logo;
    }

    /**
     * Draws the closed spinner as the area label, a colon and the country name, with a down
     * triangle on the right. Drop-down rows use the standard layout given through
     * setDropDownViewResource.
     */
    class SpinnerCountryAdapter extends ArrayAdapter {

        private String[] objects;

        public SpinnerCountryAdapter(Context context, int textViewResourceId, Object[] objects) {
            super(context, textViewResourceId, objects);
            this.objects = (String[]) objects;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled view when one is passed and inflates spinner_item only
            // otherwise. The view must be a TextView for the cast below.
            if (convertView == null) {
                convertView = mainView.getLayoutInflater().inflate(R.layout.spinner_item, null);
            }

            TextView view = (TextView) convertView;

            view.setText(mainView.getString(R.string.area) + ":" + objects[position]);

            Drawable drawable = mainView.getResources().getDrawable(R.drawable.down_triangle);
            // Compound drawables need explicit bounds, so the triangle is sized to a dp25 square
            // before it is set.
            drawable.setBounds(0, 0, AndroidUtil.getDp(mainView, R.dimen.dp25), AndroidUtil.getDp(mainView, R.dimen.dp25));
            view.setCompoundDrawables(null, null, drawable, null);

            return convertView;
        }

        @Override
        public int getCount() {
            // Reports one fewer entry than the array holds, so the last name is never listed. Five
            // names give positions 0 to 3, and a single name gives an empty list.
            return objects.length - 1;
        }

    }


}
