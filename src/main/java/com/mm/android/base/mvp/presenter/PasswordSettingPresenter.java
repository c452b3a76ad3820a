/*
 * Exposes the model's password settings (text, type index, enabled flag and timeout) through the
 * generic value-setting contract. Every getter and setter passes straight through to
 * PasswordSettingModel. formatText is the only method with its own logic: it encrypts a value with
 * Aes256Utiles under a fixed key string.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.contract.ValueSettingContract;
import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.base.mvp.model.PasswordSettingStore;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

public class PasswordSettingPresenter<T extends ValueSettingContract.ValueSettingView, F extends PasswordSettingStore> extends
        BasePresenter<T> implements ValueSettingContract.ValueSettingPresenter {

    protected F model;

    public PasswordSettingPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new PasswordSettingModel(mView.get().getContextInfo());
    }

    @Override
    public String getText() {
        return model.getPassword();
    }

    @Override
    public void setText(String text) {
        model.setPassword(text);
    }

    @Override
    public int getIndex() {
        // The contract's generic index maps to the password type.
        return model.getPasswordType();
    }

    @Override
    public void setIndex(int index) {
        model.setPasswordType(index);
    }

    @Override
    public boolean isEnabled() {
        return model.isPasswordEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        model.setPasswordEnabled(enabled);
    }

    @Override
    public String formatText(String value) {
        // Stays null if encryption throws, so callers of formatText must handle a null return.
        String encrypt = null;
        try {
            encrypt = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", value);
        } catch (Exception e) {
            // The exception is only printed and not rethrown.
            e.printStackTrace();
        }
        return encrypt;
    }

    @Override
    public int getCount() {
        // The contract's count maps to the password timeout.
        return model.getPasswordTimeout();
    }
}
