/*
 * Runs the main puzzle screen: it wires up the puzzle view, a play-time chronometer, a score bar,
 * a music toggle and four ad containers, all fed from LocalStorage. Three worker threads count
 * seconds and post message codes to a main-thread Handler, which either scatters FlyHongbao items
 * or reloads the ad views. Tapping an item opens a dialog and then a randomly chosen ad screen
 * (request code 8), and its result can trigger a server reward request that adds to the stored
 * money and score and may lead on to the tixian dialog. onStart prepares today's tixian record and
 * starts the threads, onStop stops them and saves the elapsed time, and onResume restores the
 * chronometer from that saved time or from the last pause.
 */
package com.belrenor.first;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belrenor.first.csj.CSJJiliAD;
import com.belrenor.first.ylh.YHLBannerAD;
import com.belrenor.first.ylh.YHLExpressAD;
import com.belrenor.first.ylh.YHLHengfuAD;
import com.belrenor.first.ylh.YHLJiliActivity;
import com.belrenor.first.ylh.YHLUnifiedInterstialADActivity;
import com.belrenor.first.ylh.YHLXinxiAD;
import com.umeng.commonsdk.UMConfigure;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import tool.API;
import tool.CircleImageView;
import tool.HTTPDialog;
import tool.HTTPInterface;
import tool.LocalStorage;
import tool.Util;

public class MainActivity extends Activity {

    GamePintuLayout layout;
    private static final String TAG = "MVPT-MainActivity";

    private static final String GAME_TIME = "game_time";

    private Chronometer chronometer;

    private ProgressBar progressBar;
    private TextView progressText;

    private GenerateHongbaoThread generateHongbaoThread;
    private RefreshExpressADThread refreshExpressADThread;
    private XinxiADThread xinxiADThread;

    private CircleImageView circleImageView;
    private ImageView demoView;
    private ImageView changePic;
    private ImageView tipBtn;
    private ImageView musicToggleBtn;

    private ViewGroup xinxiContainer;
    private ViewGroup expressContainer;
    private ViewGroup bannerContainer;
    private ViewGroup hengfuContainer;

    private ImageView headView;

    /**
     * Set by changeDemoView from the demo picture's shape and handed to every FlyHongbao, so it
     * must be set before the first item is scattered.
     */
    private Boolean isVertical=true;

    /**
     * elapsedRealtime of the last onPause; 0 means there is no pause gap for onResume to make up,
     * and a picture change resets it to 0.
     */
    private long lastPauseTime=0;

    private ArrayList<ImageView> animReword;

