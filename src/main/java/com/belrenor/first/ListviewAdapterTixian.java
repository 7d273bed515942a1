/*
 * Builds the list of withdrawal options shown as buttons: one share-reward row followed by up to
 * two task-reward rows, each stored as a Bundle with a label and an "active" flag. The constructor
 * sends the stored unionid and yaoqingid to API.GetShareTxInfo, and the rows are only added when
 * that request succeeds, so getCount stays zero until then and stays zero if the request fails.
 * Which rows are active depends on today's stored withdrawal record and the stored game_score.
 * setUserSelect records a selection only on active rows, and getView colours each button from the
 * active flag and that selection.
 */
package com.belrenor.first;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tool.API;
import tool.HTTPDialog;
import tool.HTTPInterface;
import tool.LocalStorage;

public class ListviewAdapterTixian extends BaseAdapter {

    private static final String TAG = "MVPT-ListviewAdapterTixian";


    private Activity mActivity;
    private LayoutInflater inflater;
    /**
     * Row data in display order; position n in the ListView is dataList.get(n), with the label
     * under "string" and the enabled flag under "active".
     */
    private ArrayList<Bundle> dataList = new ArrayList<>();

    public ListviewAdapterTixian(Activity activity) {
        mActivity = activity;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HTTPDialog d = new HTTPDialog(activity, null);
        d.setListener(new HTTPInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d(TAG, "GetShareTxInfo::onSuccess ");
                String info = "";
                try {
                    // The share row label shows done/total, e.g. ok 2 and all 5 give "2/5"; if
                    // either field is missing, info stays empty and the label ends in "()".
                    int all = result.getJSONObject("msg").getInt("all");
                    int ok = result.getJSONObject("msg").getInt("ok");
                    info = ok+"/"+all;
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "inviteInfo:: "+info);
                // Rows are appended after the response arrives, so notifyDataSetChanged is needed
                // for the ListView to query getCount again and draw them.
                initView(info);
                notifyDataSetChanged();
            }
            @Override
            public void onError(JSONObject result) {}
        });

        JSONObject p = new JSONObject();
        try {
            p.put("unionid", LocalStorage.getString("unionid"));
            p.put("yaoqingid", LocalStorage.getString("yaoqingid"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        d.request(API.GetShareTxInfo, p);
    }

    /**
     * -1 means nothing is selected; any other value is the index of a row whose "active" flag was
     * true when it was chosen.
     */
    private int userSelect = -1;

    /**
     * idx must be -1 or a valid row index, otherwise ArrayList.get throws; choosing an inactive
     * row keeps the previous selection. The list is not redrawn here, so the new background shows
     * only when getView runs again.
     */
    public void setUserSelect(int idx) {
        Log.d(TAG, "setUserSelect index::"+idx);
        if (idx == -1) {
            userSelect = -1;
            return;
        }

        Boolean rst = dataList.get(idx).getBoolean("active");
        if (rst)
            userSelect = idx;
    }

    public int getUserSelect() {
        return userSelect;
    }

    /**
     * Reads the per-day record stored under the date part of the current time plus "_tixian",
     * split on "_": field 1 is the share withdrawals done and field 2 the task withdrawals done.
     * For example, "x_1_2" gives inviteComs 1 and taskComs 2. A record with fewer than three
     * fields or non-numeric counts throws here.
     */
    private void initView(String info) {
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        String[] dtStr = str.split(" ");
        String tixianTimes = LocalStorage.getString(dtStr[0]+"_tixian");
        String[] times = tixianTimes.split("_");
        int inviteComs = Integer.parseInt(times[1]);
        int taskComs = Integer.parseInt(times[2]);


        // The share row is active only while no share withdrawal has been made today.
        if (inviteComs > 0) {
            addOneList("分享奖励提现("+info+")", false);
        }else {
            addOneList("分享奖励提现("+info+")", true);
        }

        // With a score of 3000 or more, used task withdrawals are greyed from the first row on:
        // taskComs 1 gives an inactive row and then an active one. A taskComs outside 0 to 2 adds
        // no task rows, which leaves only the share row.
        if (LocalStorage.getInt("game_score") >= 3000) {
            if (taskComs == 0) {
                addOneList("任务达成提现0.3元", true);
                addOneList("任务达成提现0.3元", true);
            }else if (taskComs == 1) {
                addOneList("任务达成提现0.3元", false);
                addOneList("任务达成提现0.3元", true);
            }else if (taskComs == 2) {
                addOneList("任务达成提现0.3元", false);
                addOneList("任务达成提现0.3元", false);
            }
        }else {
            addOneList("任务达成提现0.3元", false);
            addOneList("任务达成提现0.3元", false);
        }

    }

    private void addOneList(String info, Boolean enbale) {
        Bundle row = new Bundle();
        row.putString("string", info);
        row.putBoolean("active", enbale);
        dataList.add(row);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The button is kept as the row's tag on first inflation, so recycled rows skip findViewById.
     * Inactive rows use cancel_button; active rows use select_button when selected and
     * prime_button otherwise.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        Button actionBtn;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.listview_item, null);
            actionBtn = rowView.findViewById(R.id.action_btn);
            rowView.setTag(actionBtn);
        } else {
            actionBtn = (Button) rowView.getTag();
        }
        actionBtn.setText(dataList.get(position).getString("string"));
        if (dataList.get(position).getBoolean("active")) {
            if (userSelect == position)
                actionBtn.setBackgroundResource(R.drawable.select_button);
            else
                actionBtn.setBackgroundResource(R.drawable.prime_button);
        }else
            actionBtn.setBackgroundResource(R.drawable.cancel_button);

        return rowView;
    }
}
