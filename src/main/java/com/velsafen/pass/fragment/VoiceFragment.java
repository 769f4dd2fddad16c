/*
 * Records voice clips to storage and lists the audio files already there. When the view is
 * created, the widgets are bound first. Then the recording directory is taken from VoiceUtils and
 * scanned for .mp3, .amr and .mp4 names, which feed a plain string list. The start button resets
 * the clock and schedules a once-a-second timer task; when storage is present it also starts a
 * URecorder on a new timestamp-named .amr file. The timer thread bumps second and minute and posts
 * to the Handler, which redraws the elapsed time on the UI thread. Stop cancels the timer, stops
 * the recorder, appends the file name to the list and works out its size text, while pause only
 * shows a toast.
 */
package com.velsafen.pass.fragment;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsafen.pass.R;
import com.velsafen.pass.adapter.CommonAdapter;
import com.velsafen.pass.adapter.ViewHolder;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.dissociation.SQLData;
import com.velsafen.pass.dissociation.UPlayer;
import com.velsafen.pass.dissociation.URecorder;
import com.velsafen.pass.dissociation.VoiceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音管理界面
 */
public class VoiceFragment extends CommonFragment implements View.OnClickListener {

    private ListView micListview;
    private SeekBar seekBar;
    /**
     * Start, pause and stop buttons. Their enabled states force the order start, then stop, so
     * each recording gets exactly one start and one stop.
     */
    private ImageView mStart,mPause,mStop;
    private TextView mTime;
    private ArrayList<String> compoundList; //列表记录语音
    private URecorder recorder; //录音
    private UPlayer player; //播放
    private MediaRecorder mMediaRecorder; //media 录音 // 定义录音MediaRecorder对象
    private File myRecAudioDir,myRecAudioFile; //存储录音文件目录
    private ArrayList<String> recordFiles; //录音文件列表
    /**
     * Created anew by each start(), so it is null until the first start. That is why stop stays
     * disabled until then and onDestroy checks it for null.
     */
    Timer timer;
    /**
     * Elapsed recording time. The timer thread writes it and the Handler reads it on the UI
     * thread; second runs 0 to 59 and then rolls into minute.
     */
    int second = 0, minute=0;
    private ArrayAdapter<String> adapter;
    private boolean isPause = false; // 初始化暂停状态
    private boolean inThePause = false;
    //文件后缀
    private final String SUFFIX = ".amr";

