/*
 * Lets the user pick a country from a presenter-supplied list, with letter-index jumping, prefix
 * search and a recommended entry taken from the SIM or locale country. initPresenter creates the
 * presenter, and initData asks it for the list, which arrives through showMapList. showMapList
 * stores the list, indexes its header rows and binds the adapter. Taps keep the chosen name and
 * value in two fields, mark the name in the adapter and enable the complete button. When the
 * "type" extra is "Change", completing confirms through a dialog and hands the value to the
 * presenter; otherwise it saves the value locally, pushes it to NameSolution and ActivityStyler,
 * and finishes, while the Back key is swallowed.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.adapter.CountryAdapter;
import com.mm.android.base.mvp.contract.MapListContract;
import com.mm.android.base.mvp.presenter.CountrySelectPresenter;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CountryLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashCountrySelectActivity<T extends MapListContract.MapListPresenter> extends
		BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener,
		MapListContract.MapListView, CountryLetterListView.OnTouchingLetterChangedListener {

	protected MapListContract.MapListPresenter presenter;
	private TextView completeText;
	private ListView cityListView;
	private CountryLetterListView letterListView;
	protected CountryAdapter adapter;
	private TextView recommendText;
	private ImageView backImage;
	private String simCountryCode;
	private String recommendCityName;
	private String selectedCountryName = "";
	private String selectedCountryValue = "";
	private View titleLayout;
	private ClearPasswordEditText searchEdit;
	private View normalSearchView;
	private View cancelSearchView;
	private View searchView;
	private List<Map<String, String>> countryData;
	private List<Map<String, String>> filteredData;
	private HashMap<String, Integer> titleIndexMap;
	private boolean searching = false;
	private String openType = "";

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.splash_country_select);
	}

	@Override
	protected void initPresenter() {
		presenter = new CountrySelectPresenter<>(this);
	}

	@Override
	protected void initView() {
		titleLayout = findViewById(R.id.splash_country_select_title);
		backImage = (ImageView) this.findViewById(R.id.splash_title_left_image);
		backImage.setOnClickListener(this);
		completeText = (TextView) this.findViewById(R.id.splash_country_select_complete);
		completeText.setOnClickListener(this);
		// setClickable must follow setOnClickListener, because setting a listener makes the view
		// clickable again. On a fresh build selectedCountryName is still "", so the button starts
		// disabled at 0.33 alpha.
		if(!"".equals(selectedCountryName)){
			completeText.setClickable(true);
			completeText.setAlpha(1);
		}else{
			completeText.setClickable(false);
			completeText.setAlpha(0.33f);
		}

		findViewById(R.id.city_recommend_layout).setOnClickListener(this);
		cityListView = (ListView) this.findViewById(R.id.city_list);
		letterListView = (CountryLetterListView) this.findViewById(R.id.cityLetterListView);
		// On tablets the letter index gets a 40dp top margin and a 10dp bottom margin.
		if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterListView.getLayoutParams();
			layoutParams.topMargin = UIUtils.dip2px(this, 40);
			layoutParams.bottomMargin = UIUtils.dip2px(this, 10);
		}
		letterListView.setOnTouchingLetterChangedListener(this);
		cityListView.setOnItemClickListener(this);

		normalSearchView = findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);
		normalSearchView.setOnClickListener(this);
		searchView = findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
		cancelSearchView = findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
		cancelSearchView.setOnClickListener(this);
		searchEdit = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs only in search mode. An empty query shows an empty list, not the
				// full one. Otherwise the query is matched as a case-insensitive prefix of "name",
				// and header rows (value "title") are skipped: typing "ca" keeps "Canada".
				// filteredData is reused so onItemClick can index what the adapter shows.
				if (searching) {
					if ("".equals(s.toString())) {
						adapter.setData(new ArrayList<Map<String, String>>());
					} else {
						if(filteredData != null){
							filteredData.clear();
						}else{
							filteredData = new ArrayList<Map<String, String>>();
						}
						for (Map<String, String> item:countryData){
							if ((item.get("name")).toLowerCase().startsWith(s.toString().toLowerCase())) {
								if (!"title".equals((item.get("value"))
										.toLowerCase())) {
									filteredData.add(item);
								}
							}
						}
						adapter.setData(filteredData);
						cityListView.setSelection(0);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		recommendText = (TextView) this.findViewById(R.id.city_recommend);
		// openType is still "" here, because initData reads the intent later. So the intent is
		// read directly for this check.
		if(!"Change".equals(getIntent().getStringExtra("type"))){
			// Shown on a first-run open: a non-cancellable tip whose confirm button only dismisses
			// it.
			new CommonAlertDialog.Builder(this).setMessage(
					com.mm.android.mobilecommon.R.string.splash_country_tips).setCancelable(false).setPositiveButton(
							com.mm.android.mobilecommon.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog, int which) {
									dialog.dismiss();
								}

							}).show();
		}
	}

	@Override
	protected void initData() {
		// The list request goes out before the saved selection is marked further down, since the
		// adapter is created when the list arrives in showMapList.
		presenter.refreshMapList();
		Intent intent = getIntent();
		// With no extra this is null, which is why later checks test for null before comparing.
		openType = intent.getStringExtra("type");
		if (openType != null && openType.equals("Change")){
			backImage.setVisibility(View.VISIBLE);
		}
		
		final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a SIM the ISO code is empty, so the default locale's country, such as "FR", is
		// used instead. The code is then turned into a display name through the presenter.
		String countryCode = telephonyManager.getSimCountryIso().toUpperCase();
		if (countryCode.length() == 0) {
			countryCode = Locale.getDefault().getCountry();
		}

		simCountryCode = countryCode;
		recommendCityName = presenter.getFieldValue(simCountryCode);
		recommendText.setText(recommendCityName);
		
		// A previously saved country value, where "" means none is saved. When one exists, its
		// display name is looked up and highlighted in the list.
		String countryValue = ActivityHelper.getCountry(this);
		if(!"".equals(countryValue)){
			selectedCountryValue = countryValue;
			selectedCountryName = presenter.getFieldValue(selectedCountryValue);
			adapter.setSelectedName(selectedCountryName);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showMapList(List<Map<String, String>> data) {
		if (countryData == null) {
			countryData = new ArrayList<Map<String, String>>();
		}
		countryData = data;

		if (titleIndexMap == null) {
			titleIndexMap = new HashMap<String, Integer>();
		}
		// Records the position of each header row by its name for the letter index. For example, a
		// row {name "B", value "title"} at index 5 gives B→5.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).get("value").equals("title")) {
				titleIndexMap.put(data.get(i).get("name"), i);
			}
		}

		// The adapter is created only on the first delivery. Each delivery rebinds it to the new
		// data.
		if (adapter == null) {
			initAdapter();
			adapter.setData(data);
			cityListView.setAdapter(adapter);
		} else {
			adapter.setData(data);
			cityListView.setAdapter(adapter);
		}
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// Letters with no header row in the list are ignored.
		if (titleIndexMap.get(letter) != null) {
			int position = titleIndexMap.get(letter);
			cityListView.setSelection(position);
		}
	}

	protected void initAdapter() {
		adapter = new CountryAdapter(this, R.layout.splash_country_item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Outside "Change" mode every key reaching here is consumed, so Back cannot leave the
		// screen before a country is completed.
		if (openType != null && openType.equals("Change")){
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_title_left_image:
			finish();
			break;
		case R.id.splash_country_select_complete:
			// In "Change" mode the selection is applied only after the user confirms, through
			// presenter.selectItem. The break inside the if keeps the first-run save path below
			// from also running.
			if (openType != null && openType.equals("Change")){
				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
				builder.setMessage(com.mm.android.mobilecommon.R.string.splash_country_tips);
				builder.setCancelable(false);
				
				builder.setPositiveButton(com.mm.android.mobilecommon.R.string.common_confirm,
						new CommonAlertDialog.OnClickListener() {
							public void onClick(CommonAlertDialog dialog, int which) {
								presenter.selectItem(selectedCountryValue);
								finish();
							}
						});
				builder.setNegativeButton(com.mm.android.mobilecommon.R.string.common_cancel,
						new CommonAlertDialog.OnClickListener() {
							public void onClick(CommonAlertDialog dialog, int which) {
								dialog.cancel();
							}
						});
				builder.show();
				break;
			}
			// First-run path: hide the keyboard, persist the value, set the relay info with the
			// P2P strategy, and tell ActivityStyler the country changed.
			hideSoftKeyBoard();
			ActivityHelper.saveCountry(this, selectedCountryValue);
			NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, selectedCountryValue);
			ActivityStyler.onCountryChanged(this);
			finish();
			break;
		case R.id.city_recommend_layout:
			// Selects the SIM or locale country. The loop has no break, so the last row with a
			// matching name wins. If nothing matches, -1 is passed to setSelection.
			selectedCountryName = recommendCityName;
			selectedCountryValue = simCountryCode;
			int currentPosition = -1;
			for (int i = 0; i < countryData.size(); i++) {
				if (countryData.get(i).get("name").equals(selectedCountryName)) {
					currentPosition = i;
				}
			}
			adapter.setSelectedName(selectedCountryName);
			adapter.setData(countryData);
			cityListView.requestFocusFromTouch();
			cityListView.setSelection(currentPosition);
			if(searching){
				exitSearch();
			}
			completeText.setClickable(true);
			completeText.setAlpha(1.0f);
			break;

			case com.mm.android.mobilecommon.R.id.device_search_normal:
				// Enters search mode. The title bar hides and the list is emptied until the user
				// types. filteredData is seeded with every row.
				searching = true;
				searchView.setVisibility(View.VISIBLE);
				normalSearchView.setVisibility(View.GONE);
				cancelSearchView.setVisibility(View.VISIBLE);
				searchEdit.requestFocus();
				showSoftKeyBoard();
				if(filteredData != null){
					filteredData.clear();
				}else{
					filteredData = new ArrayList<Map<String, String>>();
				}
				filteredData.addAll(countryData);
				adapter.setData(new ArrayList<Map<String, String>>());
				titleLayout.setVisibility(View.GONE);
				break;

			case com.mm.android.mobilecommon.R.id.device_search_cancel:
				exitSearch();
				break;
		default:
			break;
		}
	}

	private void exitSearch() {
		// searching is cleared before setText(""), so the watcher's onTextChanged does nothing and
		// the full list restored below is not overwritten.
		searching = false;
		searchView.setVisibility(View.GONE);
		normalSearchView.setVisibility(View.VISIBLE);
		cancelSearchView.setVisibility(View.GONE);
		searchEdit.setText("");
		hideSoftKeyBoard();
		adapter.setData(countryData);
		titleLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In search mode the position indexes filteredData, the list the adapter shows. The chosen
		// name is then located in the full list so that list can be scrolled to it after search
		// closes.
		if (searching && filteredData.size() > 0) {
			selectedCountryName = filteredData.get(position).get("name");
			selectedCountryValue = filteredData.get(position).get("value");

			int currentPosition = -1;
			for (int i = 0; i < countryData.size(); i++) {
				if (countryData.get(i).get("name").equals(selectedCountryName)) {
					currentPosition = i;
				}
			}
			adapter.setSelectedName(selectedCountryName);
			adapter.setData(countryData);
			cityListView.requestFocusFromTouch();
			cityListView.setSelection(currentPosition);
			exitSearch();
		} else {
			// In the normal list the position indexes countryData. Header rows do not change the
			// selection.
			if (!countryData.get(position).get("value").equals("title")) {
				selectedCountryName = countryData.get(position).get("name");
				selectedCountryValue = countryData.get(position).get("value");
				adapter.setSelectedName(selectedCountryName);
				adapter.setData(countryData);
			}
		}
		completeText.setClickable(true);
		completeText.setAlpha(1.0f);
	}
}
