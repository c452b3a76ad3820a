/*
 * Shared fingerprint prompt fragment: it inflates one layout, fills the content line with text
 * from each subclass's getTipText, and wires a cancel button. Cancel posts a stop-authentication
 * event on the default EventBus and closes the host activity. Hosts call playShakeAnimation to
 * jiggle the content text, as FingerprintIdentifyActivity does after repeated failure codes.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.usermodule.ModuleResources;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFingerprintIdentifyFragment extends BaseFragment {
  private TextView mCancelButton;
  private TextView mContentText;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    ViewGroup viewGroup = (ViewGroup) inflater.inflate(ModuleResources.layout.user_module_fragment_fingerprint_identify, container, false);
    bindViews(viewGroup);
    return viewGroup;
  }

  private void bindViews(View viewGroup) {
    mCancelButton = (TextView) viewGroup.findViewById(ModuleResources.id.fp_btn);
    mContentText = (TextView) viewGroup.findViewById(ModuleResources.id.fp_content);
    // getTipText is called during view creation, so subclasses must be able to resolve resources
    // by then.
    mContentText.setText(getTipText());
    mCancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The stop code is posted before finishing, and LoginFingerprintActivity listens for it.
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_STOP_AUTH));
        getActivity().finish();
      }
    });
  }

  abstract String getTipText();

  public void playShakeAnimation() {
    // Moves from +10 to -10 px horizontally. A 100 ms duration with 2 repeats in REVERSE mode
    // gives three passes, about 300 ms, swinging back and forth.
    TranslateAnimation animation = new TranslateAnimation(+10, -10, 0, 0);
    animation.setInterpolator(new OvershootInterpolator());
    animation.setDuration(100);
    animation.setRepeatCount(2);
    animation.setRepeatMode(Animation.REVERSE);
    mContentText.startAnimation(animation);
  }
}
