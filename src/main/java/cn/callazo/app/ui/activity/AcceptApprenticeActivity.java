/*
 * Shows the user's apprentice earnings screen and lets them share an invitation link. onCreate
 * sets up the views and then getAccept fetches counts, commissions and a list of disciples from
 * AppClient. The response fills the summary texts and adds one masked-name row per disciple to a
 * horizontal scroller. A static initializer prepares an icon file on external storage, and
 * initView writes the app icon into it. The share button configures OnekeyShare, and its
 * per-platform callback attaches that file and a link built from the user id. Share results come
 * back through the listener methods, which post codes to UIHandler so handleMessage can show a
 * toast.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.TuDiBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener to receive share outcomes and Handler.Callback to turn the
 * codes those outcomes post into toasts.
 */
public class AcceptApprenticeActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
    private User user;
    private HorizontalScrollView lv_accept;
    private ImageView imageView_how_have,bg_accept,imageView_right_jiantou,imageView_how;
    private RelativeLayout rl_why_accept_apprentice;
    private RelativeLayout rl_how_accept_apprentice;
    private Intent intent;
    private StoreService ss;
    private List<TuDiBean> tudi_list;
    private TuDiBean tuDiBean;
    private LinearLayout li_lv;
    private Dialog progressDialog;
    private TextView tv_moren,textView1,textView2,tudi,tudi_yongjin,tusun,tusun_yongjin,totalDisciplesCount;
    private Button btn_share;
    private OnekeyShare oks;
    /**
     * Message codes passed from the share listener methods to handleMessage; the two sides must
     * use the same values.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_CANCEL = 2;
    private static final int SHARE_ERROR = 3;
    public static String TEST_IMAGE;
    /**
     * Static, so every instance shares one icon file: the static block creates it, initView writes
     * it and the share callback reads its path.
     */
    private static File files ;
    /**
     * URL prefix that getAccept puts in front of each disciple's headId to load the avatar.
     */
    private String myFileIds;

    {
        // An instance initializer runs before the constructor body, so the prefix is set before
        // any response can arrive.
        myFileIds = UpLoadClient.BASE_URL + UpLoadClient.DOWNLOAD_URL;
    }

    static {
        // Runs once when the class loads, before any instance exists. The result of mkdir is not
        // checked; if the folder is missing, createNewFile throws an IOException that is only
        // printed.
        File distFile = new File(Environment.getExternalStorageDirectory() + "/loanshelper");
        if(!distFile.exists()){
            distFile.mkdir();
        }
        files = new File(distFile, "icon.jpg");
        // Deleting first means each class load starts from a new empty file, which saveBitmapFile
        // later overwrites with the icon.
        files.delete();
        if(!files.exists()){
            try {
                files.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_accept_apprentice, null);
        setContentView(view);
        //初始化actionbar
        initActionBar(view);

        setText("收徒");
        // initView has to run before getAccept, because getAccept reads user, tudi_list and the
        // views that initView assigns.
        initView();
        getAccept();
    }

    @SuppressLint("NewApi")
    private void initView() {
        ss = StoreService.getInstance();
        // The user comes from StoreService and is dereferenced without a null check here, in
        // getAccept and in the share text, so a stored user must exist before this screen opens.
        user = ss.getUserInfo();
        tudi_list = new ArrayList<TuDiBean>();
        tuDiBean = new TuDiBean();

        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);

        oks = new OnekeyShare();
        textView1 = (TextView) findViewById(R.id.textView_jiangli);
        imageView_how_have = (ImageView) findViewById(R.id.imageView_how_have);
        imageView_how = (ImageView) findViewById(R.id.imageView_how);
        li_lv = (LinearLayout) findViewById(R.id.li_lv);
        tv_moren = (TextView) findViewById(R.id.tv_moren);
        textView2 = (TextView) findViewById(R.id.textView2);
        rl_why_accept_apprentice = (RelativeLayout) findViewById(R.id.rl_why_accept_apprentice);
        rl_how_accept_apprentice = (RelativeLayout) findViewById(R.id.rl_how_accept_apprentice);
        bg_accept = (ImageView) findViewById(R.id.bg_accept);
        lv_accept = (HorizontalScrollView) findViewById(R.id.lv_accept);
        tudi = (TextView) findViewById(R.id.tudi);
        imageView_right_jiantou = (ImageView) findViewById(R.id.imageView_right_jiantou);
        tudi_yongjin = (TextView) findViewById(R.id.tudi_yongjin);
        totalDisciplesCount = (TextView) findViewById(R.id.tv_yongjin_accept);
        tusun_yongjin = (TextView) findViewById(R.id.tusun_yongjin);
        tusun = (TextView) findViewById(R.id.tusun);
        btn_share = (Button) findViewById(R.id.btn_share);
        // Decodes the bundled icon and writes it to the shared file so that shares have a local
        // image path to attach.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        saveBitmapFile(bitmap);

        imageView_right_jiantou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Moves the horizontal scroller one focus step to the right.
                lv_accept.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        //为什么收徒
        rl_why_accept_apprentice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handlers open ReadAcceptActivity with a "type" extra of "why", "how"
                // or "wenhao", and that value picks the content to show.
                intent = new Intent(AcceptApprenticeActivity.this, ReadAcceptActivity.class);
                intent.putExtra("type", "why");
                startActivity(intent);
            }
        });

        //如何收徒
        rl_how_accept_apprentice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent = new Intent(AcceptApprenticeActivity.this, ReadAcceptActivity.class);
                intent.putExtra("type", "how");
                startActivity(intent);
            }
        });


        btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the common share fields. The customize callback below then overrides the
                // title, text, link and image for each platform before that platform shares.
                oks.setTitle(getString(R.string.share));
                oks.setTitleUrl("http://sharesdk.cn");
                oks.setText("我是分享文本");
                oks.setImagePath("/sdcard/test.jpg");
                String Url = "https://share.lender.example:9045/";
                String baseUrl = Url+"/app/"+"share!shareApp.action";
                String params = baseUrl+"?"+"userId="+user.getUserId();
                String params2 = params+"&"+"type="+"P1002"+"shareType="+"true";
                oks.setUrl("http://www.baidu.com");

                oks.setSite(getString(R.string.app_name));
                oks.setSiteUrl("http://sharesdk.cn");
                oks.setSilent(false);
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        String shareText = "我是"+user.getUserName()+",正在使用贷我飞帮人贷款赚佣金，放款快，利息低，信息填写简单，佣金高达贷款额的2%，快来拜我为师一起帮人贷款吧。别忘了，注册时填师傅手机号码或推荐码："+user.getRecommendNum()+",可以多赚10元佣金哦！";
                        // Platforms outside the WeChat family get the link as a title URL with
                        // shareType=false. WeChat, moments and favorites get it as the page URL
                        // with shareType=true. The favorite name is compared without regard to
                        // case.
                        if (!"Wechat".equals(platform.getName()) && !"WechatMoments".equals(platform.getName()) && !"WechatFavorite".equalsIgnoreCase(platform.getName())) {
                            paramsToShare.setTitle("贷我飞");
                            paramsToShare.setText(shareText);
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            String api = "https://share.lender.example:9045/";
                            String baseUrl = api+"app/"+"share!shareApp.action";
                            String params = baseUrl+"?"+"userId="+user.getUserId();
                            String params2 = params+"&"+"type="+"P1002"+"&"+"shareType="+"false";
                            // Image data is cleared so that the icon file path set next is the
                            // image that gets sent.
                            paramsToShare.setImageData(null);
                            paramsToShare.setImagePath(files.getPath());
                            // For userId 42 the link ends in
                            // "app/share!shareApp.action?userId=42&type=P1002&shareType=false".
                            paramsToShare.setTitleUrl(params2);
                        } else {
                            paramsToShare.setTitle("贷我飞");
                            paramsToShare.setText(shareText);
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                            String api = "https://share.lender.example:9045/";
                            String baseUrl = api+"app/"+"share!shareApp.action";
                            String params = baseUrl+"?"+"userId="+user.getUserId();
                            String params2 = params+"&"+"type="+"P1002"+"&"+"shareType="+"true";
                            paramsToShare.setImagePath(files.getPath());
                            paramsToShare.setUrl(params2);
                        }
                    }
                });
                // Sends the share outcome to this activity's onComplete, onCancel and onError.
                oks.setCallback(AcceptApprenticeActivity.this);
                // 启动分享GUI
                oks.show(AcceptApprenticeActivity.this);
            }
        });
        //收徒温馨提示图标
        imageView_how.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both help icons open the same page. Only one of them is visible at a time,
                // depending on whether getAccept finds an empty disciple list.
                intent = new Intent(AcceptApprenticeActivity.this, ReadAcceptActivity.class);
                intent.putExtra("type", "wenhao");
                startActivity(intent);
            }
        });
        //收徒温馨提示图标
        imageView_how_have.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(AcceptApprenticeActivity.this, ReadAcceptActivity.class);
                intent.putExtra("type", "wenhao");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so that it does not outlive the activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        // Shuts down the SDK that initView started.
        ShareSDK.stopSDK(this);
    }

    /*
     *获取收徒详细收入
     */
    private void getAccept() {
        // Dismissed in both onSuccess and onFailure below, and again in onDestroy if it is still
        // showing.
        progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");

        AppClient.acceptApprentice(user.getUserId(), user.getToken(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is closed before parsing, so it closes even if parsing fails.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // Decodes the body with the platform's default charset.
                String result = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Code 0 fills the screen. Code -1 can trigger a re-login prompt. Any other
                    // code leaves the screen as it is.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if (jsonObject.getJSONObject("data")!=null) {
                            JSONObject jsondata = jsonObject.getJSONObject("data");
                            // Parsed as a float and truncated, so "12.0" shows as 12 and "12.7"
                            // also shows as 12.
                            int myTotalDisciplesCount = Float.valueOf(jsondata.getString("totalDisciplesCount")).intValue();
                            totalDisciplesCount.setText(myTotalDisciplesCount + "");
                            String myDiscipleCount = jsondata.getString("discipleCount");
                            tudi.setText(myDiscipleCount);
                            String myDiscipleSonCount = jsondata.getString("discipleSonCount");
                            tusun.setText(myDiscipleSonCount);

                            //佣金金额转化
                            if (jsondata.getString("discipleCommission").equals("0.0")) {
                                tudi_yongjin.setText("0.00");
                            } else {
                                float f_discipleCommission = Float.valueOf((jsondata.getString("discipleCommission")));
                                // Rounding example: "3.456" gives 345.6, which rounds to 346 and
                                // divides to 3.46. "5" gives 500, then 5.0, which shows as "5.0"
                                // and not "5.00".
                                tudi_yongjin.setText((Math.round(f_discipleCommission * 100)) / 100f + "");
                            }

                            // This field is compared with "0" instead of "0.0", so a value of
                            // "0.0" takes the else branch and shows "0.0".
                            if (jsondata.getString("discipleSonCommission").equals("0")) {
                                tusun_yongjin.setText("0.00");
                            } else {
                                float f_discipleSonCommission = Float.valueOf((jsondata.getString("discipleSonCommission")));
                                tusun_yongjin.setText((Math.round(f_discipleSonCommission * 100)) / 100f + "");
                            }

                            // An empty list overwrites the counts and commissions set above with
                            // default rates and "0个". It also hides the scroller and arrow, swaps
                            // the background and shows the default hint.
                            if (jsondata.getString("discipleList") == null || jsondata.getString("discipleList").equals("") || jsondata.getString("discipleList").equals("[]")) {
                                textView1.setText("");
                                textView2.setText("");
                                tudi.setText("0个");
                                tudi_yongjin .setTextSize(14);
                                tusun_yongjin.setTextSize(14);
                                tudi_yongjin.setText("收徒弟佣金8%");
                                tusun.setText("0个");
                                tusun_yongjin.setText("收徒孙佣金2%");
                                totalDisciplesCount.setText("");
                                imageView_right_jiantou.setVisibility(View.GONE);
                                bg_accept.setImageResource(R.drawable.st2);
                                tv_moren.setVisibility(View.VISIBLE);
                                lv_accept.setVisibility(View.GONE);
                                imageView_how_have.setVisibility(View.VISIBLE);
                                imageView_how.setVisibility(View.GONE);
                            } else {
                                bg_accept.setImageResource(R.drawable.st1);
                                tv_moren.setVisibility(View.GONE);
                                lv_accept.setVisibility(View.VISIBLE);
                                imageView_how_have.setVisibility(View.GONE);
                                imageView_how.setVisibility(View.VISIBLE);
                                imageView_right_jiantou.setVisibility(View.VISIBLE);
                                // A non-empty list makes the scroller, arrow and second help icon
                                // visible, then parses the array text again as a JSONArray.
                                String disciplelist = jsondata.getString("discipleList");
                                int count;
                                JSONArray array = new JSONArray(disciplelist);
                                Gson gson = new Gson();
                                // Each element is converted by Gson into a TuDiBean and appended
                                // to tudi_list. The list is never cleared, but getAccept only runs
                                // from onCreate, so it is filled once per instance.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject itemdata = array.getJSONObject(i);
                                    tuDiBean = gson.fromJson(itemdata.toString(), TuDiBean.class);
                                    tudi_list.add(tuDiBean);
                                }
                                textView1.setText("个奖励");
                                textView2.setText("个奖励");
                                LayoutInflater inflater = LayoutInflater.from(AcceptApprenticeActivity.this);
                                TextView tv, text_date_item;
                                ImageView image;
                                String st;
                                String name = "";
                                // One row is inflated fresh for each entry and appended to li_lv
                                // in list order, so the rows appear in server order.
                                for (count = 0; count < tudi_list.size(); count++) {

                                    String[] str;
                                    String first;
                                    String last;
                                    ImageLoader img;
                                    img = ImageLoader.getInstance();
                                    View view = inflater.inflate(R.layout.item_horizon_list_view, null);
                                    tv = (TextView) view.findViewById(R.id.text_list_item);
                                    text_date_item=(TextView) view.findViewById(R.id.text_date_item);
                                    image = (ImageView) view.findViewById(R.id.img_list_item);
                                    // Masks a disciple's name before display. A 2-character name
                                    // keeps its first character, 3 to 5 characters keep the first
                                    // one or two and the last one, and six or more keep two at
                                    // each end. A name of one character or none is shown as it is.
                                    if(tudi_list.get(count).getUserName().length()==2){
                                        name=tudi_list.get(count).getUserName().substring(0,1)+"*";
                                    }else if(tudi_list.get(count).getUserName().length()==3){
                                        // For example, "abc" becomes "a*c".
                                        name=tudi_list.get(count).getUserName().substring(0,1)+"*"+tudi_list.get(count).getUserName().substring(tudi_list.get(count).getUserName().length()-1,tudi_list.get(count).getUserName().length());
                                    }else if(tudi_list.get(count).getUserName().length()==4){
                                        // For example, "abcd" becomes "a**d".
                                        name=tudi_list.get(count).getUserName().substring(0,1)+"*"+"*"+tudi_list.get(count).getUserName().substring(tudi_list.get(count).getUserName().length()-1,tudi_list.get(count).getUserName().length());
                                    }else if(tudi_list.get(count).getUserName().length()==5){
                                        // For example, "abcde" becomes "ab**e".
                                        name=tudi_list.get(count).getUserName().substring(0,2)+"*"+"*"+tudi_list.get(count).getUserName().substring(tudi_list.get(count).getUserName().length()-1,tudi_list.get(count).getUserName().length());
                                    }else if(tudi_list.get(count).getUserName().length()>=6){
                                        first = tudi_list.get(count).getUserName().substring(0,2);
                                        last = tudi_list.get(count).getUserName().substring(tudi_list.get(count).getUserName().length()-2,tudi_list.get(count).getUserName().length());

                                        // substring(2, len-3) has len-5 characters. Together with
                                        // the leading "*", that gives len-4 stars, so the masked
                                        // name keeps its length: "abcdefg" becomes "ab" + "***" +
                                        // "fg".
                                        str = new String[tudi_list.get(count).getUserName().substring(2,tudi_list.get(count).getUserName().length()-3).length()];
                                        st = "*";
                                        for (int i=0;i<str.length;i++) {
                                            str[i]="*";
                                        }
                                        for (int j=0;j<str.length;j++) {
                                            st+=str[j];
                                        }
                                        name=first+st+last;
                                    }else{
                                        name=tudi_list.get(count).getUserName();
                                    }

                                    // Level "1", "2" and "3" pick the relationship prefix. Any
                                    // other level leaves the row's text as the layout defines it.
                                    if(tudi_list.get(count).getDiscipleLevel().equals("2")){                                                //徒孙
                                        tv.setText("徒孙:"+name);
                                    }else if(tudi_list.get(count).getDiscipleLevel().equals("1")){
                                        tv.setText("徒弟:"+name);
                                    }else if(tudi_list.get(count).getDiscipleLevel().equals("3")){
                                        tv.setText("徒孙孙:"+name);
                                    }

                                    // "0" is shown as today. Any other value is a number of days,
                                    // so "3" shows as "3天前".
                                    if(tudi_list.get(count).getDiscipleDate().equals("0")){                                                 //拜师时间
                                        text_date_item.setText("今天");
                                    }else{
                                        text_date_item.setText(tudi_list.get(count).getDiscipleDate()+"天前");
                                    }
                                    // A null headId shows a placeholder drawable. Otherwise
                                    // ImageLoader loads the prefix plus the id into the row's
                                    // image.
                                    if (tudi_list.get(count).getHeadId()==null) {
                                        image.setBackgroundResource(R.drawable.center_icon04);
                                    } else {
                                        img.displayImage(myFileIds+tudi_list.get(count).getHeadId(),image);
                                    }
                                    li_lv.addView(view);
                                }
                            }
                        }
                    }else if (code==-1&&MainFragmentActivity.isDialog==false){
                        String message=jsonObject.getString("message");
                        StoreService.getInstance().clearUserInfo();
                        LoadingDialog.againLoginDialogActivity(AcceptApprenticeActivity.this,message).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only printed. Views set before the failing key keep their
                    // new values, and the rest keep what they had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request only closes the dialog, so the views keep their layout
                // defaults.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Turns each share code into a short toast. Codes other than the three constants show
        // nothing.
        switch (msg.what) {
            case SHARE_SUCCESS:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case SHARE_CANCEL:
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case SHARE_ERROR:
                Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
                break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Only a share's action code reports a cancel, and any other code is ignored.
        if (arg1 == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_CANCEL, this);
        }

    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Success is reported for a share's action code and for 1. A code matching neither sends
        // nothing.
        if (arg1 == Platform.ACTION_SHARE) {

            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
        }
        if(arg1 == 1){
            UIHandler.sendEmptyMessage(SHARE_SUCCESS, this);
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Only failures of a share action are reported. Errors for any other action code send
        // nothing.
        if (arg1 == Platform.ACTION_SHARE) {
            UIHandler.sendEmptyMessage(SHARE_ERROR, this);
        }
    }

    /**
     * Writes the bitmap into the shared icon file and returns that same file, even if the write
     * failed.
     */
    public File saveBitmapFile(Bitmap bitmap){
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(files));
            // Writes a JPEG at quality 100, then flushes and closes the stream so the file is
            // complete before a share reads it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }


}
