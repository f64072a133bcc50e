/*
 * An input-panel action that turns the activity's lv_often list into a picker of saved phrases
 * from AdvisorApplication. Tapping a phrase sends it as a text message through the InputPanel and
 * hides the list again.
 */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nim.uikit.session.OftenAdapter;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.telnotix.zeju.R;
import com.telnotix.zeju.base.AdvisorApplication;

import java.util.List;

public class OftenAction extends BaseAction {

    InputPanel mInputPanel;

    public OftenAction(InputPanel inputPanel) {
        super(R.mipmap.common_language, R.string.input_often);
        this.mInputPanel = inputPanel;

    }

    @Override
    public void onClick() {
        Activity activity = getActivity();
        final List<String> oftenData = AdvisorApplication.getInstance().getOftenData();
        // The hosting activity's layout must contain lv_often; findViewById returns null
        // otherwise.
        final ListView lv_often = (ListView) activity.findViewById(R.id.lv_often);
        // A new adapter is set on each click, over whatever list getOftenData returns at that
        // moment.
        lv_often.setAdapter(new OftenAdapter(activity, oftenData) {
            @Override
            public void close() {
                lv_often.setVisibility(View.GONE);
            }
        });
        lv_often.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tapped phrase to the input panel's send path, then hides the list.
                mInputPanel.onTextMessageSendButtonPressed(oftenData.get(position));
                lv_often.setVisibility(View.GONE);
            }
        });
        lv_often.setVisibility(View.VISIBLE);
        //收起操作面板
        mInputPanel.hideActionPanelLayoutAndMore();
    }
}