    private ImageView mNull; //空页面显示
    private List<StonePassBean> data; //数据
    /**
     * Size text of the last stopped recording, such as "500.000K", set by stopClick.
     */
    private String fileSize = null; //文件大小

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_voice, container, false);
        initView(view);
        initEvent();
        return view;
    }

    // 初始化数据
    private void initEvent() {
        // The directory must be set before getRecordFiles, which lists it whenever storage is
        // present. Without storage it stays null and the list stays empty.
        if (VoiceUtils.isSDCard()) {
            myRecAudioDir = VoiceUtils.backFilePath();
        } else {
            Toast.makeText(getActivity(), "sd卡未插入", Toast.LENGTH_SHORT).show(); //sd卡未插入
        }

        getRecordFiles(); //获取录音文件列表

        // The adapter wraps recordFiles itself, so adapter.add in stopClick grows the same list
        // shown here.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,recordFiles);
        micListview.setAdapter(adapter);

        mStart.setOnClickListener(this);
        mPause.setOnClickListener(this);
        mStop.setOnClickListener(this);
    }

    /**
     * Other list source: one row per sound entry from initDatas, showing title, formatted creation
     * time, memo and icon. Setting it replaces whatever adapter micListview held before.
     */
    private void initAdapter() {
        micListview.setAdapter(new CommonAdapter<StonePassBean>(getActivity(),initDatas(),
                R.layout.act_voice_item, false, seekContent) {

            @Override
            public void convert(ViewHolder holder, StonePassBean voiceBean) {

               holder.setText(R.id.voice_textView_title, voiceBean.getTitle())
                      .setText(R.id.voice_textView_creattime,voiceBean.getFormateTimestamp())
                      .setText(R.id.voice_textView_remark, voiceBean.getMemo());

                holder.setImageRes(R.id.act_password_item_icon,
                        voiceBean.getIcon(),"");
            }
        });

        micListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Toast.makeText(getActivity(),"id=="+id, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.putExtra("position", id);

                startActivity(intent);
            }
        });

    }

    private List<StonePassBean> initDatas() {
        data = new ArrayList<StonePassBean>();

        // getArguments must be non-null. When edFlag is true, sound entries are searched with
        // edStr; otherwise every sound entry is loaded.
        if (getArguments().getBoolean("edFlag")) {
            data = SQLData.getReachDatas(StonePassBean.TYPE_SOUND,false, getArguments().getString("edStr"));
        } else {
            data = SQLData.find(StonePassBean.TYPE_SOUND, false);
        }

        //数据为空时显示页面为空
        getDataisNull();

        return data;
    }

    // 如果数据为空则显示空页面
    private void getDataisNull() {

        // The empty-page image shows only when no entries were found.
        if (data.size() == 0) {
            mNull.setVisibility(View.VISIBLE);
        } else  {
            mNull.setVisibility(View.GONE);
        }
    }

    // 获取xml中的控件
    private void initView(View view) {
        micListview = (ListView) view.findViewById(R.id.act_mic_listview);
        seekBar = (SeekBar) view.findViewById(R.id.mic_seekBar);
        mStart = (ImageView) view.findViewById(R.id.imageView2);
        mPause = (ImageView) view.findViewById(R.id.imageView4);
        mStop = (ImageView) view.findViewById(R.id.imageView3);
        mTime = (TextView) view.findViewById(R.id.voice_textView);
        compoundList = new ArrayList<>();
        // Pause and stop stay disabled until a start, so stopClick cannot run before a timer
        // exists.
        mPause.setEnabled(false);
        mStop.setEnabled(false);
    }

    @Override
    public void refreshUI(String seekContent) {

    }


    // 点击事件的监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView2: // 开始录音
                startClick();
                break;
            case R.id.imageView3: // 停止录音
                stopClick();
                break;
            case R.id.imageView4: // 暂停录音
                pauseClick();
                break;

            default:
                break;
        }
    }

    private void stopClick() {
        Toast.makeText(getActivity(), "停止录音", Toast.LENGTH_SHORT).show();
        // timer is non-null here because stop is only enabled after start() has created it.
        timer.cancel();
        // myRecAudioFile stays null when no SD card was present at start, so the recorder is never
        // stopped and no name is added in that case; the buttons are reset either way.
        if (myRecAudioFile != null) {
            recorder.stop();
            adapter.add(myRecAudioFile.getName());
            // 文件长度转换
            DecimalFormat df = new DecimalFormat("#.000");
            // Up to 1 MiB the size is shown in K and above that in M, with three decimals and no
            // forced leading zero. For example, 512000 bytes gives "500.000K", 512 bytes gives
            // ".500K" and 3145728 bytes gives "3.000M".
            if(myRecAudioFile.length() <= 1024*1024) {
                fileSize = df.format(myRecAudioFile.length() / 1024.00) + "K";
            } else {
                //转换成M
                fileSize = df.format(myRecAudioFile.length() / 1024.00 / 1024.00) + "M";
            }
            System.out.println(fileSize);

        }
        // Only start is re-enabled, which lets the next recording begin and blocks a second stop
        // on the cancelled timer.
        mStart.setEnabled(true);
        mPause.setEnabled(false);
        mStop.setEnabled(false);
    }

    /** A recording still running when the page goes away stops here, with its clock. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            recorder.stop();
        }
    }

    private void pauseClick() {
        Toast.makeText(getActivity(), "暂停录音", Toast.LENGTH_SHORT).show();
    }

    private void startClick() {
        Toast.makeText(getActivity(), "开始录音", Toast.LENGTH_SHORT).show();
        second = 0;
        minute = 0;
        compoundList.clear();
        mTime.setText("录音中......");
        mStop.setEnabled(true);
        mPause.setEnabled(true);
        // Start is disabled so a second tap cannot schedule another timer and recorder over the
        // running ones.
        mStart.setEnabled(false);
        start();
    }

    // 获取sdcard文件列表
    private void getRecordFiles() {
        recordFiles = new ArrayList<String>();
        if(VoiceUtils.isSDCard()) {
            String fileStr;
            File[] files = myRecAudioDir.listFiles();
            if(files != null) {
                for (int i = 0; i < files.length; i++) {
                    // The extension is taken from the first dot. "clip.AMR" yields ".amr" after
                    // lowercasing and matches, while "a.b.amr" yields ".b.amr" and is skipped;
                    // names without any dot are skipped too.
                    if(files[i].getName().indexOf(".") >= 0) {
                        fileStr = files[i].getName().substring(files[i].getName().indexOf("."));
                    } else {
                        continue;
                    }

                    if((fileStr.toLowerCase().equals(".mp3")) || (fileStr.toLowerCase().equals(".amr")) ||
                            (fileStr.toLowerCase().equals(".mp4"))) {
                        recordFiles.add(files[i].getName());
                    }
                }
            }
        }
    }

    private void start() {

        // Runs on the Timer's background thread, so it only updates the counters and leaves the
        // TextView to the Handler. After second reaches 59, the next tick sets it to 0 and adds
        // one to minute.
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                second++;
                if(second >=60) {
                    second = 0;
                    minute++;
                }
                handler.sendEmptyMessage(1);

            }
        };
        timer = new Timer();
        // The first tick comes one second after start and then one every second. The clock runs
        // even when no storage is present and nothing is being recorded.
        timer.schedule(timerTask, 1000, 1000);
        if (!VoiceUtils.isSDCard()) { // 判断是否安装SD卡
            Toast.makeText(getActivity(), "请插入SD card", Toast.LENGTH_LONG).show();
        } else {
            String currentTime = getTime();
            Toast.makeText(getActivity(), "当前时间是:" + currentTime, Toast.LENGTH_LONG).show();
            // The file name is the current time plus .amr, placed in the recording directory.
            myRecAudioFile = new File(myRecAudioDir, currentTime + SUFFIX);
            recorder = new URecorder(myRecAudioFile.getAbsolutePath());
            recorder.start();
        }
    }

    private String getTime() {
        // The pattern uses full-width colons and contains no dot. Generated names therefore have
        // .amr as their only extension, which getRecordFiles recognises.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss");

        // 获取当前系统时间
        Date curDate = new Date(System.currentTimeMillis());

        // 将当前时间转化为formatter中所定义格式的时间
        return formatter.format(curDate);
    }

    /**
     * Bound to the thread that creates the fragment. Every message, whatever its what value,
     * redraws the time without zero padding, so 1 minute 5 seconds shows as "1:5".
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTime.setText("录音时间：" + minute + ":" + second);
        }

    };

}
