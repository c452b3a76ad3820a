/*
 * Lets the user rename a solar item. initData has the presenter read the launching intent, then
 * fills the name field and the ID label from mPresenter.getItem(). A TextWatcher keeps the confirm
 * button disabled while the trimmed text equals the stored name. saveName validates the name and
 * hands the trimmed text to the presenter behind a progress dialog. The presenter answers through
 * showIndex, which closes the dialog and then either returns the new name to the caller or shows a
 * toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemEditContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarStatusPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SolarSystemSettingActivity<T extends SolarSystemEditContract.Presenter> extends BaseMvpActivity<T>
    implements View.OnClickListener,
    SolarSystemEditContract.View2 {

  private TextView titleText;
  private ClearPasswordEditText nameEdit;
  private TextView idValue;
  private TextView confirmButton;

  @Override
  public void onClick(View v) {
    // The back image finishes without setting a result; only the confirm text leads to a save.
    int id = v.getId();
    if (id == R.id.title_left_image) {

      finish();


    } else if (id == R.id.title_right_text) {

      saveName();
    }
  }


  private void saveName() {
    hideSoftKeyBoard();
    if (!validateName()) {
      return;
    }

    // The dialog is not cancelable, and in this file only showIndex dismisses it, so it stays up
    // until the presenter calls showIndex.
    showProgressDialog(R.string.common_msg_wait, false);
    mPresenter.setName(nameEdit.getText().toString().trim());
  }

  /**
   * Each check runs on the trimmed text, in the order empty, filter, length. The first failure
   * shows its own toast, focuses the field and stops. For example "  ab  " trims to "ab" and
   * passes the empty and length checks, while a 64-character name that passes the filter fails
   * only the last check.
   */
  private boolean validateName() {
    if (nameEdit.getText().toString().trim().length() == 0) {
      showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
      nameEdit.requestFocus();
      return false;
    }
    if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
      showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
      nameEdit.requestFocus();
      return false;
    }
    if (nameEdit.getText().toString().trim().length() > 63) {
      showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
      nameEdit.requestFocus();
      return false;
    }
    return true;
  }

  @Override
  public void showIndex(int index) {

    // The dialog opened in saveName is closed before branching, so it is dismissed for every
    // result code.
    hideProgressDialog();

    // name saved
    if (3149880 == index) {
      // The caller receives the trimmed field text under "new_solar_name" with result code 211,
      // and then the screen closes.
      String temp = nameEdit.getText().toString().trim();

      Intent intent = new Intent();
      intent.putExtra("new_solar_name", temp);
      setResult(211, intent);
      showToastInfo(R.string.emap_save_success);
      finish();

    // name already exists
    } else if (3149881 == index) {

      showToastInfo(R.string.Solar_name_already_exist);
    } else {
      // Any code other than the two handled above is shown as a generic save failure.
      showToastInfo(R.string.emap_save_failed);

    }
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.device_module_solar_system_setting);
  }

  @Override
  protected void initView() {

    initTitleBar();

    initNameViews();

  }

  private void initTitleBar() {
    ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
    leftImage.setBackgroundResource(R.drawable.title_btn_back);
    leftImage.setVisibility(View.VISIBLE);
    leftImage.setOnClickListener(this);
    confirmButton = (TextView) findViewById(R.id.title_right_text);
    confirmButton.setVisibility(View.VISIBLE);
    confirmButton.setOnClickListener(this);
    // The button starts dimmed and disabled, and only the TextWatcher in initNameViews turns it
    // on.
    confirmButton.setAlpha(0.33f);
    confirmButton.setEnabled(false);

    titleText = (TextView) findViewById(R.id.title_center);
    titleText.setText(R.string.common_setting);
  }

  private void initNameViews() {
    nameEdit = (ClearPasswordEditText) findViewById(R.id.solar_name_editview);
    idValue = (TextView) findViewById(R.id.solar_setting_id_value);

    setupNameEditor();

    nameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String nowText = s.toString().trim();
        LogUtil.i("info", "nowText=" + nowText);

        // Because the text is trimmed before comparing, adding only spaces leaves the button off.
        // With a stored "Roof", typing "Roof " keeps it disabled and "Roof2" enables it.
        // mPresenter.getItem() is read on every change, so the item must exist before the first
        // text change.
        if (nowText.equals(mPresenter.getItem().getName())) {
          confirmButton.setAlpha(0.33f);
          confirmButton.setEnabled(false);
        } else {
          confirmButton.setAlpha(1f);
          confirmButton.setEnabled(true);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private void setupNameEditor() {
    // Puts the cursor after the trimmed length. That length never exceeds the full length, so the
    // index stays in range, though trailing spaces end up after the cursor.
    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
    nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
      @Override
      public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        }
      }
    });

  }

  @Override
  protected void initPresenter() {
    mPresenter = (T) new SolarStatusPresenter(this);
  }

  @Override
  protected void initData() {
    // Intent data is dispatched before setText because setText fires the watcher, which reads the
    // item name. The new text then equals that name, so the button stays disabled.
    mPresenter.dispatchIntentData(getIntent());
    nameEdit.setText(mPresenter.getItem().getName());
    idValue.setText(mPresenter.getItem().getId());

  }

}
