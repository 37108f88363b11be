/*
 * An about screen with a back button and a button that checks for an app update. The check queues
 * an AboutUpdateLoader on the shared RequestManager with an UpdateParser. The later steps run
 * through the fragment's handler: message 101 runs checkVersion, which compares the installed
 * version code with the parsed appversion, and message 3174832 opens the upgrade dialog.
 * updateInfo must be filled before either step runs, because both read it without a null check.
 */
package com.solleto.market.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.solleto.market.config.DialogFactory;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.config.VersionUtil;
import com.solleto.market.parser.UpdateParser;
import com.solleto.market.vo.GetRequestParam;
import com.solleto.market.vo.UpdateInfo;
import com.solleto.netframe.util.RequestManager;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

/**
 * 关于界面
 * */
@SuppressLint("NewApi")
public class AboutFragment extends Fragment  implements OnClickListener{
    MainActivity activity;
    private Button backButton;
    private Button checkUpdateButton;
    protected Map params;
    protected UpdateInfo updateInfo;
    
    /**
     * Built as the fragment is constructed. It holds a reference back to this fragment so that
     * queued messages can call checkVersion and showUpgradeDialog.
     */
    protected Handler handler = new AboutHandler(this);

    
    /**
     * The activity given here serves as the Context for requests and dialogs, and as the target of
     * restoreMainLayout when back is pressed.
     */
    public AboutFragment(MainActivity activity){
        this.activity = activity;
    }

    /**
     * The system re-creates the fragment through this constructor, and then hands it the activity
     * in onAttach.
     */
    public AboutFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    protected void checkVersion() {
        int curVersionCode = VersionUtil.getVersionCode(activity);
        String appversion = updateInfo.getAppversion();
        // If appversion is not an integer, the exception is printed and version stays -1, so no
        // upgrade is offered. For example, installed code 5 and appversion "7" gives 5 < 7 and
        // posts the message, while "abc" leaves -1 and nothing happens.
        int version = -1;
        try {
            version = Integer.parseInt(appversion);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(curVersionCode < version) {
            // The dialog is not opened directly here. The message goes through the handler, which
            // AboutHandler maps from 3174832 to showUpgradeDialog.
            Message msg = Message.obtain();
            msg.what = 3174832;
            handler.sendMessage(msg);
        }
    }
    
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_about, null);
        //findViews
        this.backButton = (Button)contentView.findViewById(R.id.btn_back);
        this.checkUpdateButton = (Button)contentView.findViewById(R.id.btn_check_update);
        //setListeners
        this.backButton.setOnClickListener(this);
        this.checkUpdateButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            this.activity.restoreMainLayout();
            break;
        case R.id.btn_check_update:
            requestUpdate();
            break;
        default:
            break;
        }
    }
    
    /**
     * Builds the update query from a fresh GetRequestParam plus device data taken from the
     * activity. The query goes to the loader separately from the URL resource.
     */
    private void requestUpdate() {
        GetRequestParam param = new GetRequestParam();
        String query = SystemInfo.buildRequestQuery(param, activity);
        String requestUrl = getString(R.string.update);
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = requestUrl;
        requestVo.context = activity;
        requestVo.jsonParser = new UpdateParser();
        // The request runs asynchronously. Nothing here waits for the reply.
        RequestManager.getInstance().execute(new AboutUpdateLoader(this, requestVo, query));
    }
    
    protected void showUpgradeDialog() {
        String title = "升级提醒";
        // The dialog body is the server's description text. Left is the upgrade button and right
        // is the "next time" button, each with its own listener bound to this dialog instance.
        DialogFactory dialogFactory = new DialogFactory(activity, title, updateInfo.getDescription());
        dialogFactory.setButtonText(R.id.btn_left, "升级");
        dialogFactory.setButtonText(R.id.btn_right, "下次");
        dialogFactory.setTitleBarVisible(true);
        dialogFactory.setButtonClickListener(R.id.btn_left, new UpgradeClickListener(this, dialogFactory));
        dialogFactory.setButtonClickListener(R.id.btn_right, new DismissDialogListener(this, dialogFactory));
        dialogFactory.show();
    }

}