    /**
     * Tag of the last ad screen opened by showADActivity, sent as "type" in the reward request
     * once that screen returns.
     */
    private String adType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG,"onCreate");

        super.onCreate(savedInstanceState);

        UMConfigure.init(this,"YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        setContentView(R.layout.activity_main);

        initView();

        initCtrVoiceStatus();

        // Built in onCreate on the main thread, so the handling below runs on the UI thread even
        // though the messages come from the worker threads: 272 from GenerateHongbaoThread, 280
        // from RefreshExpressADThread, 281 from XinxiADThread.
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                if(msg.what==272){
                    // nextInt(3)+1 scatters between 1 and 3 items per message.
                    int index = new Random().nextInt(3);
                    sahongbao(index+1);
                }else if(msg.what==280){
                    refreshExpress();
                }else if(msg.what==281){
                    refreshXinxi();
                }
            }
        };

    }


    /**
     * Assigned in onCreate, which runs before onStart starts the threads that post to it.
     */
    Handler mHandler;

    private void refreshXinxi(){
        YHLXinxiAD.refreshAD(this,xinxiContainer);
        YHLBannerAD.getYHLBanner(this,bannerContainer).loadAD();
        YHLHengfuAD.getYHLHengfu(this,hengfuContainer).loadAD();
    }

    private void refreshExpress(){
        YHLExpressAD.refreshAD(this,expressContainer);
    }

    /**
     * Makes sure today's tixian record exists, keyed by the date part of the formatted time, e.g.
     * "2020-05-01_tixian".
     */
    private void updateTodayTixian(){
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(now);
        String[] todayArray = sdf.format(date).split(" ");
        String today = todayArray[0];
        String tixianTimes = LocalStorage.getString(today+"_tixian");
        // A missing value, or one under 5 characters, counts as no record: it is reset to
        // "tixian_0_0" (share and task counts of zero), and the score level drops back to 1, so
        // each new date starts at the level with the highest reward range.
        if(tixianTimes.isEmpty()||tixianTimes.length()<5){
            LocalStorage.setString(today+"_tixian","tixian_0_0");
            LocalStorage.setInt("game_score_level",1);
        }
    }

    private long mExitTime;

    //重写两次点击返回键关闭
    public void onBackPressed() {
        // A second press within 2000 ms of the first exits; otherwise the time is stored and a
        // toast asks for another press.
        if ((System.currentTimeMillis() - mExitTime) < 2000) {
            super.onBackPressed();
        } else {
            mExitTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, "再按一次返回键退出应用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Places count FlyHongbao items over the full display size, each with a listener that opens a
     * Hongbao dialog on tap.
     */
    private void sahongbao(int count){
        Display dis = getWindowManager().getDefaultDisplay();
        int  widths = dis.getWidth();
        int  heights = dis.getHeight();
        for(int i=0;i<count;i++){
            FlyHongbao flyHongbao = new FlyHongbao();
            flyHongbao.setListener(new HongbaoInterface() {
                @Override
                public void onSelect(View v) {
                    new Dialog(MainActivity.this, DialogType.Hongbao, 0).setListener(new DialogInterface() {
                        @Override
                        public void onOk(Bundle extraData) {
                            // Confirming the dialog opens an ad screen without asking for a puzzle
                            // tip afterwards.
                            showADActivity(false);
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
            flyHongbao.initial(MainActivity.this,widths,heights,isVertical);

        }
    }

    /**
     * Picks one of three ad screens with roughly equal odds: Math.random() up to 0.33 gives the
     * first, below 0.67 the second, the rest the third. For example, 0.5 opens
     * YHLUnifiedInterstialADActivity. Request code 8 routes the result to the reward branch of
     * onActivityResult.
     */
    public void showADActivity(Boolean needTip){
        Log.d(TAG,"showADActivity");
        double di = Math.random();
        Intent intent ;
        if(di<=0.33){
            intent = new Intent(MainActivity.this, YHLJiliActivity.class);
            adType="YHL_JILI";
        }else if(di<0.67){
            intent = new Intent(MainActivity.this, YHLUnifiedInterstialADActivity.class);
            adType="YHL_UNIFIED";
        }else{
            intent = new Intent(MainActivity.this, CSJJiliAD.class);
            adType="CSJ_JILI";
        }
        Bundle bundle = new Bundle();
        // The flag goes out as "isNeedTip"; the result is read back under "needTip".
        bundle.putBoolean("isNeedTip",needTip);
        intent.putExtras(bundle);
        startActivityForResult(intent,8);
    }

    /**
     * Shows the stored score against a fixed target of 3000.
     */
    private void refreshProgressBar(){
        int score = LocalStorage.getInt("game_score");
        progressText.setText(score+"/"+ 3000);
        // Percent is taken in double arithmetic so small scores don't truncate to 0 before
        // scaling; e.g. 1500 gives 1500/3000.0*100 = 50.
        progressBar.setProgress((int) (score/(double) 3000*100),true);
    }

    private void initView(){
        Log.d(TAG,"initView");
        circleImageView = findViewById(R.id.user_head);
        // Glide loads the stored head image address into the round avatar.
        Glide.with(this).load(LocalStorage.getString("headImgurl")).into(circleImageView);
        circleImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(MainActivity.this, UserActivity.class);
                startActivityForResult(intent,273);
            }
        });
        xinxiContainer = findViewById(R.id.xinxiContainer);
        expressContainer = findViewById(R.id.expressContainer);
        bannerContainer = findViewById(R.id.bannerContainer);
        hengfuContainer = findViewById(R.id.hengfuContainer);

        progressText = findViewById(R.id.progressBarCount);
        layout = findViewById(R.id.id_gameview);
        chronometer = findViewById(R.id.chronometer);
        progressBar = findViewById(R.id.progressBar);

        // Needs progressText and progressBar, so it comes after both are looked up.
        refreshProgressBar();

        musicToggleBtn = findViewById(R.id.musicControl);
        musicToggleBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MainActivity.this.toggleMusic();
            }
        });

        demoView = findViewById(R.id.demoPic);

        // Runs before changePic and the hongbao threads exist, so isVertical is set from the first
        // start.
        changeDemoView();

        changePic = findViewById(R.id.changePic);
        changePic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MainActivity.this.changePic();
            }
        });

        tipBtn = findViewById(R.id.tipHelp);
        tipBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                layout.suggestOneStep();
            }
        });

        layout.setInterface(new GamePintuLayoutInterface() {
            @Override
            public void onFinish(int level) {
                Log.d(TAG,">>>>onFinish");
                // Completing a level moves the puzzle straight on to the next one.
                layout.nextLevel();
            }
        });

    }

    /**
     * Restores the three-state music setting; it reads layout and musicToggleBtn, so it must run
     * after initView.
     */
    private void initCtrVoiceStatus(){
        String status =  LocalStorage.getString("music_status");
        // An empty value means no setting has been saved yet; it is treated as "on" and written
        // back so later toggles start from a known state.
        if(status.equals("")||status.equals("on")){
            layout.setVoiceSwitch(true);
            LocalStorage.setString("music_status","on");
            musicToggleBtn.setImageResource(R.mipmap.music_on);
        }else if(status.equals("off")){
            layout.setVoiceSwitch(false);
            musicToggleBtn.setImageResource(R.mipmap.music_off);
        }else{
            // Any other stored value (in practice "off_background") keeps game sounds on and shows
            // the background-music-off icon.
            layout.setVoiceSwitch(true);
            musicToggleBtn.setImageResource(R.mipmap.bg_music_off);
        }
    }

    /**
     * Cycles the music setting "on" -> "off_background" -> "off" -> "on". "off_background" stops
     * the background service but keeps puzzle sounds on; "off" silences both; the last branch also
     * catches any unexpected value and turns everything back on.
     */
    private void toggleMusic(){
         Intent intent = new Intent(MainActivity.this, MusicBackgroundService.class);
        String status =  LocalStorage.getString("music_status");
        Bitmap iconBitMap=null;
        if(status.equals("on")){
            LocalStorage.setString("music_status","off_background");
            iconBitMap =  BitmapFactory.decodeResource(getResources(), R.mipmap.bg_music_off);
            stopService(intent);
            layout.setVoiceSwitch(true);
        }else if(status.equals("off_background")){
            LocalStorage.setString("music_status","off");
            iconBitMap =  BitmapFactory.decodeResource(getResources(), R.mipmap.music_off);
            stopService(intent);
            layout.setVoiceSwitch(false);
        }else{
            layout.setVoiceSwitch(true);
            startService(intent);
            LocalStorage.setString("music_status","on");
            iconBitMap =  BitmapFactory.decodeResource(getResources(), R.mipmap.music_on);
        }
        musicToggleBtn.setImageBitmap(iconBitMap);
    }

    /**
     * Draws the picture the player chose as the demo image, either from a file path (picture list)
     * or a resource id, with the me3 resource as the default.
     */
    private void changeDemoView(){
        Bitmap image ;
        if(LocalStorage.getString("select_type").equals("picList")){
            image = BitmapFactory.decodeFile(LocalStorage.getString("selected_picture_path"));
        }else{
            // A negative stored id means no built-in picture has been chosen.
            if(LocalStorage.getInt("selected_picture_mipid")>=0){
                image = BitmapFactory.decodeResource(getResources(), LocalStorage.getInt("selected_picture_mipid"));
            }else{
                image = BitmapFactory.decodeResource(getResources(), R.mipmap.me3);
            }
        }
        // A stored picture that no longer decodes (file deleted, id gone) shows the built-in one.
        if(image == null){
            image = BitmapFactory.decodeResource(getResources(), R.mipmap.me3);
        }
        // Landscape images are turned upright and marked not vertical; e.g. a 1200x800 picture is
        // rotated 90 degrees and isVertical becomes false, which changes how FlyHongbao places its
        // items.
        if(image.getWidth()>image.getHeight()){
            image = Util.adjustPhotoRotation(image,90);
            isVertical = false;
        }else{
            isVertical = true;
        }
        demoView.setImageBitmap(image);
    }

    private void changePic(){
        Intent intent = new Intent(MainActivity.this, SelectPicActivity.class);
        startActivityForResult(intent,7);
    }

    /**
     * 处理Activity之间的返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:: " + requestCode + "resultCode:: " + resultCode+"data:: "+ (data == null ? null : data.getDataString()));
        super.onActivityResult(requestCode, resultCode, data);
        // A screen left with back (a reward ad, say) sends no data, so there is nothing to take.
        if(data == null){
            return;
        }

        if(requestCode==273){
        }else if(requestCode==7){
            Bundle bundle = data.getExtras();
            // A result from SelectPicActivity; only a reported change restarts the puzzle.
            Boolean isChange = bundle.getBoolean("isChange");
            Log.d(TAG, "isChange in Main activity:: "+isChange);
            if(isChange){
                // Clearing the saved time and the pause mark makes the next onResume start the
                // chronometer at zero for the new picture.
                LocalStorage.setLong(GAME_TIME,0);
                lastPauseTime=0;
                layout.changePic();
                changeDemoView();
            }
        }else if(requestCode==8){
            // A result from the ad screen: a reward credits the player, and a tip request shows
            // one puzzle hint.
            Bundle bundle = data.getExtras();
            Boolean needTip = bundle.getBoolean("needTip");
            Boolean gotReward = bundle.getBoolean("gotReward");
            Log.d(TAG,"onActivityResult: needTip::"+needTip+"  gotReward::"+gotReward);
            if(gotReward){
                generateReward();
            }
            if(needTip){
                layout.suggestOneStep();
            }
        }
     }

    /**
     * Draws a random score and money amount, posts them to the server, and only on a code 0 reply
     * that doesn't ask for an update adds them to the stored totals and shows the reward dialog.
     */
    private void generateReward(){
        JSONObject postData = new JSONObject();

        int score=0;
        int gameScoreLevel = LocalStorage.getInt("game_score_level");
        // Higher score levels give smaller ranges: level 1 gives 100-199, 2 gives 50-149, 3 gives
        // 20-119, 4 gives 30-79, 5 gives 20-69; any other level leaves the score at 0.
        switch(gameScoreLevel){
            case 1:
                score = new Random().nextInt(100)+100;
                break;
            case 2:
                score = new Random().nextInt(100)+50;
                break;
            case 3:
                score = new Random().nextInt(100)+20;
                break;
            case 4:
                score = new Random().nextInt(50)+30;
                break;
            case 5:
                score = new Random().nextInt(50)+20;
                break;
        }

        // Index runs from 1 to 8, so entry 0 of Util.randomMoney is never drawn.
        int randomMoneyIndex = new Random().nextInt(8)+1;
        float money = Util.randomMoney[randomMoneyIndex];

        try {
            postData.put("unionid", LocalStorage.getString("unionid"));
            postData.put("score",score);
            postData.put("money",money);
            postData.put("type",adType);
            postData.put("version",Util.getVersion(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HTTPDialog httpDialog = new HTTPDialog(MainActivity.this,"Activity");
        // A final copy of score, because the anonymous listener below can only capture effectively
        // final locals.
        int finalScore = score;
        httpDialog.setListener(new HTTPInterface() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d(TAG,"onSuccess>>>"+json.toString());
                try {
                    int code = json.getInt("code");
                    if(code==0){
                        String updateTip = json.getJSONObject("msg").getString("result");
                        Log.d(TAG,"result::"+updateTip);
                        // An update request only offers the download and returns early, so nothing
                        // is credited locally for this reward.
                        if(updateTip.equals("needUpdate")){
                            String downloadUrl = json.getJSONObject("msg").getString("url");
                            new Dialog(MainActivity.this,DialogType.Gengxin,0).setListener(new DialogInterface() {
                                @Override
                                public void onOk(Bundle extraData) {
                                    downloadNewVersion(downloadUrl);
                                }
                                @Override
                                public void onCancel() {

                                }
                            });
                            return;
                        }


                        float gameMoney = LocalStorage.getFloat("game_money");
                        gameMoney+=money;
                        // Rounds to at most two decimals with a dot separator in any locale, so
                        // Float.valueOf can parse it back; e.g. 1.2 + 0.35 stored as a float near
                        // 1.55 is saved as 1.55.
                        DecimalFormat decimalFormat =new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                        String reasult = decimalFormat.format(gameMoney).toString();
                        LocalStorage.setFloat("game_money",Float.valueOf(reasult));
                        int curScore = LocalStorage.getInt("game_score");
                        LocalStorage.setInt("game_score",(curScore+finalScore));
                        new Dialog(MainActivity.this, DialogType.Jiangli,finalScore).setListener(new DialogInterface() {
                            @Override
                            public void onOk(Bundle extraData) {
                                refreshProgressBar();
                                // The reward dialog reports through showTixian whether the tixian
                                // dialog should follow.
                                Boolean showTixian = extraData.getBoolean("showTixian");
                                if(showTixian){
                                    showTixian();
                                }
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                    }else{
                        Toast.makeText(MainActivity.this, "领取奖励失败",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(JSONObject json) {
            }
        });
        httpDialog.request(API.GameDateUpdate,postData);
    }

    /**
     * Shows the tixian dialog and posts the selected row; on a code 0 reply it bumps one of
     * today's two counters.
     */
    private void showTixian(){
        new Dialog(MainActivity.this, DialogType.Tixian, 0).setListener(new DialogInterface() {
            @Override
            public void onOk(Bundle extraData) {
                int select = extraData.getInt("select");
                HTTPDialog httpDialog = new HTTPDialog(MainActivity.this,"Activity");
                httpDialog.setListener(new HTTPInterface() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            if(json.getInt("code")==0){
                                // Row 0 counts as a share withdrawal, rows 1 and 2 as task ones.
                                String key = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+"_tixian";
                                String[] times = LocalStorage.getString(key).split("_");
                                // For example, "tixian_1_0" with select 2 becomes "tixian_1_1",
                                // and with select 0 becomes "tixian_2_0".
                                int share = Integer.parseInt(times[1]) + (select==0 ? 1 : 0);
                                int task = Integer.parseInt(times[2]) + (select==0 ? 0 : 1);
                                LocalStorage.setString(key,"tixian_"+share+"_"+task);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(JSONObject json) {
                    }
                });
                JSONObject postData = new JSONObject();
                try {
                    postData.put("unionid", LocalStorage.getString("unionid"));
                    postData.put("select", select);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpDialog.request(API.Tixian,postData);
            }
            @Override
            public void onCancel() {
            }
        });
    }

    private long downLoadId;
    DownloadManager downloadManager ;

    /**
     * Queues the update package with the system DownloadManager over Wi-Fi only, never roaming,
     * saved as update.apk in this app's external Downloads folder, with a notification that stays
     * after completion.
     */
    private void downloadNewVersion(String url){
        Log.d(TAG,"downloadNewVersion url:"+url);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI); // 只允许在wifi下下载
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); // 下载过程和下载完成后通知栏有通知消息

        request.setTitle("下载");
        request.setDescription("爱玩乐拼正在下载.....");
        request.setAllowedOverRoaming(false);// 漫游网络是否可以下载

        request.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOWNLOADS,"update.apk");// 设置文件存放目录
        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        downLoadId = downloadManager.enqueue(request);
        SharedPreferences sPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        // The queue id goes to the default shared preferences under "extra_download_id", so it
        // outlives this activity; commit writes it synchronously.
        sPreferences.edit().putLong("extra_download_id",downLoadId).commit();
        Log.d(TAG,"downloadNewVersion url: over download Id:"+downLoadId);
    }

    @Override
    protected void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();
        // Recorded so onResume can shift the chronometer base past the time spent paused.
        lastPauseTime = SystemClock.elapsedRealtime();
        chronometer.stop();
    }

    @Override
    protected void onStop() {
        Log.d(TAG,"onStop");
        super.onStop();

        // Saves elapsed play time (now minus base) so a later onResume can rebuild the base even
        // after the pause mark is no longer the right reference.
        LocalStorage.setLong(GAME_TIME, SystemClock.elapsedRealtime() - chronometer.getBase());

        // The threads only check isOver once per one-second tick, so each may post one more
        // message before it ends; the references are dropped so onStart makes fresh ones.
        generateHongbaoThread.isOver=true;
        refreshExpressADThread.isOver=true;
        xinxiADThread.isOver=true;
        generateHongbaoThread=null;
        refreshExpressADThread=null;
        xinxiADThread=null;
        Intent intent = new Intent(MainActivity.this, MusicBackgroundService.class);
        // Background music stops whenever the screen is no longer visible.
        stopService(intent);
    }

    private void startSaHongbaoTHread(){
        generateHongbaoThread = new GenerateHongbaoThread();
        generateHongbaoThread.start();
    }

    private void startXinxiThread(){
        xinxiADThread = new XinxiADThread();
        xinxiADThread.start();
    }

    private void startExpressThread(){
        refreshExpressADThread = new RefreshExpressADThread();
        refreshExpressADThread.start();
    }

    /**
     * Runs on every return to the foreground: today's tixian record is checked in case the date
     * changed, and new timer threads replace those stopped in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateTodayTixian();
        startSaHongbaoTHread();
        startXinxiThread();
        startExpressThread();
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();

        // The saved time takes priority over the pause mark; it is set by onStop, so it exists
        // after a full stop and restart.
        chronometer.setFormat("s%");
        if(LocalStorage.getLong(GAME_TIME)>0){
            chronometer.setBase(SystemClock.elapsedRealtime() - LocalStorage.getLong(GAME_TIME));
            chronometer.start();
            // Taken once: a resume after a pause alone goes on from lastPauseTime.
            LocalStorage.setLong(GAME_TIME, 0);
        }else{
            if(lastPauseTime>0){
                // Moves the base forward by the paused span so paused time isn't counted; e.g.
                // base 10000, paused at 25000, resumed at 40000 gives base 25000, and the shown
                // elapsed time is still 15000 ms.
                chronometer.setBase(chronometer.getBase()+(SystemClock.elapsedRealtime()-lastPauseTime));
            }else{
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
            chronometer.start();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
        // The puzzle view's SoundPool is released here because the activity is the last holder of
        // it.
        if (layout.soundPool != null) layout.soundPool.release();
    }

    /**
     * Every 5 to 10 seconds asks the main thread to scatter hongbao items (message 272), until
     * isOver is set.
     */
    public class GenerateHongbaoThread extends Thread{

        /**
         * nextInt(6)+5 gives a first wait of 5 to 10 one-second ticks.
         */
        private int count = new Random().nextInt(6)+5;
        public volatile boolean isOver;

        @Override
        public void run() {
            isOver=false;
            try {
                // isOver is volatile, so the value set by onStop on the main thread is seen here
                // on the next tick.
                while(!isOver){
                    Thread.sleep(1000);
                    count--;
                    Log.d(TAG,"GenerateHongbaoThread: count::"+count);
                    if(count<=0){
                        count = new Random().nextInt(6)+5;
                        if(count==0){
                            count=10;
                        }
                        mHandler.sendEmptyMessage(272);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every 20 to 29 seconds asks the main thread to reload the express ad (message 280) until
     * isOver is set.
     */
    public class RefreshExpressADThread extends Thread{
        public volatile boolean isOver;
        private int count = new Random().nextInt(10)+20;

        @Override
        public void run() {
            isOver=false;
            while(!isOver){
                try {
                    Thread.sleep(1000);
                    count--;
                    if(count<=0){
                        count = new Random().nextInt(10)+20;
                        Log.d(TAG,"refresh more ad");
                        mHandler.sendEmptyMessage(280);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every 20 to 29 seconds asks the main thread to reload the xinxi, banner and hengfu ads
     * (message 281) until isOver is set.
     */
    public class XinxiADThread extends Thread{
        private int count = new Random().nextInt(10)+20;
        public volatile boolean isOver;

        @Override
        public void run() {
            isOver=false;
            while(!isOver){
                try {
                    Thread.sleep(1000);
                    count--;
                    if(count<=0){
                        count = new Random().nextInt(10)+20;
                        mHandler.sendEmptyMessage(281);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
