/*
 * Shows the available check tools in a grid. initData builds a list of string keys and hands it to
 * ToolAdapter, and onItemClick maps the tapped item's key to the screen it opens. The back arrow
 * in the title finishes the activity.
 */
package com.mm.android.phone.me.checkTool;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.adapter.ToolAdapter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckToolActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView toolGrid;
    private ToolAdapter toolAdapter;
    private List<String> toolNames;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_check_tool);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);

        leftImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);

        leftImage.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_center);

        titleTxt.setText(com.mm.android.mobilecommon.R.string.mobile_common_check_tool);

        toolGrid = (GridView) findViewById(R.id.tool_grid);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Sets toolGrid's adapter, so initView must already have assigned toolGrid.
        toolAdapter = new ToolAdapter(this, R.layout.check_tool_item);
        toolNames = new ArrayList<String>();
        // The Wi-Fi tool is listed only when an account name is present. With one, the keys are
        // ["TOOL_WIFI", "TOOL_PUSH"]; without one, the list is just ["TOOL_PUSH"] at position 0.
        if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccountName())){
            toolNames.add("TOOL_WIFI");
        }
        toolNames.add("TOOL_PUSH");
        toolAdapter.setData(toolNames);
        toolGrid.setAdapter(toolAdapter);
        toolGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Matching on the item's key rather than its position keeps taps correct when the Wi-Fi
        // entry is absent and the push tool moves to index 0.
        if("TOOL_WIFI".equals(toolAdapter.getItem(position))){
            // The device-add provider decides which screen this opens.
            goToActivity(new Intent(this, ProviderFactory.getDeviceAddProvider().getTargetClass()));
        } else if("TOOL_PUSH".equals(toolAdapter.getItem(position))){
            goToActivity(new Intent(this, CheckToolDeviceSelectActivity.class));
        }
    }
}
