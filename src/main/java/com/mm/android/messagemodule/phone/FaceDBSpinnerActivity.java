/*
 * Lists face groups supplied by a presenter and returns the ones the user ticked. The presenter
 * reads this activity's intent and pushes groups back through showFaceGroups, which fills the
 * adapter. Leaving by the title back image or the back key collects the selected entries. They go
 * back to the caller as RESULT_OK, together with the presenter's channel number.
 */
package com.mm.android.messagemodule.phone;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.adapter.FaceGroupAdapter;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.ui.contract.FaceGroupContract;
import com.mm.android.push.presenter.FaceGroupPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class FaceDBSpinnerActivity<T extends FaceGroupContract.FaceGroupPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, FaceGroupContract.FaceGroupView {

    private FaceGroupAdapter adapter;
    private ListView listView;

    @Override
    protected void initLayout() {
        setContentView(MessageModuleResources.Layout.message_module_facedb_spinner_layout);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(MessageModuleResources.Id.title_center);
        title.setText(MessageModuleResources.Strings.facedb_name);

        ImageView backBtn = (ImageView) findViewById(MessageModuleResources.Id.title_left_image);
        backBtn.setBackgroundResource(MessageModuleResources.Drawable2.title_btn_back);
        backBtn.setOnClickListener(this);

        listView = (ListView) findViewById(MessageModuleResources.Id.facedb_spinner_list);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked, so T must be a type that FaceGroupPresenterImpl actually
        // implements.
        mPresenter = (T) new FaceGroupPresenterImpl(this, this);
    }

    @Override
    protected void initData() {
        // Needs listView from initView and mPresenter from initPresenter, so it must run after
        // both. The adapter is attached before the presenter is handed the intent.
        adapter = new FaceGroupAdapter(this, MessageModuleResources.Layout.message_module_facedb_spinner_item);
        listView.setAdapter(adapter);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MessageModuleResources.Id.title_left_image) {
            returnSelectedFaces();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because returnSelectedFaces sets the result and
        // finishes the activity itself.
        returnSelectedFaces();
    }

    @Override
    public void showFaceGroups(List<FaceDBInfo> faceGroups) {
        // A null or empty list is ignored, so the adapter keeps whatever it already shows.
        if (faceGroups != null && faceGroups.size() > 0) {
            adapter.setData(faceGroups);
        }
    }

    private void returnSelectedFaces() {
        // Keeps adapter order. With nothing ticked, the caller still gets RESULT_OK with an empty
        // list.
        ArrayList<FaceDBInfo> selectedFaces = new ArrayList<>();
        List<FaceDBInfo> faces = adapter.getData();
        for (int i = 0;i<faces.size();i++){
            if(faces.get(i).isSelected()){
                selectedFaces.add(faces.get(i));
            }
        }
        Intent it = new Intent();
        it.putExtra("faceDBInfoList", selectedFaces);
        it.putExtra("channelNum", mPresenter.getChannelNum());
        setResult(RESULT_OK, it);
        finish();
    }

}
