/*
 * Shows the user's head image, nick name and yaoqingid from stored values, lets the user submit a
 * pyaoqingid, and lists the users returned for their yaoqingid. The submit button posts unionid
 * and pyaoqingid to API.AppParent. A successful reply stores the value and locks the field, so
 * later launches find it stored and keep it locked. The list adapter starts its own request to
 * API.GetChildren as soon as it is built and fills the list from the msg array of the reply. Both
 * back paths close with result code 0x111.
 */
package com.belrenor.first;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.API;
import tool.CircleImageView;
import tool.HTTPDialog;
import tool.HTTPInterface;
import tool.LocalStorage;

public class UserActivity extends AppCompatActivity {
    private static final String TAG = "MVPT-UserActivity";
    private ImageView userHead;
    private TextView userName;
    private TextView yaoqingID;
    private EditText pId;
    private Button submit;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initView();
    }

    private void initView() {
        Log.d(TAG, "initView");

        userHead = findViewById(R.id.head_url);
        Glide.with(this)
                .load(LocalStorage.getString("headImgurl"))
                .into(userHead);

        userName = findViewById(R.id.usr_name);
        userName.setText(LocalStorage.getString("nick_name"));

        yaoqingID = findViewById(R.id.yaoqingid);
        yaoqingID.setText(LocalStorage.getString("yaoqingid"));

        pId = findViewById(R.id.pId);
        submit = findViewById(R.id.submit_pId);

        String pyq = LocalStorage.getString("pyaoqingid");
        // A stored value longer than three characters counts as already submitted, so it is shown
        // and editing is turned off.
        if(!pyq.isEmpty() && pyq.length() > 3)
        {
            pId.setText(pyq);
            disableEdit();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txt = String.valueOf(pId.getText());
                Log.d(TAG, "editText text:: "+txt);

                // Text of three characters or fewer is ignored, with no request and no message.
                if(txt.length() > 3)
                {
                      HTTPDialog dialog = new HTTPDialog(UserActivity.this, null);
                    dialog.setListener(new HTTPInterface() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LocalStorage.setString("pyaoqingid", txt);
                            disableEdit();
                        }

                        @Override
                        public void onError(JSONObject jsonObject) {

                        }
                    });
                    JSONObject params = new JSONObject();
                    try {
                        params.put("unionid", LocalStorage.getString("unionid"));
                        params.put("pyaoqingid", txt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.request(API.AppParent, params);
                }
            }
        });

        listView = findViewById(R.id.inviteList);
        ListviewAdapterUsers adapter = new ListviewAdapterUsers(this);
        listView.setAdapter(adapter);
    }

    /**
     * Turns off both the field and its button, keeping a submitted value from being edited or
     * resent.
     */
    private void disableEdit(){
        pId.setEnabled(false);
        submit.setEnabled(false);
    }
    public void backToMain(View view) {
        Intent intent = getIntent();
        setResult(0x111,intent);
        finish();
    }
    /**
     * Rows come from the JSON array in dataList. It stays null, and the list stays empty, until
     * the GetChildren reply arrives.
     */
    public class ListviewAdapterUsers extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private JSONArray dataList=null;

        public ListviewAdapterUsers(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            {
                HTTPDialog dialog = new HTTPDialog(UserActivity.this, null);
                dialog.setListener(new HTTPInterface() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            Log.d(TAG, ">>>>>>>onSuccess");
                            dataList = jsonObject.getJSONArray("msg");
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(JSONObject jsonObject) {

                    }
                });
                JSONObject params = new JSONObject();
                try {
                    params.put("yaoqingid", LocalStorage.getString("yaoqingid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.request(API.GetChildren, params);
            }
        }

        @Override
        public int getCount() {
            if(dataList == null) return 0;
            return dataList.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.listview_user_item, null);
                holder = new ListHolder();
                holder.picView = view.findViewById(R.id.circleImgView);
                holder.name = view.findViewById(R.id.nameView);
                view.setTag(holder);
            } else {
                holder = (ListHolder) view.getTag();
            }
            String imgUrl = null;
            String name = null;

            try {
                // A missing headimgurl gives null. A missing nickname throws, which leaves name
                // null while the image URL already read is still loaded.
                imgUrl = dataList.getJSONObject(i).optString("headimgurl", null);
                name = dataList.getJSONObject(i).getString("nickname");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Glide.with(mContext)
                    .load(imgUrl)
                    .into(holder.picView);
            holder.name.setText(name);
            return view;
        }


    }

    /**
     * Views of one list row, kept as the row's tag for reuse.
     */
    private class ListHolder {
        CircleImageView picView;
        TextView name;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = getIntent();
                    setResult(0x111,intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
